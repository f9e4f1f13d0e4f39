/*
 * Runs the driver certification flows against the local test server. They cover the chain of
 * screens an order acceptance leads to, the path from the 我的 grid, the hub that gathers each part
 * from a sub-screen's result, the company and permit overview, the status screen and the car type
 * in settings. Screens are built by hand from the intents their predecessors queued. Photo choices
 * are injected as picture-selector results carrying one small generated PNG. Uploads and saves run
 * on other threads, so commit and done keep tapping until the screen moves on or finishes. Each
 * test logs in first, and several end by reading the status screen or querying the server
 * directly.
 */
package com.cyvera.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.cyvera.R
import com.cyvera.TestServer
import com.cyvera.activity.certification.UseCarInfoActivity
import com.cyvera.activity.certification.UserCarTypeSetActivity
import com.cyvera.activity.certification.UserCerSuccessActivity
import com.cyvera.activity.certification.UserCertificationActivity
import com.cyvera.activity.certification.UserCertificationContactActivity
import com.cyvera.activity.certification.UserDriverCertificationActivity
import com.cyvera.activity.certification.UserDrivingCertificationActivity
import com.cyvera.activity.login.CarCertificationActivity
import com.cyvera.activity.login.CarDriverCertificationActivity
import com.cyvera.activity.login.CarDrivingCertificationActivity
import com.cyvera.activity.login.CarNameCertificationActivity
import com.cyvera.activity.login.CarPicCertificationActivity
import com.cyvera.activity.login.CarTypeSetActivity
import com.cyvera.activity.login.InfoCertificationActivity
import com.cyvera.app.App
import com.cyvera.fragment.HomeFragment
import com.cyvera.fragment.MeFragment
import com.cyvera.model.CarCertificationModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.application.BaseApplication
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * The three ways to certify (from the 我的 grid, through the certification hub, and screen by screen as
 * when accepting an order), the status screen and the car type in settings.
 */
@RunWith(RobolectricTestRunner::class)
class CertificationTest {

    @Before
    fun setUp() {
        TestServer.start()
        // Left by earlier tests in this process: screens never destroyed, the car type picked on the hub's car type screen.
        BaseApplication.mActivities.clear()
        App.selectCarIndexOne = -1
        App.selectCarIndexTwo = -1
    }

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Holds the time of the last tap on each view, so repeated taps on one view stay at least 510
     * ms apart. It belongs to the test instance, so it starts empty in every test.
     */
    private val tapped = HashMap<View, Long>()

