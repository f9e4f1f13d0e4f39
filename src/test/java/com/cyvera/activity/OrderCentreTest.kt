/*
 * Robolectric tests of the driver's order flow. Each test logs in, opens the order centre tab and
 * changes order stages by tapping list rows, detail buttons and dialogs, then polls the UI until
 * it agrees. Some setup and checks bypass the app: server() calls the backend directly with the
 * saved token, either to change an order behind the app's back or to read carOrderStatus. Started
 * screens are popped from the application's record of starts, and the next screen is built from
 * the popped intent. Picture selection is faked by a temp PNG returned as the selector's result,
 * and a fixed last known GPS location answers the position lookups.
 */
package com.cyvera.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cb.ratingbar.CBRatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.cyvera.R
import com.cyvera.Geocoding
import com.cyvera.TestServer
import com.cyvera.activity.login.MyOrderActivity
import com.cyvera.app.App
import com.cyvera.fragment.MeFragment
import com.cyvera.fragment.MyOrderFragment
import com.cyvera.fragment.ShipmentFragment
import com.cyvera.model.MyOrderModel
import com.cyvera.view.CancerOrderDialog
import com.cyvera.view.CheckArriveActivityDialog
import com.cyvera.view.CheckArriveDialog
import com.cyvera.view.CheckGetGoodDialog
import com.cyvera.view.PositionPermissionDialog
import com.cyvera.view.QRCodeDialog
import com.cyvera.viewModel.UserViewModel
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.xuexiang.xui.widget.edittext.MultiLineEditText
import com.zensatra.base.exception.AppException
import com.zensatra.base.state.VmState
import com.zensatra.base.ui.MultiView
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The order centre, working a taken order, surcharge and QR pay, rating the shipper, evaluations. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Geocoding::class])
class OrderCentreTest {

    /**
     * The Robolectric application, fetched again on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
        // The fix is stamped with the current time. When the driver's position is later read, it
        // yields longitude 120.76 and latitude 30.75, which App.driverAddress shows as
        // "120.76,30.75".
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).also { it.longitude = 120.76; it.latitude = 30.75; it.time = System.currentTimeMillis() })
    }

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Grants fine location at the application level. Tests do this before a screen asks, or just
     * before delivering a permission result by hand.
     */
    private fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /** What the server holds: the request goes straight to it with the driver's token. */
    private fun server(path: String): JSONObject {
        // The call is synchronous on the test thread, and the token comes from SPUtils. It only
        // works after home() has logged in, and a missing body or non-JSON reply throws.
        val request = Request.Builder().url(App.server + "/zysj/" + path).header("token", SPUtils.getInstance().getString("token")).build()
        return JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
    }

    /**
     * Statuses are compared as the strings the server holds. For example, a taken order reads "2"
     * before it is loaded and "5" after.
     */
    private fun status(id: Int) = server("order/queryDetails/$id").getJSONObject("result").getString("carOrderStatus")

    private fun home(): HomeActivity {
        // Logs in with the fixed account and builds the home screen from the intent that the login
        // started, so the home screen gets the same extras a real start would.
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        login.findViewById<EditText>(R.id.et_password).setText("abc123")
        login.findViewById<TextView>(R.id.tv_login).performClick()
        TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /** The 订单 tab of the main screen. */
    private fun orders(home: HomeActivity): MyOrderFragment {
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        // single() throws unless exactly one MyOrderFragment is attached.
        return home.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().single()
    }

    private fun MyOrderFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_list)

    /**
     * Reads carOrderId from each row's model in adapter order. Only MyOrderModel rows are
     * expected.
     */
    private fun MyOrderFragment.ids() = (list().adapter as BaseQuickAdapter<*, *>).data.map { (it as MyOrderModel).carOrderId }

    /** Taps a top tab and waits for the orders it lists. */
    private fun MyOrderFragment.show(tab: Int, vararg expected: Int) {
        requireView().findViewById<View>(tab).performClick()
        // The ids must match exactly and in order, so an extra, missing or reordered row keeps the
        // wait going.
        TestServer.waitFor { ids() == expected.toList() }
    }

