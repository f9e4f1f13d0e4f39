/*
 * Shows a web page in an in-app WebView. The address and screen title come from the "link" and
 * "title" extras, and JavaScript is turned on.
 */
package com.cyvera.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import kotlinx.android.synthetic.main.web_view.*

/**
 * H5活动页面
 */
class WebViewActivity : MyBaseActivity() {
    private var link: String = ""
    private var mTitle: String = ""
    override fun getLayoutID(): Int {
        return R.layout.web_view
    }

    override fun getBundleExtras(extras: Bundle) {
        // A missing extra leaves an empty string, so initView then uses an empty title or an empty
        // address.
        link = extras?.getString("link") ?: ""
        mTitle = extras?.getString("title") ?: ""
    }

    override fun initView() {
        setWhiteTitle(mTitle)
        webview.webChromeClient = object : WebChromeClient() {}
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webview.webViewClient = WebViewClient()
        //打开js支持
        val settings: WebSettings = webview.settings
        settings.javaScriptEnabled = true
        // Every page load goes to the network rather than the cache.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.loadUrl(link)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initViewModel() {

    }
}
