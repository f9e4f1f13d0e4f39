/*
 * Shows the app's about screen: a title, the installed version name prefixed with "v", and two
 * rows that open the privacy policy and service protocol pages in WebViewActivity. The version
 * label counts taps in num and shows an environment toast on every third tap.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.zensatra.base.ext.click
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import android.view.View

class AboutAppActivity : MyBaseActivity() {

    /**
     * Tap counter for the version label; it is never reset, so it grows for the life of the
     * activity and only its remainder modulo 3 matters.
     */
    private var num: Int = 0

    override fun getLayoutID(): Int = R.layout.activity_about_app

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initViewModel() {
    }

    override fun initView() {
        setWhiteTitle("关于示例货运司机端")
    }

    override fun initData() {
        // AppUtils.getAppVersionName returns the installed version name, so a version name of
        // 1.2.0 is shown as v1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "v" + AppUtils.getAppVersionName()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.privacy_policy).click {
           // WebViewActivity receives the page address under the "link" extra and the screen title
           // under "title".
           startActivity(Intent(this@AboutAppActivity, WebViewActivity::class.java).putExtras("link" to  "https://www.freight-app.example/app/static/yinsi_new.html", "title" to "隐私政策"))
        }
        findViewById<RelativeLayout>(R.id.service_protocol).click {
            startActivity(Intent(this@AboutAppActivity, WebViewActivity::class.java).putExtras("link" to  "https://www.freight-app.example/app/static/protocol_new.html", "title" to "服务协议"))
        }

        findViewById<TextView>(R.id.tv_version).setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View) {
               num ++
                if (num % 3 == 0) {
                    // Matches a fixed base address against two known server addresses and toasts
                    // the label of the match, with the else label for anything else.
                    when ("https://www.freight-app.example/app/") {
                        "http://staging.freight-app.example:8011/" -> showToast("线上测试")
                        "http://203.0.113.20:8089/" -> showToast("线上正式")
                        else -> showToast("本地测试")
                    }
                }
            }
        })

    }
}
