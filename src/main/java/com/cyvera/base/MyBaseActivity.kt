package com.cyvera.base

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.anymore.statelayout.StateLayout
import com.blankj.utilcode.util.PhoneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvera.R
import com.cyvera.activity.UserLoginActivity
import com.cyvera.app.App
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.state.VmState
import java.text.DecimalFormat
import com.zensatra.base.ext.vmObserverLoading as loadingObserver

/**
 * The app's screens: loading dialog, title styles, list paging and the way back to log in.
 */
abstract class MyBaseActivity : BaseActivity() {

    /** Pictures picked for upload. */
    @JvmField
    var mSelectPath = ArrayList<LocalMedia>()

    @JvmField
    var page = 1

    @JvmField
    var total = 0

    var headGone: Int = View.VISIBLE
        @JvmName("changeHeadGone") set(value) {
            field = value
            setHeadGone(value)
        }

    fun setPage(value: Int) {
        page = value
    }

    fun getPage(): Int = page

    fun getTotal(): Int = total

    override fun showLoadingDialog(content: String) {
        WaitDialog.show(content)
    }

    override fun dismissLoadingDialog() {
        WaitDialog.dismiss()
    }

    /** The session is gone: forget it and start again at the login screen. */
    override fun goLogin(data: String) {
        App.clearLoginData()
        startActivity(Intent(this, UserLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** A white title bar with dark text. */
    fun setWhiteTitle(findTitle: String) {
        getHead().setBackgroundColor(Color.WHITE)
        getTitleBar().setBackgroundColor(Color.WHITE)
        setTitle(findTitle)
        ImmersionBar.with(this).titleBar(getHead()).statusBarDarkFont(true).init()
    }

    /** The home style: see-through bar on the title shape, location on the left, user centre on the right. */
    fun setHomeTitle(title: String) {
        getTitleBar().setBackgroundColor(0)
        setTitleColor(R.color.white)
        setLeftTitleColor(R.color.white)
        setLeftDrawable(R.mipmap.my_location_icon)
        setRightImg(R.mipmap.user_center_icon)
        setTitle(title)
        getHead().setBackgroundResource(R.drawable.shape_title)
        ImmersionBar.with(this).titleBar(getHead()).statusBarDarkFont(true).init()
    }

    fun setTopTitle(title: String) {
        setWhiteTitle(title)
    }

    fun setHeadVisibility(visibility: Int) {
        setHeadGone(visibility)
    }

    /** A screen that draws its own header puts it under the status bar, in place of the base header. */
    fun setTopView(view: View) {
        setHeadVisibility(View.GONE)
        ImmersionBar.with(this).titleBar(view).statusBarDarkFont(true).init()
    }

    /** Ends the refresh or load-more and shows the list or the empty state. */
    fun stopLoad(list: List<*>, adapter: BaseQuickAdapter<*, *>, stateLayout: StateLayout, srl: SmartRefreshLayout?) {
        if (srl != null) {
            if (srl.state == RefreshState.Refreshing) srl.finishRefresh() else srl.finishLoadMore(300)
        }
        stateLayout.setState(if (list.isEmpty()) StateLayout.EMPTY else StateLayout.CONTENT)
    }

    fun <T> parseState(state: VmState<T>, onSuccess: (T) -> Unit, onError: (VmState.Error) -> Unit) {
        when (state) {
            is VmState.Loading -> showLoadingDialog()
            is VmState.Success -> {
                dismissLoadingDialog()
                @Suppress("UNCHECKED_CAST")
                onSuccess(state.data as T)
            }
            is VmState.Error -> {
                dismissLoadingDialog()
                onError(state)
            }
        }
    }

    fun <T> vmObserverLoading(onSuccess: (T) -> Unit): Observer<VmState<T>> = loadingObserver(onSuccess)

    /** Asks first, then opens the dialler with the number. */
    fun callPhone(phone: String) {
        MessageDialog.build().setTitle("拨打电话").setMessage(phone).setCancelButton("取消")
            .setOkButton("拨打") { _, _ ->
                PhoneUtils.dial(phone)
                false
            }.show()
    }

    /** At most two decimals, no trailing zeros. */
    fun getNoMoreThanTwoDigits(d: Double): String = DecimalFormat("0.##").format(d)

    @JvmName("getNoMoreThanTwoDigitsOf")
    fun Double.getNoMoreThanTwoDigits(): String = getNoMoreThanTwoDigits(this)
}
