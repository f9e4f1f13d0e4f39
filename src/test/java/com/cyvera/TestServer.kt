package com.cyvera

import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.cyvera.app.App
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zensatra.base.application.BaseApplication
import okio.Buffer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import rxhttp.RxHttpPlugins
import stubserver.StubServer
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/** Starts the stand-in server in this process and points the app at it. */
object TestServer {

    /** Also forgets what an earlier test left in the app's static fields, as a new process would. */
    fun start() {
        App.server = "http://127.0.0.1:" + StubServer.start(0)
        App.clearLoginData()
        App.provinceName = ""
        App.cityName = ""
        App.districtName = ""
        App.driverAddress = ""
        App.longitude = 0.0
        App.latitude = 0.0
        App.isInitSetting = false
        App.selectCarIndexOne = -1
        App.selectCarIndexTwo = -1
        BaseApplication.mActivities.clear()
        pages.clear()
        RxHttpPlugins.init(RxHttpPlugins.client.newBuilder().addInterceptor { chain ->
            val request = chain.request()
            val sent = request.url().toString() + (request.body()?.takeIf { it.contentType()?.type() != "multipart" }
                ?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() } ?: "")
            Regex("""\bpage(?:Num)?"?[=:]"?(\d+)""").find(sent)?.let { pages.add(request.url().encodedPath() to it.groupValues[1].toInt()) }
            if (!online) {
                dropped++
                throw IOException("offline")
            }
            inFlight.incrementAndGet()
            try { chain.proceed(request) } finally { inFlight.decrementAndGet() }
        }.build())
    }

    private val inFlight = AtomicInteger()

    /**
     * Lets the requests under way be answered and handled, then stops the server: an answer handled
     * after the test would land in the next one.
     */
    fun stop() {
        runCatching { waitFor(5) { inFlight.get() == 0 } }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        StubServer.stop()
    }

    /** The path and page number of each request that named one, in order, dropped ones too. */
    private val pages: MutableList<Pair<String, Int>> = Collections.synchronizedList(mutableListOf())

    private fun pagesSince(n: Int) = synchronized(pages) { pages.drop(n) }

    @Volatile
    private var online = true

    /** How many requests failed for want of a connection. */
    @Volatile
    var dropped = 0

    /** Runs [block] with the connection down: requests fail and the device reports no network. */
    fun offline(block: () -> Unit) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        online = false
        try { block() } finally { online = true; connectivity.setActiveNetworkInfo(network) }
    }

    /**
     * On a list whose page was full, loads one more page while the connection is down and one once
     * it is back; returns the page then asked for.
     */
    fun pageAfterADrop(screen: OnLoadMoreListener, refresh: View): Int {
        val layout = refresh as RefreshLayout
        screen.javaClass.getDeclaredField("hasMore").apply { isAccessible = true }.setBoolean(screen, true)
        ShadowToast.reset()
        val tried = pages.size
        offline {
            screen.onLoadMore(layout)
            waitFor { ShadowToast.getTextOfLatestToast() == "网络异常" }
        }
        val path = pagesSince(tried).first().first
        val asked = pages.size
        screen.onLoadMore(layout)
        waitFor { pagesSince(asked).any { it.first == path } }
        return pagesSince(asked).first { it.first == path }.second
    }

    /** Runs the main looper until the condition holds (requests and timers run on other threads). */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $seconds s")
    }
}

/** The location stand-in names the fix's district through the Geocoder: 西湖区 south of 30.5°N, else 南湖区. */
@Implements(Geocoder::class)
class Geocoding {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> = listOf(Address(Locale.CHINA).apply {
        adminArea = "浙江省"; locality = if (latitude < 30.5) "杭州市" else "嘉兴市"; subLocality = if (latitude < 30.5) "西湖区" else "南湖区"
    })

    companion object {
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
