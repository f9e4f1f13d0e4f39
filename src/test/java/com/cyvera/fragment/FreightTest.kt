/*
 * Drives the freight screens end to end under Robolectric against TestServer, which is started
 * before each test and stopped after it. setUp grants fine location, gives the GPS provider a last
 * known fix, and adds an interceptor to the RxHttp client that records every order/query body in
 * queries. A test takes queries.size before an action and then waits, through lastQuery, for the
 * body that action sent. Most tests run login, which drives the login screen and returns the
 * intent it starts, then home, which builds HomeActivity from that intent and waits until
 * App.cityName is filled. Server state is read and edited in place through db(), and list rows are
 * read from the adapter data or turned into real views with row.
 */
package com.cyvera.fragment

import android.Manifest
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvera.R
import com.cyvera.Geocoding
import com.cyvera.TestServer
import com.cyvera.activity.CertificationStatusActivity
import com.cyvera.activity.DetailActivity
import com.cyvera.activity.DetailActivityCopy
import com.cyvera.activity.FindGoodsRecordActivity
import com.cyvera.activity.HomeActivity
import com.cyvera.activity.MainActivity
import com.cyvera.activity.OrderDetailActivity
import com.cyvera.activity.PositionService
import com.cyvera.activity.PositionService2
import com.cyvera.activity.UserLoginActivity
import com.cyvera.activity.certification.UserCertificationActivity
import com.cyvera.app.App
import com.cyvera.model.AllCarTypeModel
import com.cyvera.model.ItemModel
import com.cyvera.model.NotificationModel
import com.cyvera.model.OrderModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.PlaySoundService
import com.cyvera.view.CheckGetOrderDialog
import com.cyvera.view.HomeCarShowDialog
import com.cyvera.viewModel.DataViewModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zensatra.base.state.VmState
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import rxhttp.RxHttpPlugins
import stubserver.StubServer