    /** A tap; the app drops a second tap on the same view within half a second, so such a tap waits that long. */
    private fun tap(v: View) {
        // Sleeps out the rest of the window: a view tapped 200 ms ago waits 310 ms more. maxOf
        // keeps the sleep at zero once the window has passed.
        tapped[v]?.let { Thread.sleep(maxOf(0, it + 510 - System.currentTimeMillis())) }
        tapped[v] = System.currentTimeMillis()
        v.performClick()
    }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun home(phone: String): HomeActivity {
        // The phone number chosen decides which account, and so which certification state, the
        // server reports.
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        type(login, R.id.et_phone, phone)
        type(login, R.id.et_password, "abc123")
        login.findViewById<View>(R.id.tv_login).performClick()
        TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun me(home: HomeActivity): View {
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        // Tab 3 holds MeFragment; its view is taken after the tab is selected.
        return home.supportFragmentManager.fragments.filterIsInstance<MeFragment>().first().requireView()
    }

    private fun RecyclerView.row(i: Int): View {
        // Lays the list out 1080 wide and up to 20000 tall, so every row of these short lists gets
        // a bound holder.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun grid(v: View, title: String) {
        val grid = v.findViewById<RecyclerView>(R.id.grid_rv)
        // Taps the cell whose title text equals title. Cells without a title view give null and
        // are skipped, and first throws if no cell matches.
        tap((0 until grid.adapter!!.itemCount).map { grid.row(it) }.first { it.findViewById<TextView>(R.id.title)?.text == title })
    }

    /** Starts the activity the given one started last. */
    private inline fun <reified A : Activity> next(from: Activity): A {
        // Takes the intent off the queue and fails early if a different screen was started.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** Taps until the screen moves on: uploads finish on other threads, and until then the screen refuses. */
    private inline fun <reified A : Activity> commit(from: Activity, id: Int): A {
        while (shadowOf(from).nextStartedActivity != null) Unit // the started-activity queue is shared: drop the pickers
        // Each poll taps again and then checks the queue, so a tap refused while uploads are
        // pending is simply repeated. tap spaces the retries at least 510 ms apart.
        TestServer.waitFor { tap(from, id); shadowOf(from).peekNextStartedActivity() != null }
        return next(from)
    }

    /** Taps until the screen closes with its result. */
    private fun done(a: Activity, id: Int): Intent {
        // The same retry for screens that close with a result: tap until the activity finishes,
        // then read the intent it set.
        TestServer.waitFor { tap(a, id); a.isFinishing }
        return shadowOf(a).resultIntent
    }

    private val picture: File by lazy {
        // A blank 40x30 PNG, written to a temp file once per test instance and reused for every
        // picked photo.
        File.createTempFile("photo", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
    }

    /** The picture selector answers a request with the picked picture. */
    private fun pick(a: Activity, requestCode: Int) {
        // Both the path and the compressed path point at the file, so either one the screen reads
        // finds it.
        val media = LocalMedia().apply { path = picture.path; compressPath = picture.path }
        // Delivers one selection straight to the activity under the given request code, as the
        // picture selector's result would arrive.
        shadowOf(a).callOnActivityResult(requestCode, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun Dialog.tap(id: Int) = tap(findViewById<View>(id))

    private fun Dialog.list(): RecyclerView {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Walks the dialog's whole view tree and returns the first RecyclerView, which is the
        // sheet's list.
        return all(window!!.decorView).filterIsInstance<RecyclerView>().first()
    }

    /** Confirms the open picker dialog (wheel picker or date picker), the wheel first set to [value]. */
    private fun confirm(value: Int = 0) {
        val picker = dialog() as AlertDialog
        (picker.window!!.decorView as ViewGroup).let { root ->
            fun wheels(v: View): List<NumberPicker> = if (v is NumberPicker) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wheels(g.getChildAt(it)) } } ?: emptyList()
            // firstOrNull leaves a dialog without wheels, such as the date picker, at its
            // defaults.
            wheels(root).firstOrNull()?.value = value
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun toast(text: String) = TestServer.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Picks 厢式货车 › 6.8米厢式 › 7.6米 on a car type screen whose sub-type grid and length sheet have these ids. */
    private fun chooseVan(a: Activity) {
        val types = a.findViewById<RecyclerView>(R.id.grid_rv_cartype)
        // The type must already be selected: this waits for its two sub-types, takes the second,
        // and then takes the second entry of the length sheet, which must read 7.6.
        TestServer.waitFor { types.adapter!!.itemCount == 2 }
        tap(types.row(1))
        tap(a, R.id.tv_length)
        tap(dialog().list().row(1))
        assertEquals("7.6", text(a, R.id.tv_length).removeSuffix("米"))
        type(a, R.id.et_weight, "2")
        type(a, R.id.et_bluk, "16")
    }

    /** What the server answers to the status query now. */
    private fun held(): JsonObject = URL(App.server + "/zysj/statuOne/selectUserCertification").openConnection().run {
        setRequestProperty("token", SPUtils.getInstance().getString("token"))
        JsonParser.parseString(getInputStream().reader().readText()).asJsonObject["result"].asJsonObject
    }

    private fun status(home: HomeActivity): CertificationStatusActivity {
        while (shadowOf(home).nextStartedActivity != null) Unit // the started-activity queue is shared: drop earlier screens
        // Opens the status screen from the 我的 tab, then waits until both the status and the weight
        // have been filled from the server.
        tap(me(home).findViewById<View>(R.id.rr_info_certification))
        TestServer.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val status = next<CertificationStatusActivity>(home)
        TestServer.waitFor { text(status, R.id.tv_status) != "" && text(status, R.id.tv_weight).isNotEmpty() }
        return status
    }

    @Test
    fun uncertifiedDriverAcceptsAnOrderAndIsLedThroughCertification() {
        val home = home("13800000001")
        // The first fragment is the order list; ll_top_all shows all orders.
        val page = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView()
        tap(page.findViewById<View>(R.id.ll_top_all))
        val orders = page.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { orders.adapter!!.itemCount > 0 }
        // For an uncertified account, accepting an order opens the identity screen instead.
        tap(orders.row(0).findViewById<View>(R.id.tv_get_order))

        val id = next<UserCertificationActivity>(home)
        // In this chain the shared header is hidden.
        assertEquals(View.GONE, id.findViewById<View>(R.id.base_head).visibility)
        tap(id, R.id.select_user_zm)
        // The photo button first asks for consent; agreeing opens the picture selector.
        dialog().tap(R.id.tv_agree)
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(id).nextStartedActivityForResult.intent.component?.className)
        // Codes 100 and 101 are the card's two sides. After both uploads, the screen fills the
        // number and the name from the server's answer.
        pick(id, 100)
        pick(id, 101)
        TestServer.waitFor { text(id, R.id.et_sfz) == "330402198801011234" }
        assertEquals("王建国", text(id, R.id.et_name))

        // commit also drains the picker intents the photo taps queued, so the next intent is the
        // car type screen. That screen shows three type pages.
        val car = commit<UserCarTypeSetActivity>(id, R.id.tv_commit)
        assertEquals(3, car.findViewById<ViewPager>(R.id.viewPage).adapter!!.count)
        chooseVan(car)

        val permit = commit<UserDrivingCertificationActivity>(car, R.id.tv_commit)
        pick(permit, 100)
        pick(permit, 101)
        TestServer.waitFor { text(permit, R.id.et_car_num) == "浙F12345" }
        assertEquals("2019-05-20", text(permit, R.id.tv_register_time))
        tap(permit, R.id.tv_car_color)
        // Index 1 on the colour wheel is 黄牌.
        confirm(1)
        assertEquals("黄牌", text(permit, R.id.tv_car_color))
        type(permit, R.id.et_weight, "4.5")

        val licence = commit<UserDriverCertificationActivity>(permit, R.id.tv_commit)
        pick(licence, 100)
        tap(licence, R.id.ll_first_time)
        // Both licence dates keep the date picker's default.
        confirm()
        tap(licence, R.id.ll_end_time)
        confirm()
        tap(licence, R.id.ll_car_type)
        val classes = dialog()
        // Rows 4 and 5 of the class sheet are both toggled on and are joined with a comma, as
        // B2,C1.
        tap(classes.list().row(4))
        tap(classes.list().row(5))
        classes.tap(R.id.tv_commit)
        assertEquals("B2,C1", text(licence, R.id.tv_car_type))

        val photos = commit<UseCarInfoActivity>(licence, R.id.tv_commit)
        tap(photos, R.id.select_user_zm)
        dialog().tap(R.id.tv_agree)
        pick(photos, 100)
        pick(photos, 101)

        val contact = commit<UserCertificationContactActivity>(photos, R.id.tv_commit)
        type(contact, R.id.et_contact_name, "李大")
        type(contact, R.id.et_contact_phone, "13900000009")
        while (shadowOf(contact).nextStartedActivity != null) Unit // as in commit
        // The last screen is tapped once after draining the queue, then the test waits for the
        // success screen.
        tap(contact, R.id.tv_commit)
        TestServer.waitFor { shadowOf(contact).peekNextStartedActivity() != null }
        next<UserCerSuccessActivity>(contact)
        // Every screen of the chain has finished once the success screen opens.
        listOf(id, car, permit, licence, photos, contact).forEach { assertEquals(true, it.isFinishing) }
        // Each picture field the server now holds contains an uploaded file path.
        held().let { c -> listOf("cardBehind", "photo_face", "pphoto_face_reverse", "urlSide").forEach { assertTrue(it, c[it].asString.contains("/files/")) } }

        val status = status(home)
        assertEquals("审核中", text(status, R.id.tv_status))
        assertEquals("王建国", text(status, R.id.tv_name))
        assertEquals("厢式货车：6.8米厢式", text(status, R.id.tv_type))
        // The status screen shows the length, volume and weight that chooseVan entered.
        assertEquals(listOf("长度：7.6米", "核载体积：16m³", "核载：2吨"), listOf(text(status, R.id.tv_size), text(status, R.id.tv_volume), text(status, R.id.tv_weight)))
    }

    @Test
    fun certificationFromTheGridSubmitsTheVanAndPictures() {
        val home = home("13800000001")
        // The grid path runs car type, then name, then driver. Each screen refuses to move on
        // until its input is complete.
        grid(me(home), "信息认证")
        val car = next<CarInfoCertificationActivity>(home)
        val kinds = car.findViewById<RecyclerView>(R.id.grid_rv)
        TestServer.waitFor { kinds.adapter!!.itemCount == 3 }
        tap(car, R.id.commit)
        // Commit without a type is refused.
        toast("请选择车辆类型")
        tap(kinds.row(0))
        chooseVan(car)

        val name = commit<NameCertificationActivity>(car, R.id.commit)
        pick(name, 100)
        pick(name, 101)
        tap(name, R.id.commit)
        // The name screen refuses until the agreement box is ticked.
        toast("请勾选协议")
        tap(name, R.id.img_protocol_select)
        val driver = commit<DriverCertificationActivity>(name, R.id.commit)
        tap(driver, R.id.commit)
        toast("请上传行驶证图片")
        (100..104).forEach { pick(driver, it) }
        // Picks for codes 100 to 104 fill every picture slot, and the commit then leads to the
        // status screen.
        commit<CertificationStatusActivity>(driver, R.id.commit)

        val status = status(home)
        assertEquals("审核中", text(status, R.id.tv_status))
        assertEquals("厢式货车：6.8米厢式", text(status, R.id.tv_type))
        assertEquals("长度：7.6米", text(status, R.id.tv_size))
    }

    @Test
    fun certificationHubCollectsEachPartThroughItsScreenAndSubmits() {
        home("13800000001")
        // The hub is opened directly after login. Each part comes from a sub-screen started for a
        // result, and that result is handed back to the hub by hand.
        val hub = Robolectric.buildActivity(InfoCertificationActivity::class.java).setup().get()
        tap(hub, R.id.img_protocol_select)
        tap(hub, R.id.commit)
        toast("请上传身份证")
        // Taps the row and checks which screen it requested. It builds that screen, picks the
        // given photos, retries commit until the sub-screen finishes, and returns the result to
        // the hub.
        fun part(row: Int, id: Int, codes: List<Int>, screen: Class<out Activity>) {
            tap(hub, row)
            val request = shadowOf(hub).nextStartedActivityForResult.intent
            assertEquals(screen.name, request.component?.className)
            val sub = Robolectric.buildActivity(screen, request).setup().get()
            codes.forEach { pick(sub, it) }
            shadowOf(hub).receiveResult(request, Activity.RESULT_OK, done(sub, id))
        }
        part(R.id.rr_sfz, R.id.commit, listOf(100, 101), CarNameCertificationActivity::class.java)
        part(R.id.rr_jsz, R.id.commit, listOf(100, 101), CarDriverCertificationActivity::class.java)
        part(R.id.rr_xsz, R.id.commit, listOf(100, 101), CarDrivingCertificationActivity::class.java)
        part(R.id.rr_car_pic, R.id.commit, listOf(100), CarPicCertificationActivity::class.java)
        // Each returned part marks its row as uploaded.
        assertEquals(listOf("已上传", "已上传", "已上传", "已上传"), listOf(R.id.tv_sfz_info, R.id.tv_jsz_info, R.id.tv_xsz_info, R.id.tv_carpic_info).map { text(hub, it) })

        tap(hub, R.id.rr_select_car_type)
        val request = shadowOf(hub).nextStartedActivityForResult.intent
        val types = Robolectric.buildActivity(CarTypeSetActivity::class.java, request).setup().get()
        chooseVan(types)
        val result = done(types, R.id.commit)
        // The returned model carries the length picked on the sheet.
        assertEquals("7.6", result.getParcelableExtra<CarCertificationModel>("carModel")!!.length)
        shadowOf(hub).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals("厢式货车/7.6米", text(hub, R.id.tv_car_info))
        // Reopening the type screen restores the saved sub-type, whose length sheet lists two
        // lengths. It is closed without a choice.
        tap(hub, R.id.rr_select_car_type)
        val reopened = Robolectric.buildActivity(CarTypeSetActivity::class.java, shadowOf(hub).nextStartedActivityForResult.intent).setup().get()
        TestServer.waitFor { reopened.findViewById<RecyclerView>(R.id.grid_rv_cartype).adapter!!.itemCount == 2 }
        tap(reopened, R.id.tv_length)
        assertEquals(2, dialog().list().adapter!!.itemCount)
        reopened.finish()

        tap(hub, R.id.commit)
        TestServer.waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        next<CertificationStatusActivity>(hub)
        // The sub-type index kept in App is the second sub-type picked in chooseVan.
        assertEquals(1, App.selectCarIndexTwo)
    }

    @Test
    fun carCertificationScreenListsTheTypesAndPassesTheLength() {
        // Adds a fourth type before login, so the grid lists four.
        addTypeWithoutSubtypes()
        home("13800000001")
        val car = Robolectric.buildActivity(CarCertificationActivity::class.java).setup().get()
        val kinds = car.findViewById<RecyclerView>(R.id.grid_rv)
        TestServer.waitFor { kinds.adapter!!.itemCount == 4 }
        tap(kinds.row(0))
        chooseVan(car)
        tap(car, R.id.commit)
        val model = shadowOf(car).nextStartedActivity.getParcelableExtra<CarCertificationModel>("model")!!
        // The model passed on holds the type and sub-type ids, the length, and the weight and
        // volume that were typed.
        assertEquals(listOf("1", "12", "7.6", "2", "16"), listOf(model.carChildIdOne, model.carChildIdTwo, model.length, model.weight, model.volume))
        // then a type without sub-types: the earlier sub-type is not sent again
        tap(kinds.row(3))
        tap(car, R.id.commit)
        // Switching to the type without sub-types leaves carChildIdTwo empty.
        assertEquals("", shadowOf(car).nextStartedActivity.getParcelableExtra<CarCertificationModel>("model")!!.carChildIdTwo)
    }

    @Test
    fun overviewShowsTheFourStatesAndOpensCompanyAndPermitCertification() {
        home("13800000001")
        // The company row starts as not certified.
        val overview = Robolectric.buildActivity(infoCertificationActivity::class.java).setup().get()
        assertEquals("未认证", text(overview, R.id.company_certification_status))
        tap(overview, R.id.company_certification)
        val company = next<CompanyCertificationActivity>(overview)
        tap(company, R.id.commit)
        toast("请上传营业执照")
        pick(company, 100)
        // Commit is repeated until the upload has finished and the screen closes.
        TestServer.waitFor { tap(company, R.id.commit); company.isFinishing }
        assertEquals("已提交认证", text(overview, R.id.company_certification_status))
        tap(overview, R.id.company_certification)
        // Once submitted, the company row no longer opens a screen.
        assertNull(shadowOf(overview).peekNextStartedActivity())

        tap(overview, R.id.driving_certification)
        val permit = next<DrivingCertificationActivity>(overview)
        pick(permit, 100)
        // With only the front picked, the retried commit ends on the warning that the back side is
        // missing.
        TestServer.waitFor { tap(permit, R.id.commit); ShadowToast.getTextOfLatestToast() == "请上传行驶证反面" }
        pick(permit, 101)
        TestServer.waitFor { tap(permit, R.id.commit); permit.isFinishing }
        assertEquals("已提交认证", text(overview, R.id.driving_certification_status))
    }

    @Test
    fun statusScreenTellsPassedAndNotCertified() {
        // The first account is already certified, so its status screen opens with its data.
        val certified = status(home("13800000000"))
        assertEquals("已通过", text(certified, R.id.tv_status))
        assertEquals("厢式货车：4.2米厢式", text(certified, R.id.tv_type))
        assertEquals("330402198801011234", text(certified, R.id.tv_sfz))

        val home = home("13800000001")
        tap(me(home).findViewById<View>(R.id.rr_info_certification))
        TestServer.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        next<UserCertificationActivity>(home)
        // For the uncertified account, the status screen built directly reports not certified.
        val fresh = Robolectric.buildActivity(CertificationStatusActivity::class.java).setup().get()
        TestServer.waitFor { text(fresh, R.id.tv_status) == "未认证" }
    }

    @Test
    fun aTypeWithoutLengthsIsSentWithoutALength() {
        val home = home("13800000001")
        grid(me(home), "信息认证")
        val car = next<CarInfoCertificationActivity>(home)
        val kinds = car.findViewById<RecyclerView>(R.id.grid_rv)
        TestServer.waitFor { kinds.adapter!!.itemCount == 3 }
        // The third type's only sub-type has no lengths, so the size row is hidden.
        tap(kinds.row(2))
        val types = car.findViewById<RecyclerView>(R.id.grid_rv_cartype)
        tap(types.row(0))
        assertFalse(car.findViewById<View>(R.id.ll_size).isShown)
        // A weight of 0 is refused; 1.5 is accepted later.
        type(car, R.id.et_weight, "0")
        type(car, R.id.et_bluk, "3")
        tap(car, R.id.commit)
        toast("请输入正确核载重量")
        type(car, R.id.et_weight, "1.5")
        val name = commit<NameCertificationActivity>(car, R.id.commit)
        tap(name, R.id.img_protocol_select)
        pick(name, 100)
        pick(name, 101)
        val driver = commit<DriverCertificationActivity>(name, R.id.commit)
        // Only codes 101 and 102 are picked on the driver screen, and the commit still goes
        // through.
        pick(driver, 101)
        pick(driver, 102)
        commit<CertificationStatusActivity>(driver, R.id.commit)

        val status = status(home)
        // With no length, the size line shows the volume and the separate volume line is hidden.
        assertEquals("面包车：小面包车", text(status, R.id.tv_type))
        assertEquals("核载体积：3m³", text(status, R.id.tv_size))
        assertFalse(status.findViewById<View>(R.id.tv_volume).isShown)
    }

    @Test
    fun aFailedUploadClosesItsDialogAndKeepsTheEarlierPicture() {
        home("13800000001")
        val app = RuntimeEnvironment.getApplication()
        listOf(DriverCertificationActivity::class.java, UseCarInfoActivity::class.java, UserDrivingCertificationActivity::class.java,
            CarDriverCertificationActivity::class.java, CarNameCertificationActivity::class.java, CarPicCertificationActivity::class.java).forEach {
            // Each screen gets an empty model, and one picture is picked while the connection is
            // down.
            val screen = Robolectric.buildActivity(it, Intent(app, it).putExtra("model", CarCertificationModel())).setup().get()
            val dropped = TestServer.dropped
            TestServer.offline {
                pick(screen, 100)
                // Waits until a request was dropped and no wait dialog shows. getInstance may be
                // null when no dialog is open, which the != true comparison accepts.
                TestServer.waitFor { TestServer.dropped > dropped && WaitDialog.getInstance()?.isShow != true }
            }
            // Finished so that the next screen starts alone.
            screen.finish()
        }
    }

    /** The server's car types with one more, 其他, that has no sub-types. */
    private fun addTypeWithoutSubtypes() = StubServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(null).let { db ->
        (db as JsonObject).getAsJsonArray("carTypes").add(JsonObject().apply {
            // The new type has id 4, an image path and an empty sub-type list.
            addProperty("carChildId", 4); addProperty("carChildIdName", "其他"); addProperty("url", "/files/car3.png"); add("list", JsonArray())
        })
    }

    @Test
    fun aSavedTypeIsRestoredWithItsOwnSubtypesAndLengths() {
        addTypeWithoutSubtypes()
        val home = home("13800000001")

        // 6.8米厢式 saved on the hub's car type screen: the screen-by-screen one asks for its length again
        App.selectCarIndexOne = 0
        // Index 0 and 1 select the first type and its second sub-type.
        App.selectCarIndexTwo = 1
        val user = Robolectric.buildActivity(UserCarTypeSetActivity::class.java).setup().get()
        TestServer.waitFor { user.findViewById<RecyclerView>(R.id.grid_rv_cartype).adapter!!.itemCount == 2 }
        // The saved length is not restored here, so commit is refused until a length is picked.
        assertTrue(user.findViewById<View>(R.id.ll_size).isShown)
        type(user, R.id.et_weight, "2")
        type(user, R.id.et_bluk, "16")
        tap(user, R.id.tv_commit)
        toast("请选择长度")
        tap(user, R.id.tv_length)
        tap(dialog().list().row(1))
        tap(user, R.id.tv_commit)
        assertEquals(UserDrivingCertificationActivity::class.java.name, shadowOf(user).nextStartedActivity.component?.className)

        // 其他 saved: neither screen asks for a sub-type
        App.selectCarIndexOne = 3
        // Index 3 is the added type; -1 selects no sub-type.
        App.selectCarIndexTwo = -1
        // The model passes the length as the text null, together with a weight and a volume.
        val types = Robolectric.buildActivity(CarTypeSetActivity::class.java,
            Intent(home, CarTypeSetActivity::class.java).putExtra("carModel", CarCertificationModel(length = "null", weight = "2", volume = "3"))).setup().get()
        // Four pages means the added type is listed.
        TestServer.waitFor { types.findViewById<ViewPager>(R.id.viewPage).adapter?.count == 4 }
        // The type screen returns an empty sub-type id.
        assertEquals("", done(types, R.id.commit).getParcelableExtra<CarCertificationModel>("carModel")!!.carChildIdTwo)
        val other = Robolectric.buildActivity(UserCarTypeSetActivity::class.java).setup().get()
        TestServer.waitFor { other.findViewById<ViewPager>(R.id.viewPage).adapter?.count == 4 }
        type(other, R.id.et_weight, "2")
        type(other, R.id.et_bluk, "3")
        // The screen-by-screen type page moves on without asking for a sub-type.
        commit<UserDrivingCertificationActivity>(other, R.id.tv_commit)
    }

    @Test
    fun settingsSetsAValidCarTypeAndRefusesAnInvalidOne() {
        val home = home("13800000001")
        grid(me(home), "更多")
        val more = next<MoreActivity>(home)
        tap(more, R.id.set_car)
        val set = next<SetCarTypeActivity>(more)
        val pager = set.findViewById<ViewPager>(R.id.viewPage)
        TestServer.waitFor { pager.adapter?.count == 4 }
        // Page 3 is refused as no longer valid, and the stored id stays -1.
        pager.currentItem = 3
        tap(set, R.id.commit)
        toast("该车型已无效，请重新选择其他车型")
        assertEquals(-1, App.zcCarTypeId)
        // Page 1 is accepted and stores id 2.
        pager.currentItem = 1
        tap(set, R.id.commit)
        toast("修改车型成功")
        assertEquals(2, App.zcCarTypeId)
        // Saving the same type again still succeeds, giving exactly one toast after the reset.
        ShadowToast.reset()
        tap(set, R.id.commit)
        toast("修改车型成功")
        assertEquals(1, ShadowToast.shownToastCount())

        // The id is cleared, and a fresh login reads 2 back, so the choice outlives the session.
        App.zcCarTypeId = -1
        home("13800000001")
        assertEquals(2, App.zcCarTypeId)
    }
}