    private fun RecyclerView.row(i: Int): View {
        // The list is not laid out in these tests until this runs, and without it no view holder
        // is bound for the position, so the !! would throw. The width is exactly 1080 and the
        // height may be up to 20000, which leaves room to bind the short lists used here.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Lays out and reads one row per adapter item, so it lists a text view's contents in data
     * order.
     */
    private fun RecyclerView.texts(id: Int) = (0 until (adapter as BaseQuickAdapter<*, *>).data.size).map { row(it).text(id) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A second tap on a view within half a second is dropped by the app, so a repeated tap waits. */
    private fun tapAgain(v: View) {
        Thread.sleep(550)
        v.performClick()
    }

    /**
     * Takes the last shown dialog of the type, which is the newest after a dialog has been
     * reopened. It throws if none of that type was shown.
     */
    private inline fun <reified D : Dialog> dialog(): D = ShadowDialog.getShownDialogs().filterIsInstance<D>().last()

    private fun toast(text: String) = TestServer.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The next screen of the given kind that was started (other starts before it are passed over). */
    private inline fun <reified A : Activity> started(): Intent =
        generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == A::class.java.name }

    /**
     * Builds and runs the matched screen with the started intent, so it receives the extras the
     * app passed.
     */
    private inline fun <reified A : Activity> next(): A = Robolectric.buildActivity(A::class.java, started<A>()).setup().get()

    /** Taps the add tile of a picture grid: the picture selector opens. */
    private fun openPicker(grid: RecyclerView) {
        // The add tile is the last item of the grid.
        grid.row(grid.adapter!!.itemCount - 1).findViewById<View>(R.id.fiv).performClick()
        // Starts are popped until one from the picture selector library is found; the assertion
        // fails if none was started.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component!!.className.startsWith("com.luck.picture.lib") })
    }

    /** What the picture selector hands back: one picture the test made. */
    private fun picked(): Intent {
        // A 40×30 RGB PNG written to a temp file.
        val picture = File.createTempFile("receipt", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Both the path and the compressed path point at the file, and it is flagged as
        // compressed, so either path leads to the same picture.
        val media = LocalMedia().apply { path = picture.path; compressPath = picture.path; isCompressed = true }
        return Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media))
    }

    /** Opens the detail of the only order in a tab of the order centre. */
    private fun detail(orders: MyOrderFragment, tab: Int, id: Int): OrderDetailActivity {
        orders.show(tab, id)
        orders.list().row(0).performClick()
        val detail = next<OrderDetailActivity>()
        // The detail loads after it starts, so the wait is on its order number: id 10 shows as
        // "SG100010".
        TestServer.waitFor { detail.text(R.id.tv_order_num) == "SG1000$id" }
        return detail
    }

    @Test
    fun orderCentreCancelsLoadsAndDeliversFromTheList() {
        val orders = orders(home())
        // Taking order 1 directly on the server puts it in the waiting list next to order 10.
        server("order/getOrder?carOrderId=1")
        orders.show(R.id.ll_wait_transport, 1, 10)
        assertEquals(listOf("待装货", "待装货"), orders.list().texts(R.id.tv_order_status))
        // Cancelling the second row (order 10) with a reason removes it from the list, and the
        // server then holds status "1" for it.
        orders.list().row(1).findViewById<View>(R.id.tv_cancer_order).performClick()
        dialog<CancerOrderDialog>().findViewById<MultiLineEditText>(R.id.et_reason).editText.setText("车辆故障")
        dialog<CancerOrderDialog>().findViewById<View>(R.id.tv_agree).performClick()
        TestServer.waitFor { orders.ids() == listOf(1) }
        assertEquals("1", status(10))

        // Confirming the load of order 1 empties the waiting list and moves the order to "5".
        orders.list().row(0).findViewById<View>(R.id.tv_get_goods).performClick()
        dialog<CheckGetGoodDialog>().findViewById<View>(R.id.rr_commit).performClick()
        TestServer.waitFor { orders.ids().isEmpty() }
        assertEquals("5", status(1))

        orders.show(R.id.ll_transport_ing, 1, 11)
        orders.list().row(1).findViewById<View>(R.id.tv_check_arrive).performClick()
        val arrive = dialog<CheckArriveDialog>()
        openPicker(arrive.findViewById(R.id.recycler))
        // This dialog was opened from the list, so the picker's result goes straight to the
        // fragment, which owns the request.
        orders.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked())
        arrive.findViewById<View>(R.id.rr_commit).performClick()
        TestServer.waitFor { orders.ids() == listOf(1) }
        assertEquals("7", status(11))
        // The receipt picture was uploaded, and the server stores a name ending in ".png".
        assertTrue(server("order/queryDetails/11").getJSONObject("result").getString("receipts").endsWith(".png"))

