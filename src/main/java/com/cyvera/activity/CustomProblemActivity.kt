/*
 * Shows a fixed-layout screen titled with the common-questions heading. A UserViewModel is
 * obtained in initViewModel, but initData loads nothing and initListener registers no listeners.
 */
package com.cyvera.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel

/**
 * 功    能：常见问题页面
 */
class CustomProblemActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    override fun getBundleExtras(extras: Bundle) {

    }
    override fun getLayoutID(): Int {
        return R.layout.activity_custom_problem
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setWhiteTitle("常见问题")
    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
