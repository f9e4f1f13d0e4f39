/*
 * Holds the signed-in driver's fields and the last position in companion-object globals that
 * screens read and write, and sets up the networking and dialog libraries once in onCreate. Login
 * and token-check replies pass through setLoginData, logout goes through clearLoginData, and login
 * state is derived from the token kept in SPUtils rather than from a field. Both HTTP stacks share
 * one OkHttpClient, so the redirect interceptor applies to each, and RxHttp adds the stored token
 * as a header to every request it builds.
 */
package com.cyvera.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.speech.tts.TextToSpeech
import com.blankj.utilcode.util.SPUtils
import com.cyvera.repository.GsonConvert
import com.drake.net.NetConfig
import com.blankj.utilcode.util.Utils
import com.kongzue.dialogx.DialogX
import com.quadaRix.umenglibrary.UmengConfigManager
import com.zensatra.base.application.BaseApplication
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import rxhttp.RxHttpPlugins

/**
 * The application: the signed-in driver, the last position, and the one-time set-up of the
 * libraries the screens use.
 */
class App : BaseApplication() {

    companion object {
        /**
         * Used as the base for both RxHttp and Net in onCreate.
         */
        const val BASE_URL = "https://www.freight-host.example/zysj/"

        /**
         * Where requests go. Null (the default) keeps the real hosts; an address such as
         * "http://127.0.0.1:8080" sends every request of the app there, path and query kept.
         */
        @JvmField
        var server: String? = System.getProperty("cyvera.server")

        /**
         * Assigned first thing in onCreate; reading it before then throws.
         */
        lateinit var app: App

        @JvmField var isInitSetting = false
        @JvmField var provinceName = ""
        @JvmField var cityName = ""
        @JvmField var districtName = ""
        @JvmField var driverAddress = ""
        @JvmField var longitude = 0.0
        @JvmField var latitude = 0.0
        @JvmField var oaid = ""
        @JvmField var imei = ""
        @JvmField var phone = ""
        @JvmField var secretPhone = ""
        @JvmField var userName = ""
        @JvmField var createTime = ""
        @JvmField var sgUserId = ""
        @JvmField var sgUserHeadPortrait = ""
        @JvmField var sgUserAutonym = 0
        @JvmField var sgUserBusinessStatu = 0
        @JvmField var sgUserDriverstatu = 0
        @JvmField var sgUserRunstatu = 0
        /**
         * -1 stands for no car type; clearLoginData resets it to -1, and so does setLoginData when
         * zcCarType lacks an id.
         */
        @JvmField var zcCarTypeId = -1
        @JvmField var vaild = 0
        @JvmField var selectCarIndexOne = -1
        @JvmField var selectCarIndexTwo = -1

        /** Logged in while a token is kept. */
        @get:JvmName("isLoginValue")
        val isLogin: Boolean get() = isLogin()

        /**
         * The property above carries a JvmName because its getter would otherwise clash with this
         * function on the JVM; an empty stored token, which clearLoginData writes, counts as
         * logged out.
         */
        fun isLogin(): Boolean = SPUtils.getInstance().getString("token").isNotEmpty()

        fun setOaid(value: String) { oaid = value }
        fun setProvinceName(value: String) { provinceName = value }
        fun setCityName(value: String) { cityName = value }
        fun setDistrictName(value: String) { districtName = value }
        fun setDriverAddress(value: String) { driverAddress = value }
        fun setLongitude(value: Double) { longitude = value }
        fun setLatitude(value: Double) { latitude = value }
        fun getSecretPhone(): String = secretPhone
        fun getUserName(): String = userName
        fun getSgUserAutonym(): Int = sgUserAutonym
        fun getSgUserHeadPortrait(): String = sgUserHeadPortrait
        fun setSgUserHeadPortrait(value: String) { sgUserHeadPortrait = value }
        fun setSelectCarIndexOne(value: Int) { selectCarIndexOne = value }
        fun setSelectCarIndexTwo(value: Int) { selectCarIndexTwo = value }

        /** Keeps what log in and token check answer: the token and the driver's fields. */
        fun setLoginData(map: Map<*, *>) {
            // Accepts any Number, so a JSON 2.0 becomes 2; a missing or non-numeric key keeps the
            // current value.
            fun int(key: String, default: Int) = (map[key] as? Number)?.toInt() ?: default
            (map["token"] as? String)?.let { SPUtils.getInstance().put("token", it) }
            // Each field keeps its old value when its key is absent, so a partial reply updates
            // only what it carries.
            userName = map["sgName"]?.toString() ?: userName
            // A numeric createDay such as 20.0 is stored as "20"; any other type is stored through
            // toString.
            createTime = map["createDay"]?.let { (it as? Number)?.toInt()?.toString() ?: it.toString() } ?: createTime
            sgUserHeadPortrait = map["sgUserHeadPortrait"]?.toString() ?: sgUserHeadPortrait
            sgUserAutonym = int("sgUserAutonym", sgUserAutonym)
            sgUserBusinessStatu = int("sgUserBusinessStatu", sgUserBusinessStatu)
            sgUserDriverstatu = int("sgUserDriverstatu", sgUserDriverstatu)
            sgUserRunstatu = int("sgUserRunstatu", sgUserRunstatu)
            // Converted through Long, so an id like 123.0 becomes "123" without an Int overflow
            // for large ids.
            sgUserId = map["sgUserId"]?.let { (it as? Number)?.toLong()?.toString() ?: it.toString() } ?: sgUserId
            (map["phone"] as? String)?.let {
                phone = it
                // Masks characters 3 to 6, so "12345678901" becomes "123****8901"; numbers shorter
                // than seven stay as they are.
                secretPhone = if (it.length >= 7) it.replaceRange(3, 7, "****") else it
            }
            (map["zcCarType"] as? Map<*, *>)?.let {
                // A zcCarType object without these keys resets to -1 and 0 rather than keeping the
                // old values, unlike the fields above.
                zcCarTypeId = (it["zcCarTypeId"] as? Number)?.toInt() ?: -1
                vaild = (it["isVaild"] as? Number)?.toInt() ?: 0
            }
        }

        /** Forgets the driver: the token and the fields above. */
        fun clearLoginData() {
            // Writes an empty token rather than removing it, and isLogin reads that as logged out.
            SPUtils.getInstance().put("token", "")
            phone = ""
            secretPhone = ""
            userName = ""
            createTime = ""
            sgUserId = ""
            sgUserHeadPortrait = ""
            sgUserAutonym = 0
            sgUserBusinessStatu = 0
            sgUserDriverstatu = 0
            sgUserRunstatu = 0
            zcCarTypeId = -1
            vaild = 0
        }
    }

