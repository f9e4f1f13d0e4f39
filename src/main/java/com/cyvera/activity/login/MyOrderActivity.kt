/*
 * Shows a single MyOrderFragment full screen with the activity header hidden. The "index" extra,
 * default 0, is passed on to the fragment with showBack set to true. The fragment is then
 * displayed in frame_layout through FragmentChangeManager.
 */
package com.cyvera.activity.login

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.fragment.MyOrderFragment
import com.cyvera.utils.FragmentChangeManager
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_me_my_order.*

/**
 *
 * @ Description: 我的订单
 */
class MyOrderActivity : MyBaseActivity() {

    var index: Int = 0
    private lateinit var viewModel: UserViewModel

    override fun getLayoutID(): Int = R.layout.activity_me_my_order

    override fun getBundleExtras(extras: Bundle) {
        // Stored here and later passed to the fragment in its arguments.
        index = extras?.getInt("index") ?: 0
    }

    override fun initView() {

        setHeadVisibility(View.GONE)
        //初始化FragmentManager
        fragmentChangeManager.setFragmentManager(supportFragmentManager, frame_layout)
        val bundle = Bundle()
        bundle.putInt("index", index)
        bundle.putBoolean("showBack", true)
        // The arguments are set before selectFragment, so the fragment already has them when it is
        // shown.
        myOrderFragment.arguments = bundle
        //显示订单Fragment
        fragmentChangeManager.selectFragment(myOrderFragment)

    }

    override fun initData() {

    }

    override fun initListener() {
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    //Fragment管理者
    private var fragmentChangeManager = FragmentChangeManager()

    // Lazy, so the instance that receives the arguments is the same one that is selected.
    private val myOrderFragment: MyOrderFragment by lazy { MyOrderFragment() }

}
