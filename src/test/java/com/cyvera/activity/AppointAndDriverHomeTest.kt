/*
 * Drives the warehouse booking, my appointments, the region search and the driver-home screens
 * against the local test server, which each test starts fresh and stops afterwards. Each test logs
 * in through the login screen, builds HomeActivity from the intent that screen queued, and then
 * switches tabs and sections. Rows are read by laying the list out at 1080 pixels wide so that
 * holders get bound. Answers arrive on other threads, so every check on loaded data goes through
 * TestServer.waitFor, which keeps idling the main looper until the condition holds. Position comes
 * from a planted last-known GPS fix, which the Geocoding shadow turns into a district.
 */
package com.cyvera.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvera.R
import com.cyvera.Geocoding
import com.cyvera.TestServer
import com.cyvera.activity.appoint.LogisticsDetailActivity
import com.cyvera.activity.appoint.ProvinceCitySearchAddressActivity
import com.cyvera.fragment.MeFragment
import com.cyvera.fragment.MyAppointFragment
import com.cyvera.model.DriverHomeDataModel
import com.cyvera.model.appoint.QueryAreaResponseModel
import com.cyvera.view.appint.HomeAppointOrderView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** Booking a warehouse slot, my appointments, the region search and the driver homes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geocoding::class])
class AppointAndDriverHomeTest {

    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Grants the fine-location permission and plants a GPS fix stamped with the current time. The
     * tests that use it call it before home(), so the fix is in place when the home screen starts.
     */
    private fun locateAt(longitude: Double, latitude: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).also { it.longitude = longitude; it.latitude = latitude; it.time = System.currentTimeMillis() })
    }

    private fun home(): HomeActivity {
        // Login answers asynchronously, so the test waits until the login screen has queued its
        // next activity. Robolectric does not start that activity itself, so HomeActivity is built
        // from the queued intent.
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        login.findViewById<EditText>(R.id.et_password).setText("abc123")
        login.findViewById<TextView>(R.id.tv_login).performClick()
        TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /** The 首页 section of the 货源 tab: the delivery points near the position. */
    private fun points(home: HomeActivity): RecyclerView {
        home.findViewById<View>(R.id.ll_top_home).performClick()
        // The list is looked up inside ll_layout_appoint rather than in the whole activity.
        return home.findViewById<View>(R.id.ll_layout_appoint).findViewById(R.id.rv_home_list)
    }

    private inline fun <reified F : Fragment> tab(home: HomeActivity, index: Int): View {
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        // After the tab is selected, takes the first fragment of type F that the manager holds.
        // requireView fails the test if that fragment has no view yet.
        return home.supportFragmentManager.fragments.filterIsInstance<F>().first().requireView()
    }

    /**
     * Reads the adapter's backing data rather than bound views, so it counts every row whether or
     * not it was laid out.
     */
    private fun RecyclerView.rows(): List<Any> = (adapter as BaseQuickAdapter<*, *>).data

    private fun RecyclerView.row(i: Int): View {
        // RecyclerView binds holders only for laid-out positions. Measuring up to 20000 pixels
        // tall lays out every row of these short lists, so position i has a holder; the !! fails
        // the test when it does not.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lays the list out again for each row and reads the text with the given id, in adapter order.
     */
    private fun RecyclerView.texts(id: Int) = rows().indices.map { row(it).text(id) }

    private fun find(v: View, text: String): View? = when {
        // isShown skips matching texts that sit in hidden parts of the tree.
        v is TextView && v.text.toString() == text && v.isShown -> v
        // Depth-first, returning the first match in child order.
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Clicks a button of a DialogX dialog (drawn into the activity's window). */
    private fun clickText(home: HomeActivity, text: String) {
        // The dialog appears only after a looper pass, so the test waits until the text is found
        // and then searches again to click it.
        TestServer.waitFor { find(home.window.decorView, text) != null }
        find(home.window.decorView, text)!!.performClick()
    }

    private fun wheels(dialog: AlertDialog): List<NumberPicker> {
        // Collects the view and all its descendants in pre-order, so the wheels come out in layout
        // order: day, start hour, end hour.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(dialog.window!!.decorView).filterIsInstance<NumberPicker>()
    }

    private fun toast(text: String) = TestServer.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Gives today plus offset days as yyyy-MM-dd in the default time zone; day(1) is tomorrow. The
     * expected appointment texts are built from it.
     */
    private fun day(offset: Int): String =
        SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

    @Test
    fun bookADeliveryPointNearMyPosition() {
        // Latitude 30.259 is below 30.5, so the shadow geocoder names 西湖区, which the area label
        // must then show.
        locateAt(120.13, 30.259)
        val home = home()
        val points = points(home)
        TestServer.waitFor { points.texts(R.id.tv_company_name) == listOf("杭州西湖配送中心") }
        assertEquals("西湖区", home.findViewById<TextView>(R.id.tv_send_area).text.toString())
        assertEquals(listOf("5.7km", "￥150.00"), listOf(points.row(0).text(R.id.tv_distance), points.row(0).text(R.id.tv_money1)))

        points.row(0).findViewById<View>(R.id.ll_select_time).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Sets day index 1, start hour 9 and end hour 11, which the row then shows as tomorrow
        // 09:00~11:00.
        wheels(picker).zip(listOf(1, 9, 11)).forEach { (wheel, value) -> wheel.value = value }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("${day(1)} 09:00~11:00", points.row(0).text(R.id.tv_appoint_time))
        points.row(0).findViewById<View>(R.id.tv_go_appoint).performClick()
        // The confirmation is a DialogX dialog drawn in the activity's window, so it is found by
        // its button text rather than through ShadowDialog.
        clickText(home, "确认")
        toast("预约成功")

        // Tab 1 holds my appointments; the booking just made must appear there, listed as booked
        // with the same slot.
        val booked = tab<MyAppointFragment>(home, 1).findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { booked.texts(R.id.tv_company_name).contains("杭州西湖配送中心") }
        assertEquals(listOf("${day(1)} 09:00~11:00", "已预约"), booked.row(0).let { listOf(it.text(R.id.tv_appoint_time), it.text(R.id.tv_status)) })
        // a page that failed to load is asked for again
        assertEquals(2, TestServer.pageAfterADrop(home.findViewById<HomeAppointOrderView>(R.id.ll_layout_appoint), home.findViewById(R.id.srl_home_content)))
    }

    @Test
    fun cancelABookingRebookItAndOpenAFinishedOnesLogistics() {
        val home = home()
        val page = tab<MyAppointFragment>(home, 1)
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        // This account starts with a single booked appointment on the server, and cancelling it
        // leaves the current list empty.
        TestServer.waitFor { list.texts(R.id.tv_status) == listOf("已预约") }
        list.row(0).findViewById<View>(R.id.tv_cancel_appoint).performClick()
        clickText(home, "确认")
        toast("取消成功")
        TestServer.waitFor { list.rows().isEmpty() }

        // In the history section the cancelled booking comes first and offers rebooking, and the
        // finished one comes second and offers its logistics track.
        page.findViewById<View>(R.id.ll_top_history).performClick()
        TestServer.waitFor { list.texts(R.id.tv_status) == listOf("已取消", "已完成") }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(list.row(0).findViewById<View>(R.id.tv_re_appoint).visibility,
            list.row(1).findViewById<View>(R.id.tv_wlgj).visibility))
        assertEquals("SF1234567890", list.row(1).text(R.id.tv_bill_no))

        list.row(1).findViewById<View>(R.id.tv_wlgj).performClick()
        // The click only queues an intent, so the logistics screen is built from it by hand.
        val logistics = Robolectric.buildActivity(LogisticsDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val steps = logistics.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { steps.rows().size == 3 }
        assertEquals(listOf("已送达", "运输中", "已入库"), steps.texts(R.id.tv_title))
        assertEquals("SF1234567890", logistics.findViewById<TextView>(R.id.tv_order_no).text.toString())
        assertTrue(logistics.findViewById<View>(R.id.tv_arriveed).isShown)
        logistics.findViewById<View>(R.id.tv_see_pic).performClick()
        // The picture viewer's counter reads 1/2: the first of two pictures.
        assertTrue(find(ShadowDialog.getLatestDialog().window!!.decorView, "1/2") != null)

        list.row(0).findViewById<View>(R.id.tv_re_appoint).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Only the day wheel changes, to index 2 (the day after tomorrow). Both hour wheels keep
        // their default of 8, so the expected slot is 08:00~08:00.
        wheels(picker)[0].value = 2
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        toast("预约成功")
        TestServer.waitFor { list.texts(R.id.tv_appoint_time) == listOf("${day(2)} 08:00~08:00") }
        // pageAfterADrop takes the OnLoadMoreListener itself, which here is the fragment rather
        // than its view.
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<MyAppointFragment>().first()
        assertEquals(2, TestServer.pageAfterADrop(fragment, page.findViewById(R.id.srl_content)))
    }

    @Test
    fun regionSearchReturnsTheTappedRegion() {
        val search = Robolectric.buildActivity(ProvinceCitySearchAddressActivity::class.java).setup().get()
        // Typing alone starts the search; no button is pressed, and results arrive asynchronously.
        search.findViewById<EditText>(R.id.et_search).setText("杭州")
        val list = search.findViewById<RecyclerView>(R.id.rv_search_list)
        TestServer.waitFor { list.texts(R.id.tv_history_name) == listOf("杭州市西湖区", "杭州市余杭区") }
        list.row(1).performClick()
        assertTrue(search.isFinishing)
        // Tapping the second result finishes the screen with that region under model; its code
        // identifies which row was taken.
        assertEquals("330110", shadowOf(search).resultIntent.getParcelableExtra<QueryAreaResponseModel>("model")!!.code)
    }

    @Test
    fun driverHomesNearMeWithDistances() {
        // Latitude 30.75 is north of 30.5, so the geocoder gives 南湖区. The expected distances are
        // measured from this point.
        locateAt(120.79, 30.75)
        val home = home()
        // Tab 3 holds the MeFragment grid. The cell containing 司机之家 is clicked wherever it sits in
        // the grid.
        val grid = tab<MeFragment>(home, 3).findViewById<RecyclerView>(R.id.grid_rv)
        (0 until grid.rows().size).map { grid.row(it) }.first { find(it, "司机之家") != null }.performClick()
        val homes = Robolectric.buildActivity(DriverHomeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = homes.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.rows().size == 3 }
        // The nearest home, 2.0Km away, is expected first.
        assertEquals(listOf("嘉兴司机之家", "上海闵行司机之家", "杭州余杭司机之家"), list.texts(R.id.tv_address))
        assertEquals("2.0Km", list.row(0).text(R.id.tv_distance))

        list.row(0).performClick()
        val detail = Robolectric.buildActivity(DriverHomeDetailActivity::class.java, shadowOf(homes).nextStartedActivity).setup().get()
        // The detail screen gets the row's model and shows the same distance with a label.
        assertEquals("距离：2.0Km", detail.findViewById<TextView>(R.id.tv_distance).text.toString())

        // mMapView opens the map screen, which must list the same three homes.
        homes.findViewById<View>(R.id.mMapView).performClick()
        val map = Robolectric.buildActivity(DriverHomeMapActivity::class.java, shadowOf(homes).nextStartedActivity).setup().get()
        TestServer.waitFor { map.findViewById<RecyclerView>(R.id.rv_list).rows().size == 3 }
        // a page that failed to load is asked for again
        assertEquals(2, TestServer.pageAfterADrop(homes, homes.findViewById(R.id.srl_content)))
        // The map screen is checked the same way, through its own refresh layout.
        assertEquals(2, TestServer.pageAfterADrop(map, map.findViewById(R.id.srl_content)))
    }

    @Test
    fun withoutAPositionTheDefaultAreaIsListedTheKeyLosesItsSpacesAndAPickedAreaIsSearched() {
        val home = home()
        val points = points(home)
        clickText(home, "取消") // no location: the position (0,0) is asked for and names no district
        Thread.sleep(500)
        // With no district named, the server's default area lists two points.
        TestServer.waitFor { points.texts(R.id.tv_company_name) == listOf("嘉兴南湖物流园", "南湖电商云仓") }

        val key = home.findViewById<EditText>(R.id.et_search)
        // The key contains a space yet matches one point, because the space is removed before
        // searching.
        key.setText("南湖 物流园")
        home.findViewById<View>(R.id.tv_go_search).performClick()
        TestServer.waitFor { points.texts(R.id.tv_company_name) == listOf("嘉兴南湖物流园") }

        key.setText("西湖")
        // Typing into the key also fills the area suggestion list, which is separate from the
        // point list.
        val areas = home.findViewById<RecyclerView>(R.id.rv_list_start)
        TestServer.waitFor { areas.texts(R.id.tv_history_name) == listOf("杭州市西湖区") }
        areas.row(0).performClick()
        // Picking a suggestion puts its name both in the key and in the area label, and hides the
        // suggestions.
        assertEquals(listOf("杭州市西湖区", "杭州市西湖区"), listOf(key.text.toString(), home.findViewById<TextView>(R.id.tv_send_area).text.toString()))
        assertFalse(areas.isShown)
        Thread.sleep(550) // the same button takes one tap per half second
        home.findViewById<View>(R.id.tv_go_search).performClick()
        // Searching the picked area now lists only that area's point.
        TestServer.waitFor { points.texts(R.id.tv_company_name) == listOf("杭州西湖配送中心") }
    }

    @Test
    fun thePickerOffersThreeDaysOfHourlySlotsAndRefusesAnEndBeforeTheStart() {
        val home = home()
        val points = points(home)
        // Only the first row is needed, so the test waits for any row.
        TestServer.waitFor { points.rows().isNotEmpty() }
        // Booking before a time is picked is refused with a toast.
        points.row(0).findViewById<View>(R.id.tv_go_appoint).performClick()
        toast("请选择预约时间")

        points.row(0).findViewById<View>(R.id.ll_select_time).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Destructures the three wheels in layout order: day, start, end.
        val (day, from, to) = wheels(picker)
        assertEquals(listOf("今天", "明天", "后天"), day.displayedValues.toList())
        // The hour wheels offer 24 slots, 00:00 through 23:00, and both start at 08:00.
        assertEquals((0..23).map { "%02d:00".format(it) }, from.displayedValues.toList())
        assertEquals(listOf(8, 8), listOf(from.value, to.value))
        // An end of 09:00 before a start of 10:00 is refused. The dialog stays open, and the row's
        // time stays empty.
        from.value = 10
        to.value = 9
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        toast("结束时间不能早于开始时间")
        assertTrue(picker.isShowing)
        assertEquals("", points.row(0).text(R.id.tv_appoint_time))
    }

    @Test
    fun theDriveToAHomeIsShownInKilometresAndHours() {
        // One degree of latitude along one meridian is about 111.2 km, the figure passed as the
        // straight-line distance.
        val model = DriverHomeDataModel(homeName = "测试之家", latitude = "31.0", longitude = "120.0",
            latitudeStart = "30.0", longitudeStart = "120.0", distance = "111.2")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), DriverHomeDetailActivity::class.java).putExtra("model", model)
        val detail = Robolectric.buildActivity(DriverHomeDetailActivity::class.java, intent).setup().get()
        // The description is filled asynchronously, so the test waits until it is non-empty.
        TestServer.waitFor { detail.findViewById<TextView>(R.id.tv_distance_desc).text.isNotEmpty() }
        val text = detail.findViewById<TextView>(R.id.tv_distance_desc).text.toString()
        // Only the start and end are pinned, leaving the digits after 111.19 free. The duration is
        // consistent with about 60 km/h: 111.19 / 60 = 1.853 h, or 1 h 51 min.
        assertTrue(text, text.startsWith("距离测试之家直线距离111.2km\n驾车距离111.19") && text.endsWith("km，约1小时51分钟"))
    }
}
