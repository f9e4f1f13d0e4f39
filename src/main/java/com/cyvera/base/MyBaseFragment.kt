/*
 * Inflates the layout from getLayoutID without attaching it to the container, then runs the four
 * init hooks once the view exists. Loading dialogs go straight to WaitDialog. List stopping and
 * phone calls are passed on to the hosting activity, so every host must be a MyBaseActivity.
 * setTitle looks up a title bar with the id title_bar inside the fragment's own view.
 */
package com.cyvera.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.anymore.statelayout.StateLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvera.R
import com.hjq.bar.TitleBar
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The app's tab pages: inflate the layout, then the same init hooks as the screens.
 */
abstract class MyBaseFragment : Fragment() {

    /**
     * Set in onAttach, so it is ready before onCreateView and every init hook; reading it before
     * the fragment is attached throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initViewModel()

    abstract fun initListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutID(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel runs first so that view models exist by the time initView and initData use
        // them; listeners are wired last.
        initViewModel()
        initView()
        initData()
        initListener()
    }

    fun showLoadingDialog(content: String = "加载中") {
        WaitDialog.show(content)
    }

    fun dismissLoadingDialog() {
        WaitDialog.dismiss()
    }

    /**
     * Read anew on each use; requireActivity throws once the fragment is detached, and the cast
     * throws ClassCastException for any host that is not a MyBaseActivity.
     */
    private val host get() = requireActivity() as MyBaseActivity

    fun stopLoad(list: List<*>, adapter: BaseQuickAdapter<*, *>, stateLayout: StateLayout, srl: SmartRefreshLayout?) =
        host.stopLoad(list, adapter, stateLayout, srl)

    @JvmName("stopLoadOf")
    fun List<*>.stopLoad(adapter: BaseQuickAdapter<*, *>, stateLayout: StateLayout, srl: SmartRefreshLayout?) =
        stopLoad(this, adapter, stateLayout, srl)

    fun callPhone(phone: String) = host.callPhone(phone)

    fun setTitle(title: String) {
        // requireView throws before onCreateView returns or after the view is destroyed, so call
        // this from initView or later.
        requireView().findViewById<TitleBar>(R.id.title_bar).setTitle(title)
    }
}
