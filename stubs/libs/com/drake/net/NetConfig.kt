// Stand-in for Net 2.x's configuration (com.drake.net, not served): the base URL, the HTTP client and the converter the app installs.
package com.drake.net

import com.drake.net.convert.DefaultConvert
import okhttp3.OkHttpClient

object NetConfig {
    /** Prefix of every relative path, e.g. "http://127.0.0.1:8080/". */
    var host: String = ""
    var client: OkHttpClient = OkHttpClient()
    lateinit var converter: DefaultConvert
}
