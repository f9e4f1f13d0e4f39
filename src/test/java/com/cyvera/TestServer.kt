package com.cyvera

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import com.cyvera.app.App
import com.zensatra.base.application.BaseApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServer
import java.util.Locale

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
        BaseApplication.mActivists.clear()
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
