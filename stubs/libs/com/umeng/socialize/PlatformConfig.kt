// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served): keeps the WeChat app keys and file provider.
package com.umeng.socialize

object PlatformConfig {
    private var weixin: Pair<String, String>? = null
    private var wxFileProvider: String? = null

    @JvmStatic
    fun setWeixin(id: String, secret: String) {
        weixin = id to secret
    }

    @JvmStatic
    fun setWXFileProvider(authority: String) {
        wxFileProvider = authority
    }
}