        orders.show(R.id.ll_finish, 11, 12)
        // Of orders 11 and 12 in the finished tab, only the first row offers an evaluation.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { orders.list().row(it).findViewById<View>(R.id.tv_go_evaluate).visibility })
    }

    @Test
    fun eachListOpensTheDetailOfItsStage() {
        val home = home()
        val orders = orders(home)
        orders.show(R.id.ll_transport_ing, 11)
        orders.show(R.id.ll_wait_pay, 10)
        orders.show(R.id.ll_all, 10, 11, 12)
        // Each row of the all tab opens the detail with an orderType matching the order's stage:
        // orders 10, 11 and 12 give "1", "2" and "3".
        val types = (0..2).map {
            orders.list().row(it).performClick()
            started<OrderDetailActivity>().let { i -> i.getStringExtra("orderType") + ":" + i.getIntExtra("carOrderId", 0) }
        }
        assertEquals(listOf("1:10", "2:11", "3:12"), types)

        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        home.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single().requireView().findViewById<View>(R.id.ll_driving).performClick()
        // The driving entry on the Me tab opens a separate order screen, which lists only order
        // 11, the one in transit.
        val mine = next<MyOrderActivity>().supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().single()
        TestServer.waitFor { mine.ids() == listOf(11) }

        val centre = Robolectric.buildActivity(ShipmentActivity::class.java, Intent(app, ShipmentActivity::class.java).putExtra("index", 1)).setup().get()
        // The fragment is picked by its orderType argument "2", the same type the in-transit
        // detail receives.
        val transit = centre.supportFragmentManager.fragments.filterIsInstance<ShipmentFragment>().first { it.arguments?.getString("orderType") == "2" }
        val list = transit.requireView().findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals("运输中", list.row(0).text(R.id.tv_status))
        assertEquals("订单编号：SG100011", list.row(0).text(R.id.tv_order_num))
        list.row(0).performClick()
        val intent = started<OrderDetailActivity>()
        assertEquals("2", intent.getStringExtra("orderType"))
        assertEquals(11, intent.getIntExtra("carOrderId", 0))
        // a page that failed to load is asked for again
        assertEquals(2, TestServer.pageAfterADrop(transit, transit.requireView().findViewById(R.id.srl_content)))
        // The order centre list gets the same page check as the shipment list, each with its own
        // refresh layout.
        assertEquals(2, TestServer.pageAfterADrop(orders, orders.requireView().findViewById(R.id.srl_content)))
    }

    @Test
    fun aTakenOrderIsLoadedAtMyPositionThenDeliveredWithAReceipt() {
        var detail = detail(orders(home()), R.id.ll_wait_transport, 10)
        // For a taken order the detail offers loading and cancelling, and shows the receiver and
        // the payment method.
        assertEquals("确认装货", detail.text(R.id.commit_order))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.commit_cancer).visibility)
        assertEquals("卫收货", detail.text(R.id.tv_receive_name))
        assertEquals("到付", detail.text(R.id.tv_pay_method))
        detail.findViewById<View>(R.id.commit_order).performClick()
        // Agreeing to the position dialog makes the detail request location permission.
        dialog<PositionPermissionDialog>().findViewById<View>(R.id.tv_agree).performClick()
        TestServer.waitFor { shadowOf(detail).lastRequestedPermission != null }
        val asked = shadowOf(detail).lastRequestedPermission
        grantLocation()
        // The shadow only records the request, so the test grants the permission and delivers the
        // result itself.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        TestServer.waitFor { detail.isFinishing }
        assertEquals("5", status(10))
        // The load was confirmed at the fixed GPS location, stored longitude first.
        assertEquals("120.76,30.75", App.driverAddress)

        // A finished detail starts the detail of the order's next stage. The variable's type picks
        // OrderDetailActivity for next().
        detail = next()
        TestServer.waitFor { detail.text(R.id.commit_order) == "确认送达" && detail.text(R.id.tv_order_num) == "SG100010" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rr_freight_collext).visibility)
        // After loading, the freight-collect block shows and cancelling is no longer offered.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.commit_cancer).visibility)
        detail.findViewById<View>(R.id.commit_order).performClick()
        val arrive = dialog<CheckArriveActivityDialog>()
        openPicker(arrive.findViewById(R.id.recycler))
        // Here the delivery dialog belongs to the detail, so the picker's result goes to the
        // activity.
        shadowOf(detail).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked())
        arrive.findViewById<View>(R.id.rr_commit).performClick()
        TestServer.waitFor { detail.isFinishing }
        assertEquals("7", status(10))

        detail = next()
        // The uploaded receipt shows as one image in the delivered order's detail.
        TestServer.waitFor { detail.findViewById<MultiView>(R.id.mut_imageList).childCount == 1 }
        assertEquals("立即评价", detail.text(R.id.commit_order))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rr_hzd).visibility)
        detail.findViewById<View>(R.id.commit_order).performClick()
        val rate = started<goEvaluationActivity>()
        assertEquals(10, rate.getIntExtra("id", 0))
        // The rating screen's OK result with type "1" hides the detail's evaluate button.
        shadowOf(detail).receiveResult(rate, Activity.RESULT_OK, Intent().putExtra("type", "1"))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.commit_order).visibility)
    }

    @Test
    fun aRefusedConfirmTriedAgainOpensTheNextStageOnce() {
        grantLocation()
        val detail = detail(orders(home()), R.id.ll_wait_transport, 10)
        // The order is cancelled on the server after the detail has loaded, so the first confirm
        // is refused with "订单不存在".
        server("order/cancelOrder?carOrderId=10&qxReason=x")
        detail.findViewById<View>(R.id.commit_order).performClick()
        toast("订单不存在")
        // Taking the order again on the server makes the retried confirm succeed.
        server("order/getOrder?carOrderId=10")
        tapAgain(detail.findViewById(R.id.commit_order))
        TestServer.waitFor { detail.isFinishing }
        // Both taps together must start the next detail exactly once.
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == OrderDetailActivity::class.java.name })
    }

    @Test
    fun cancellingATakenOrderNeedsAReason() {
        val detail = detail(orders(home()), R.id.ll_wait_transport, 10)
        detail.findViewById<View>(R.id.commit_cancer).performClick()
        val agree = dialog<CancerOrderDialog>().findViewById<View>(R.id.tv_agree)
        // An empty reason is refused and the order stays at "2".
        agree.performClick()
        toast("请输入取消理由")
        assertEquals("2", status(10))
        // A reason made only of spaces is refused the same way. The toast record is cleared first,
        // because the message is identical to the one before.
        dialog<CancerOrderDialog>().findViewById<MultiLineEditText>(R.id.et_reason).editText.setText("   ")
        ShadowToast.reset()
        tapAgain(agree)
        toast("请输入取消理由")
        assertEquals("2", status(10))
        dialog<CancerOrderDialog>().findViewById<MultiLineEditText>(R.id.et_reason).editText.setText("货主改期")
        tapAgain(agree)
        TestServer.waitFor { detail.isFinishing }
        // Only a real reason cancels the order, which moves it to "1".
        assertEquals("1", status(10))
    }

    @Test
    fun deliveryNeedsAReceipt() {
        grantLocation()
        val orders = orders(home())
        val detail = detail(orders, R.id.ll_transport_ing, 11)
        detail.findViewById<View>(R.id.commit_order).performClick()
        // Delivery from the detail's dialog without a picture is refused.
        dialog<CheckArriveActivityDialog>().findViewById<View>(R.id.rr_commit).performClick()
        toast("请上传回执单")

        orders.list().row(0).findViewById<View>(R.id.tv_check_arrive).performClick()
        // The list row's delivery dialog must refuse too. The record is cleared because the
        // expected toast text is the same as before.
        ShadowToast.reset()
        dialog<CheckArriveDialog>().findViewById<View>(R.id.rr_commit).performClick()
        toast("请上传回执单")
        // Neither refusal changed the order, which is still "5".
        assertEquals("5", status(11))
    }

    @Test
    fun auditStateAndPaymentShowOnTheDetail() {
        val detail = detail(orders(home()), R.id.ll_transport_ing, 11)
        // The detail renders from this view model LiveData, so posting altered copies of the
        // loaded order re-renders it without the server.
        val data = ViewModelProvider(detail).get(UserViewModel::class.java).centerQueryTransitDetailData
        val loaded = (data.value as VmState.Success).data!!
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rr_show_add_price).visibility)

        // With audit state 3 the refusal reason is shown and the button stays usable; with audit
        // state 1 the button reads "审核中" and is disabled.
        data.value = VmState.Success(loaded.copy(carOrderAuditState = 3, carOrderAuditWhy = "回执单不清晰"))
        assertEquals("审核失败，拒绝理由：回执单不清晰", detail.text(R.id.tv_reason))
        assertTrue(detail.findViewById<View>(R.id.commit_order).isEnabled)
        data.value = VmState.Success(loaded.copy(carOrderAuditState = 1))
        assertEquals("审核中", detail.text(R.id.commit_order))
        assertFalse(detail.findViewById<View>(R.id.commit_order).isEnabled)

        // With spell 1, pay-for value 3 hides the surcharge block and shows "面议" as the money.
        // Pay-for 0 shows the block and the "线上支付" payment method.
        data.value = VmState.Success(loaded.copy(spell = 1, carOrderPayfor = 3))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rr_show_add_price).visibility)
        assertEquals("面议", detail.text(R.id.tv_money))
        data.value = VmState.Success(loaded.copy(spell = 1, carOrderPayfor = 0))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rr_show_add_price).visibility)
        assertEquals("线上支付", detail.text(R.id.tv_pay_method))

        // Rounds to at most two decimals and drops trailing zeros: 3.456 gives "3.46", 12.0 gives
        // "12" and 0.5 stays "0.5".
        assertEquals(listOf("3.46", "12", "0.5"), listOf(3.456, 12.0, 0.5).map { detail.getNoMoreThanTwoDigits(it) })
    }

    @Test
    fun carpoolSurchargeIsQuotedSubmittedAndShownAsAQrCode() {
        val detail = detail(orders(home()), R.id.ll_wait_transport, 10)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rr_show_add_price).visibility)
        detail.findViewById<EditText>(R.id.et_volume).setText("10")
        detail.findViewById<EditText>(R.id.et_weight).setText("800")
        // Volume 10 and weight 800 are quoted by the server as a surcharge of 450.00.
        detail.findViewById<View>(R.id.tv_get_price).performClick()
        TestServer.waitFor { detail.text(R.id.tv_bk_money) == "补款金额:450.00元" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_check_price).visibility)
        detail.findViewById<View>(R.id.tv_check_price).performClick()
        toast("已提交补款订单")
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_bk_status).visibility)

        // Choosing the WeChat option before asking for the QR code sets the dialog's payment type.
        detail.findViewById<View>(R.id.rr_wx).performClick()
        detail.findViewById<View>(R.id.tv_qr_code).performClick()
        TestServer.waitFor { ShadowDialog.getShownDialogs().any { it is QRCodeDialog } }
        val qr = dialog<QRCodeDialog>()
        assertEquals("微信扫码支付", qr.findViewById<TextView>(R.id.tv_qr_type).text.toString())
        assertEquals("支付价格:900.00元", qr.findViewById<TextView>(R.id.tv_qr_price).text.toString())
        assertTrue(qr.findViewById<ImageView>(R.id.img_qr_code).drawable is BitmapDrawable)
        // The server now records the surcharge (bkState true, difference 450) but no payment time,
        // since showing the QR code does not pay.
        val held = server("order/queryDetails/10").getJSONObject("result")
        assertTrue(held.getBoolean("bkState"))
        assertEquals(450.0, held.getDouble("bkDifference"), 0.0)
        assertTrue(held.isNull("payTime"))
    }

    @Test
    fun ratingTheShipperShowsInMyEvaluations() {
        val home = home()
        // Delivering order 11 on the server puts it in the finished tab ahead of order 12.
        server("order/notarizeDelivery?carOrderId=11&receipts=r.png")
        val orders = orders(home)
        orders.show(R.id.ll_finish, 11, 12)
        orders.list().row(0).findViewById<View>(R.id.tv_go_evaluate).performClick()
        val rate = next<goEvaluationActivity>()
        TestServer.waitFor { rate.text(R.id.tv_good_info) == "货品信息：农产品/1300kg/9m³/18件" }
        val stars = rate.findViewById<CBRatingBar>(R.id.message_bar)
        // Both rating bars start at 100.
        assertEquals(listOf(100f, 100f), listOf(stars.starProgress, rate.findViewById<CBRatingBar>(R.id.num_bar).starProgress))
        // The bar needs a size before the touch can be mapped onto its stars.
        stars.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        stars.layout(0, 0, 500, 100)
        // The touch lands at x 350 of the 500-pixel bar; the evaluation list later shows this
        // rating as 80.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 350f, 50f, 0))
        rate.findViewById<MultiLineEditText>(R.id.user_hint).editText.setText("装卸顺利")
        openPicker(rate.findViewById(R.id.recycler))
        shadowOf(rate).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked())
        rate.findViewById<View>(R.id.pull_ok).performClick()
        TestServer.waitFor { rate.isFinishing }
        assertEquals("1", shadowOf(rate).resultIntent.getStringExtra("type"))
        // Rating moves the order on the server from "7" to "8", and the list then hides the row's
        // evaluate button.
        assertEquals("8", status(11))
        TestServer.waitFor { orders.list().row(0).findViewById<View>(R.id.tv_go_evaluate).visibility == View.GONE }

        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        home.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single().requireView().findViewById<View>(R.id.rr_my_evaluate).performClick()
        val list = next<MyEvaluationListActivity>().findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        // The new evaluation is listed first, before the one the server already held, with its
        // rating and its single picture.
        assertEquals(listOf("装卸顺利", "货主很配合，结算及时"), list.texts(R.id.content))
        assertEquals(80f, list.row(0).findViewById<CBRatingBar>(R.id.message_bar).starProgress)
        assertEquals(1, list.row(0).findViewById<MultiView>(R.id.imageList).childCount)
    }

    @Test
    fun evaluationsReceivedAndGivenAreListed() {
        val home = home()
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        val me = home.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single().requireView()
        me.findViewById<View>(R.id.rr_driver_evaluate).performClick()
        val screen = next<evaluationListActivity>()
        val received = screen.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { (received.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        // The received list shows the one evaluation the server holds for this driver, with the
        // shipper's name and text.
        assertEquals("张老板", received.row(0).text(R.id.user_name))
        assertEquals("司机准时到达，装卸细心", received.row(0).text(R.id.content))
        // after two refreshes a failure is told once
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.srl_content)
        repeat(2) { screen.onRefresh(refresh) }
        // The condition never holds, so this call only waits for its limit, and runCatching
        // discards whatever it throws.
        runCatching { TestServer.waitFor(1) { false } } // both answered
        ShadowToast.reset()
        // The toast record is cleared, then an error is posted to the list's LiveData, and the
        // main looper is run so the observer reacts before toasts are counted.
        ViewModelProvider(screen).get(UserViewModel::class.java).getSelectUserOrderData.value = VmState.Error(AppException("网络异常"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowToast.shownToastCount())

        me.findViewById<View>(R.id.rr_my_evaluate).performClick()
        val given = next<MyEvaluationListActivity>().findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { (given.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals("货主很配合，结算及时", given.row(0).text(R.id.content))
        // The given list also shows the order amount, formatted with two decimals and a unit.
        assertEquals("750.00元", given.row(0).text(R.id.tv_money))
        assertEquals(80f, given.row(0).findViewById<CBRatingBar>(R.id.message_bar).starProgress)
    }
}
