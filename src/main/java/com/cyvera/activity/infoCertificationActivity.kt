/*
 * Shows the user's four certification states (name, company, driver, driving), read from shared
 * fields on App, and decides what tapping each row does. initData maps each status code to a label
 * and color. initListener subscribes to the "infoCertification" bus channel so any post there
 * reruns initData and refreshes the labels, then wires the four rows. A row opens its
 * certification screen only when its status is neither 1 nor 2; status 2 shows a toast instead and
 * status 1 does nothing. The click handlers read the App fields at tap time, so they can act on a
 * newer value than the label shows if a field changed without a bus post.
 */
package com.cyvera.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity

class infoCertificationActivity : MyBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_info_certification
    }

    override fun initViewModel() {
    }

    override fun initView() {
        setWhiteTitle("信息认证")
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    /**
     * Each of the four when blocks handles codes 0 to 3 only. Any other value leaves that label's
     * text and color as the layout or an earlier call set them. Codes 0, 1 and 3 share one color
     * and code 2 uses another, so a certified row stands apart from every other state. The same
     * block shape repeats for each status field, so a new code must be added to all four.
     */
    override fun initData() {
        // Status codes: 0 not certified, 1 submitted, 2 certified, 3 failed
        when (App.sgUserAutonym) {
            0 -> {
                findViewById<TextView>(R.id.name_certification_status).text = "未认证"
                findViewById<TextView>(R.id.name_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            1 -> {
                findViewById<TextView>(R.id.name_certification_status).text = "已提交认证"
                findViewById<TextView>(R.id.name_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            2 -> {
                findViewById<TextView>(R.id.name_certification_status).text = "已认证"
                findViewById<TextView>(R.id.name_certification_status).setTextColor(Color.parseColor("#FF7D7C7C"))
            }
            3 -> {
                findViewById<TextView>(R.id.name_certification_status).text = "认证失败"
                findViewById<TextView>(R.id.name_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
        }
        when (App.sgUserBusinessStatu) {
            0 -> {
                findViewById<TextView>(R.id.company_certification_status).text = "未认证"
                findViewById<TextView>(R.id.company_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            1 -> {
                findViewById<TextView>(R.id.company_certification_status).text = "已提交认证"
                findViewById<TextView>(R.id.company_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            2 -> {
                findViewById<TextView>(R.id.company_certification_status).text = "已认证"
                findViewById<TextView>(R.id.company_certification_status).setTextColor(Color.parseColor("#FF7D7C7C"))
            }
            3 -> {
                findViewById<TextView>(R.id.company_certification_status).text = "认证失败"
                findViewById<TextView>(R.id.company_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
        }
        when (App.sgUserDriverstatu) {
            0 -> {
                findViewById<TextView>(R.id.driver_certification_status).text = "未认证"
                findViewById<TextView>(R.id.driver_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            1 -> {
                findViewById<TextView>(R.id.driver_certification_status).text = "已提交认证"
                findViewById<TextView>(R.id.driver_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            2 -> {
                findViewById<TextView>(R.id.driver_certification_status).text = "已认证"
                findViewById<TextView>(R.id.driver_certification_status).setTextColor(Color.parseColor("#FF7D7C7C"))
            }
            3 -> {
                findViewById<TextView>(R.id.driver_certification_status).text = "认证失败"
                findViewById<TextView>(R.id.driver_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
        }
        when (App.sgUserRunstatu) {
            0 -> {
                findViewById<TextView>(R.id.driving_certification_status).text = "未认证"
                findViewById<TextView>(R.id.driving_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            1 -> {
                findViewById<TextView>(R.id.driving_certification_status).text = "已提交认证"
                findViewById<TextView>(R.id.driving_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
            2 -> {
                findViewById<TextView>(R.id.driving_certification_status).text = "已认证"
                findViewById<TextView>(R.id.driving_certification_status).setTextColor(Color.parseColor("#FF7D7C7C"))
            }
            3 -> {
                findViewById<TextView>(R.id.driving_certification_status).text = "认证失败"
                findViewById<TextView>(R.id.driving_certification_status).setTextColor(Color.parseColor("#FFFC252C"))
            }
        }
    }

    override fun initListener() {
        // The activity is passed as the owner of the subscription. onChanged ignores the payload
        // and rereads every App status, so a sender only has to update those fields before posting
        // any value on this channel.
        ElegantBus.getDefault("infoCertification").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(data: Any?) {
                initData()
            }
        })
        findViewById<RelativeLayout>(R.id.name_certification).click {
            // Worked cases: status 0 or 3, or any value outside 0 to 3, opens the name screen.
            // Status 2 shows the toast. Status 1 matches neither branch, so a pending submission
            // cannot be reopened from this row.
            if (App.sgUserAutonym != 1 && App.sgUserAutonym != 2) {
                this@infoCertificationActivity.startActivity<NameCertificationActivity>()
            }else if(App.sgUserAutonym == 2){
                "已通过认证".showToast()
            }

        }
        // Same gating as the name row, keyed on sgUserBusinessStatu.
        findViewById<RelativeLayout>(R.id.company_certification).click {
            if (App.sgUserBusinessStatu != 1 && App.sgUserBusinessStatu != 2) {
                this@infoCertificationActivity.startActivity<CompanyCertificationActivity>()
            }else if(App.sgUserBusinessStatu == 2){
                "已通过认证".showToast()
            }
        }
        // Same gating, keyed on sgUserDriverstatu.
        findViewById<RelativeLayout>(R.id.driver_certification).click {
            if (App.sgUserDriverstatu != 1 && App.sgUserDriverstatu != 2) {
                this@infoCertificationActivity.startActivity<DriverCertificationActivity>()
            }else if(App.sgUserDriverstatu == 2){
                "已通过认证".showToast()
            }
        }
        // Same gating, keyed on sgUserRunstatu, which also drives the driving_certification_status
        // label above.
        findViewById<RelativeLayout>(R.id.driving_certification).click {
            if (App.sgUserRunstatu != 1 && App.sgUserRunstatu != 2) {
                this@infoCertificationActivity.startActivity<DrivingCertificationActivity>()
            }else if(App.sgUserRunstatu == 2){
                "已通过认证".showToast()
            }
        }
    }
}
