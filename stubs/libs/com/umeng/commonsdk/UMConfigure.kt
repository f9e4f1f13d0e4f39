// Stand-in for Umeng common's UMConfigure (com.umeng.umsdk:common is served, but its bytecode fails JVM verification under Robolectric): keeps the settings and gives a stable local device id.
package com.umeng.commonsdk

import android.content.Context
import java.util.UUID

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    fun interface OnGetOaidListener {
        fun onGetOaid(oaid: String?)
    }

    private var logEnabled = false
    private var appKey: String? = null
    private var channel: String? = null

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.appKey = appKey
        this.channel = channel
    }

    /** The id is made on first use and kept in the app's preferences. */
    @JvmStatic
    fun getOaid(context: Context, listener: OnGetOaidListener) {
        val prefs = context.getSharedPreferences("umeng_common", Context.MODE_PRIVATE)
        val oaid = prefs.getString("oaid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("oaid", it).apply()
        }
        listener.onGetOaid(oaid)
    }
}