/**
 * The freight list, an order's detail and accepting it, the position report, the update check, the
 * find-goods history, the new-order chime and the banners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geocoding::class])
class FreightTest {

    /**
     * A getter, not a stored value, so each access returns the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled from the HTTP client's threads and read from the test thread, so the interceptor and
     * lastQuery both lock on the list itself.
     */
    private val queries = mutableListOf<JsonObject>()

    @Before
    fun setUp() {
        // The server is up before the client is rebuilt and before any screen is built; tearDown
        // stops it after each test.
        TestServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix's time is the current clock, so it is recent when read. Its longitude and
        // latitude come back in the position test as the uploaded string "120.783,30.747",
        // longitude first.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).also { it.longitude = 120.783; it.latitude = 30.747; it.time = System.currentTimeMillis() })
        // Keeps the bodies of the order queries the app sends.
        RxHttpPlugins.init(RxHttpPlugins.client.newBuilder().addInterceptor { chain ->
            val request = chain.request()
            // Only paths ending in order/query are recorded; every other request passes through
            // without being read.
            if (request.url().encodedPath().endsWith("order/query"))
                // The body is written into an okio Buffer and parsed back as a UTF-8 JSON object;
                // the !! means an order/query request with no body would throw here.
                synchronized(queries) { queries.add(JsonParser.parseString(Buffer().also { request.body()!!.writeTo(it) }.readUtf8()).asJsonObject) }
            // The request is forwarded after the optional recording, so recording never changes
            // what reaches the server.
            chain.proceed(request)
        }.build())
    }

    /**
     * JUnit runs this after each test, failed ones included, so one test's server never leaks into
     * the next.
     */
    @After
    fun tearDown() = TestServer.stop()

    /**
     * Reads the private static field db of StubServer by reflection (get(null) because the field
     * is static). The JsonObject returned is the server's own, so addProperty or remove on it
     * changes what later requests see.
     */
    private fun db() = StubServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(null) as JsonObject

    /**
     * first throws NoSuchElementException when no order has that carOrderId.
     */
    private fun order(id: Int) = db().getAsJsonArray("orders").map { it.asJsonObject }.first { it["carOrderId"].asInt == id }

    /**
     * Assumes the account login signs in with is the first entry of users.
     */
    private fun driver() = db().getAsJsonArray("users")[0].asJsonObject

    /**
     * Builds the login screen, types the credentials, taps login and waits until a start is
     * queued. peek leaves that intent in place for the wait, and nextStartedActivity then removes
     * and returns it so it can launch HomeActivity.
     */
    private fun login(): Intent {
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        login.findViewById<EditText>(R.id.et_password).setText("abc123")
        login.findViewById<TextView>(R.id.tv_login).performClick()
        TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity
    }

    /** Logs in, opens the main screen and waits for the freight tab to get its position. */
    private fun home(): HomeActivity {
        // Cleared first so the wait below can only pass once the freight tab sets the city again.
        App.cityName = ""
        val home = Robolectric.buildActivity(HomeActivity::class.java, login()).setup().get()
        TestServer.waitFor { App.cityName == "嘉兴市" }
        return home
    }

    /**
     * Takes the first attached HomeFragment; requireView throws if its view has not been created
     * yet.
     */
    private fun freight(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView()

    /**
     * Reads ids from the adapter's data, not from views, so rows that were never laid out still
     * count.
     */
    private fun RecyclerView.ids() = (adapter as BaseQuickAdapter<*, *>).data.map { (it as OrderModel).carOrderId }

    /**
     * Robolectric runs no layout pass of its own, so no view holders exist until then.
     */
    private fun RecyclerView.row(i: Int): View {
        // Measures 1080 wide and up to 20000 tall so the RecyclerView binds holders for every row
        // that fits. A row past that height would have no holder and the !! below would throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Returns the text of the child with that id; it throws if no child has that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks the child with that id and returns performClick's result.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Depth-first search that returns the first TextView whose text matches exactly and that
     * isShown. Hidden views with the same text are skipped, and the result is null when nothing
     * matches.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Clicks a button of a DialogX dialog (drawn into the activity's window). */
    private fun clickText(root: View, text: String) {
        // The dialog may appear only after the tap that opens it, so this waits, then searches
        // again to get the view.
        TestServer.waitFor { find(root, text) != null }
        find(root, text)!!.performClick()
    }

    /** The item list of a DialogX bottom menu. */
    private fun menu(v: View): ListView = v as? ListView
        ?: (v as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { menu(g.getChildAt(it)) }.getOrNull() } }

    /** Picks a province and city in the area picker that is showing. */
    private fun pick(province: String, city: String) {
        // The picker must be the most recently shown AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Flattens the view tree parents first, in child order, so wheels come out in layout
        // order: province wheel, then city wheel.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        val wheels = all(dialog.window!!.decorView).filterIsInstance<NumberPicker>()
        // setValueInternal is private in NumberPicker. Calling it with true fires the value-change
        // listener the way a scroll does, which the public setValue does not.
        val turn = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }
        // zip pairs the first wheel with the province and the second with the city; any further
        // wheels are left alone.
        wheels.zip(listOf(province, city)).forEach { (wheel, name) -> turn.invoke(wheel, wheel.displayedValues.indexOf(name), true) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Callers pass the size taken before their action. With 4 bodies recorded before a tap,
     * lastQuery(4) waits for a fifth and returns the newest.
     */
    private fun lastQuery(after: Int): JsonObject {
        TestServer.waitFor { synchronized(queries) { queries.size > after } }
        return synchronized(queries) { queries.last() }
    }

    @Test
    fun filterTodaysFreightFromMyCityToShanghai() {
        val home = home()
        val page = freight(home)
        // The car dialog is already showing once the home screen has its city.
        assertTrue(ShadowDialog.getShownDialogs().any { it is HomeCarShowDialog })
        page.click(R.id.ll_top_all)
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        // Sorted because only the set of orders is checked, not the order of the rows.
        TestServer.waitFor { list.ids().sorted() == listOf(1, 2, 3) }
        assertEquals("嘉兴市", page.text(R.id.tv_start_area))
        assertEquals("嘉兴市·南湖区", list.row(0).text(R.id.start_address))

        page.click(R.id.tv_end_area)
        pick("上海市", "上海市")
        TestServer.waitFor { list.ids() == listOf(1) }
        assertEquals("上海市", page.text(R.id.tv_end_area))
        assertEquals("整车:4.2米厢式", list.row(0).text(R.id.tv_car_type))

        page.click(R.id.ll_top_zc)
        page.click(R.id.tv_select_car_type)
        // The car-type dialog is built after the tap, so the test waits until it is the latest
        // dialog.
        TestServer.waitFor { ShadowDialog.getLatestDialog() is com.cyvera.view.AllCarTypeListDialog }
        val types = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
        // The row index is looked up by name in the adapter's data, so the check does not depend
        // on where that type sits in the list.
        types.row((types.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as AllCarTypeModel).zcCarCarName == "6.8米厢式" }).performClick()
        assertEquals("6.8米厢式", page.text(R.id.tv_select_car_type))
        TestServer.waitFor { list.ids().isEmpty() }
        // a page that failed to load is asked for again
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        assertEquals(2, TestServer.pageAfterADrop(fragment, page.findViewById(R.id.srl_content)))
    }

    @Test
    fun theQueryLeavesOutAllShortensMunicipalitiesAndSendsEachTabsSpell() {
        val page = freight(home())
        // Each tab is paired with the spell value its query must carry: whole vehicle "0", shared
        // load "1", all "3".
        listOf(R.id.ll_top_zc to "0", R.id.ll_top_pc to "1", R.id.ll_top_all to "3").forEach { (tab, spell) ->
            val n = queries.size
            page.click(tab)
            assertEquals(spell, lastQuery(n)["spell"].asString)
        }
        var n = queries.size
        page.click(R.id.tv_start_area)
        // Choosing the all entry on both wheels is expected to drop the origin province and city
        // from the query entirely and to label the field "全国".
        pick("全部", "全部")
        val all = lastQuery(n)
        assertFalse(all.has("car_order_hair_province") || all.has("car_order_hair_city"))
        assertEquals("全国", page.text(R.id.tv_start_area))
        n = queries.size
        page.click(R.id.tv_end_area)
        pick("上海市", "上海市")
        val shanghai = lastQuery(n)
        // Picking the municipality on both wheels sends the shortened province name, keeps the
        // full city name, and sends no area key.
        assertEquals(listOf("上海", "上海市", false), listOf(shanghai["car_order_harvest_province"].asString,
            shanghai["car_order_harvest_city"].asString, shanghai.has("car_order_harvest_area")))
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.ids() == listOf(1) }
    }

    @Test
    fun openAnOrderCallTheShipperAndAcceptItSoItLeavesTheListAndOpensAsMine() {
        // Granted so the confirmed call can start the dial intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val address = "上海市浦东新区张江路200号3#楼"
        // The server's order is edited before login so the detail screen and the map intents both
        // carry this address.
        order(1).addProperty("addressEnd", address)
        val home = home()
        val page = freight(home)
        page.click(R.id.ll_top_all)
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.ids().contains(1) }
        list.row(list.ids().indexOf(1)).performClick()
        // The intent the home screen started for the tapped row is replayed to build the detail
        // screen.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val root = detail.window.decorView
        TestServer.waitFor { root.text(R.id.tv_send_user) == "张老板" }
        // The shipper's number is shown masked, while the confirmed call below dials the full
        // number.
        assertEquals(listOf("139****1111", "800.00元", "线上支付", "整车"),
            listOf(R.id.tv_send_user_phone, R.id.tv_money, R.id.tv_pay_method, R.id.tv_transport_type).map { root.text(it) })

        root.click(R.id.ll_phone_send)
        clickText(root, "确认")
        assertEquals("tel:13900001111", shadowOf(app).nextStartedActivity.data.toString())
        /** Opens the delivery address in the map app at this place of the menu. */
        fun navigate(packageName: String, index: Int): Uri {
            // Registering the package makes the map app appear installed to the app's check.
            shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })
            Thread.sleep(550) // the same view takes one tap per half second
            root.click(R.id.end_address_detail)
            // The menu of map apps is drawn into the activity's window, so the test waits for one
            // of its labels.
            TestServer.waitFor { find(root, "高德地图") != null }
            menu(root).let {
                // A touch down at (1, 1) reaches the list before the item click, in the order a
                // real tap gives.
                it.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
                // Builds the row view for index and clicks it, passing index as both position and
                // id.
                it.performItemClick(it.adapter.getView(index, null, it), index, index.toLong())
            }
            TestServer.waitFor { shadowOf(app).peekNextStartedActivity() != null }
            return shadowOf(app).nextStartedActivity.data
        }
        // Menu entry 0 opens a route URI built from the order's destination coordinates, with the
        // address passed through Uri.encode.
        assertEquals("amapuri://route/plan?sourceApplication=demoapp&dlat=31.221&dlon=121.544&dname=${Uri.encode(address)}&dev=0&t=0",
            navigate("com.autonavi.minimap", 0).toString())
        // Menu entry 2 opens a URI whose to parameter holds the address unchanged.
        assertEquals(address, navigate("com.tencent.map", 2).getQueryParameter("to"))
        clickText(root, "分享")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Choosing the first share target is expected to set the driver's shareAmount on the
        // server to 37.5.
        TestServer.waitFor { driver()["shareAmount"].asDouble == 37.5 }

        root.click(R.id.tv_get_order)
        // Accepting goes through CheckGetOrderDialog; its agree button sends the accept.
        ShadowDialog.getLatestDialog().let { assertTrue(it is CheckGetOrderDialog); it.findViewById<View>(R.id.tv_agree).performClick() }
        TestServer.waitFor { detail.isFinishing }
        val mine = shadowOf(detail).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, mine.component?.className)
        // The started detail gets orderType "1" and the accepted carOrderId.
        assertEquals(listOf("1", 1), listOf(mine.getStringExtra("orderType"), mine.getIntExtra("carOrderId", 0)))
        TestServer.waitFor { !list.ids().contains(1) }
        // On the server the accepted order gets status "2" and driver 1.
        assertEquals(listOf("2", 1), listOf(order(1)["status"].asString, order(1)["driver"].asInt))
        assertEquals(Lifecycle.State.RESUMED, Robolectric.buildActivity(OrderDetailActivity::class.java, mine).setup().get().lifecycle.currentState)
    }

    @Test
    fun onlyACertifiedDriverAcceptsFromTheRowAndAGoneOrderClosesItsDetail() {
        val home = home()
        val page = freight(home)
        page.click(R.id.ll_top_all)
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.ids().containsAll(listOf(2, 3)) }
        // Status 0: tapping the row opens certification instead of the detail.
        App.sgUserDriverstatu = 0
        list.row(list.ids().indexOf(2)).performClick()
        assertEquals(UserCertificationActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // Status 1: the row's accept button opens the certification status screen.
        App.sgUserDriverstatu = 1
        list.row(list.ids().indexOf(2)).click(R.id.tv_get_order)
        assertEquals(CertificationStatusActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // Status 2: the row's accept button opens the confirm dialog and the order is accepted.
        App.sgUserDriverstatu = 2
        list.row(list.ids().indexOf(2)).click(R.id.tv_get_order)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        // Waiting for order 3 to stay while order 2 goes shows that only the accepted order is
        // removed.
        TestServer.waitFor { !list.ids().contains(2) && list.ids().contains(3) }
        assertEquals(2, shadowOf(home).nextStartedActivity.getIntExtra("carOrderId", 0))
        assertEquals("2", order(2)["status"].asString)

        // No order has id 99, so the detail screen finishes itself and shows a toast.
        val gone = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("carOrderId", 99)).setup().get()
        TestServer.waitFor { gone.isFinishing }
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePositionIsReportedEveryTwoMinutesWhileLoggedIn() {
        home()
        // generateSequence stops at the first null, and first() takes only the first service
        // started after the home screen opened.
        val start = generateSequence { shadowOf(app).nextStartedService }.first()
        assertEquals(PositionService::class.java.name, start.component?.className)
        // started again before the upload ends: one upload, and the wake lock is let go
        val service = Robolectric.buildService(PositionService::class.java, start).create().startCommand(0, 1).startCommand(0, 2)
        // The position is the fix from setUp as "longitude,latitude", and the province comes back
        // from the Geocoding shadow set in @Config.
        TestServer.waitFor { driver()["position"]?.asString == "120.783,30.747" }
        assertEquals("浙江省", driver()["positionProvince"].asString)
        TestServer.waitFor { !ShadowPowerManager.getLatestWakeLock().isHeld }

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The next run is scheduled 120 000 ms ahead, two minutes.
        assertEquals(120_000L, alarm.triggerAtTime - SystemClock.elapsedRealtime())
        // count() drains every queued service start so that only the start caused by the alarm is
        // seen next.
        generateSequence { shadowOf(app).nextStartedService }.count()
        alarms.fireAlarm(alarm)
        TestServer.waitFor { shadowOf(app).peekNextStartedService() != null }
        assertEquals(PositionService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        App.clearLoginData()
        driver().remove("position")
        service.startCommand(0, 3)
        // After logout no upload is expected, so the wait is meant to run out; runCatching
        // swallows that timeout and the check below decides.
        runCatching { TestServer.waitFor(1) { driver().has("position") } }
        assertNull(driver()["position"])

        // without the location permission nothing is located and the wake lock is not kept
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        service.startCommand(0, 4)
        // The wake lock is no longer held right after the start command, without waiting.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun theOtherPositionServiceLetsItsWakeLockGoWhenStartedDuringAFailedFixsUpload() {
        login()
        // With no last known fix, the upload expected below is "0,0".
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        // Every media source gets a 500 ms duration and no preparation delay, so any MediaPlayer
        // created during the test has media info to prepare with.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val service = Robolectric.buildService(PositionService2::class.java).create()
        // create alone takes the wake lock, before any start command.
        TestServer.waitFor { ShadowPowerManager.getLatestWakeLock()?.isHeld == true }
        service.startCommand(0, 1)
        TestServer.waitFor { driver()["position"]?.asString == "0,0" }
        TestServer.waitFor { !ShadowPowerManager.getLatestWakeLock().isHeld }
    }

    @Test
    fun aNewerVersionOffersTheUpdateAndTheSameVersionDoesNot() {
        val intent = login()
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        // The version the server starts with offers no update; the wait is expected to time out
        // and runCatching swallows the timeout.
        runCatching { TestServer.waitFor(2) { ShadowAlertDialog.getLatestAlertDialog() != null } }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // older, though its last part has more digits: the main screen, and the older ones, offer nothing
        db().addProperty("appVersion", "0.9.10")
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragmentCopy()).commitNow()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Nothing is expected within the wait: neither an AlertDialog nor the update permission
        // prompt in MainActivity's window.
        runCatching { TestServer.waitFor(2) { ShadowAlertDialog.getLatestAlertDialog() != null || find(main.window.decorView, "应用更新权限") != null } }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(find(main.window.decorView, "应用更新权限"))
        db().addProperty("appVersion", "1.0.1")
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        TestServer.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // With a newer version the update dialog appears with that title.
        assertEquals("新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun aPermissionPromptIsOfferedOnceADay() {
        // Stores a time exactly one day earlier (86 400 000 ms); the first check passes, and the
        // same check straight after does not.
        SPUtils.getInstance().put("isRequestPermission_1", System.currentTimeMillis() - 86_400_000L)
        assertEquals(listOf(true, false), listOf(CommonUtils.isRequestPermission(1), CommonUtils.isRequestPermission(1)))
    }

    @Test
    fun aViewedOrderIsInTheFindGoodsHistoryUntilCleared() {
        val home = home()
        val page = freight(home)
        page.click(R.id.ll_top_all)
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.ids().contains(3) }
        list.row(list.ids().indexOf(3)).performClick()
        Robolectric.buildActivity(DetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        // Opening order 3's detail adds one entry to the driver's browse history on the server.
        TestServer.waitFor { driver().getAsJsonArray("browse")?.size() == 1 }
        // Tab 3 holds MeFragment, whose grid has the find-goods history entry.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        val grid = home.supportFragmentManager.fragments.filterIsInstance<MeFragment>().first().requireView().findViewById<RecyclerView>(R.id.grid_rv)
        grid.row((grid.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as ItemModel).title == "找货记录" }).performClick()
        val records = Robolectric.buildActivity(FindGoodsRecordActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Of the history fragments, the one with type 1 lists viewed orders.
        val viewed = records.supportFragmentManager.fragments.filterIsInstance<FindGoodsRecordFragment>().first { it.type == 1 }
            .requireView().findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { viewed.ids() == listOf(3) }
        assertEquals("嘉兴市·秀洲区", viewed.row(0).text(R.id.start_address))
        val browsed = records.supportFragmentManager.fragments.filterIsInstance<FindGoodsRecordFragment>().first { it.type == 1 }
        assertEquals(2, TestServer.pageAfterADrop(browsed, browsed.requireView().findViewById(R.id.srl_content)))

        // Clearing goes through a confirm step in the activity's window before the server's browse
        // list is emptied.
        clickText(records.window.decorView, "清空")
        clickText(records.window.decorView, "确认")
        TestServer.waitFor { viewed.ids().isEmpty() }
        assertEquals(0, driver().getAsJsonArray("browse").size())
    }

    @Test
    fun aNewOrderPushChimesAndShowsItsRoute() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, login()).setup()
        TestServer.waitFor { App.cityName == "嘉兴市" }
        // The push arrives as a new intent on the running home screen; its origin and destination
        // become the list's filter.
        controller.newIntent(Intent().putExtra("notificationMessage", NotificationModel("浙江省", "杭州市", "余杭区", "安徽省", "合肥市", "蜀山区")))
        val page = freight(controller.get())
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.ids() == listOf(5) }
        assertEquals(listOf("杭州市", "合肥市"), listOf(page.text(R.id.tv_start_area), page.text(R.id.tv_end_area)))

        // Skips other started services until the sound service's start intent is found.
        val sound = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == PlaySoundService::class.java.name }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        var player: ShadowMediaPlayer? = null
        // Captures the shadow of the player the service creates, so its state can be checked after
        // the start.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        Robolectric.buildService(PlaySoundService::class.java, sound).create().startCommand(0, 1)
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
    }

    @Test
    fun theBannersComeThroughTheSecondHttpStack() {
        // Built directly, with no screen, so only the view model and its own HTTP stack are
        // involved.
        val model = DataViewModel()
        model.getShuffling()
        // shufflingData holds a VmState; the data is read only after it turns Success.
        TestServer.waitFor { model.shufflingData.value is VmState.Success }
        val banners = (model.shufflingData.value as VmState.Success).data!!
        assertEquals(2, banners.size)
        assertTrue(banners[0].figureUrl.endsWith("/files/banner1.png"))
    }

    @Test
    fun theOlderHomeAndDetailScreensOpen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, login()).setup().get()
        val older = HomeFragmentCopy()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, older).commitNow()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val copy = Robolectric.buildActivity(DetailActivityCopy::class.java, Intent().putExtra("carOrderId", 1)).setup().get()
        // The condition is always false, so this only lets two rounds of background work run
        // before the checks; runCatching swallows the timeout.
        runCatching { TestServer.waitFor(2) { false } }
        assertFalse(main.isFinishing || copy.isFinishing)
        assertTrue(older.isResumed)

        // without a fix the older home lists from the stored position
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        val n = queries.size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Returns only once MainActivity has sent a new order query.
        lastQuery(n)

        // a page that failed to load is asked for again
        assertEquals(2, TestServer.pageAfterADrop(older, older.requireView().findViewById(R.id.srl_content)))
    }
}
