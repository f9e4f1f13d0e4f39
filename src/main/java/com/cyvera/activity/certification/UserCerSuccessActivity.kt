/*
 * Shows the certification success screen under a white "信息认证" title, reads no extras or data, and
 * closes when the finish button is tapped.
 */
package com.cyvera.activity.certification

import android.os.Bundle
import android.widget.TextView
import com.zensatra.base.ext.click
import com.cyvera.R
import com.cyvera.base.MyBaseActivity

/**
 * 用户认证成功
 */
class UserCerSuccessActivity : MyBaseActivity() {
    override fun initView() {
        setWhiteTitle("信息认证")
    }

    override fun getBundleExtras(extras: Bundle) {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_finish).click {
            // Finishing returns the user to whichever activity lies beneath in the back stack.
            finish()
        }
    }

    override fun initData() {

    }

    override fun initViewModel() {

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_user_cer_success
    }
}