    /**
     * Null until initTts runs.
     */
    var tts: TextToSpeech? = null

    override fun onCreate() {
        super.onCreate()
        app = this
        registerActivityListener()
        Utils.init(this)
        DialogX.init(this)
        // One client serves both RxHttp and Net, so toServer runs for requests from either.
        val client = OkHttpClient.Builder().addInterceptor(::toServer).build()
        RxHttpPlugins.domain = BASE_URL
        // The token is read at each request's assembly, not here, so a token saved after login is
        // sent from the next request on.
        RxHttpPlugins.init(client)
            .setOnParamAssembly { it.addHeader("token", SPUtils.getInstance().getString("token")) }
        NetConfig.host = BASE_URL
        NetConfig.client = client
        NetConfig.converter = GsonConvert()
    }

    /** Sends a request to [server] when one is set; the response still names the address asked for. */
    private fun toServer(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on every request, so changing server takes effect right away; when it is null the
        // request passes unchanged.
        val target = server?.let { HttpUrl.get(it) } ?: return chain.proceed(request)
        // Only the scheme, host and port come from server; the path and query stay as they were
        // requested.
        val url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
        // The response is rebuilt around the original request, so callers see the url they asked
        // for.
        return chain.proceed(request.newBuilder().url(url).build()).newBuilder().request(request).build()
    }

    /** The channel that order notifications are shown in. */
    fun initPush() {
        // Notification channels exist from API 26 on; the channel id is the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(packageName, "订单通知", NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }

    /** The speech engine that reads new orders aloud. */
    fun initTts() {
        // Created once, so later calls keep the existing engine; the init listener ignores the
        // status.
        if (tts == null) tts = TextToSpeech(this) {}
    }

    fun initUmeng() {
        UmengConfigManager.init(this)
    }
}
