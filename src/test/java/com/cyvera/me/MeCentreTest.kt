/*
 * Robolectric tests cover the personal centre tab and the screens that its rows and grid open.
 * These include customer service, the older user centre, invitations, sharing, favourite routes,
 * feedback, messages and the about pages. Each test logs in through meTab, clicks into a screen,
 * follows it with next(), and waits on toasts, view text or adapter data before asserting. Results
 * are checked on both sides: in the views, and in the records read back through serverUser() and
 * serverDb().
 */
package com.cyvera.me

import android.Manifest
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvera.R
import com.cyvera.TestServer
import com.cyvera.activity.AboutAppActivity
import com.cyvera.activity.AddRouteActivity
import com.cyvera.activity.BoundInviteActivity
import com.cyvera.activity.FeedbackActivity
import com.cyvera.activity.PermissionManagerActivity
import com.cyvera.activity.RouteActivity
import com.cyvera.activity.UserCenterActivity
import com.cyvera.activity.WalletActivity
import com.cyvera.activity.WebViewActivity
import com.cyvera.activity.login.MeMessageActivity
import com.cyvera.activity.login.MeSettingActivity
import com.cyvera.model.RouteModel
import com.quadaRix.umenglibrary.UmengShareManager
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xuexiang.xui.widget.edittext.MultiLineEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MeCentreTest {

    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Reads text the same way as Activity.text, but from any view, so the fragment root and list
     * rows can be read directly.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun personalCentreShowsTheDriverAndCallsCustomerService() {
        // CALL_PHONE is granted on the application before anything is built; the dial intent is
        // later read from the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val home = meTab()
        val me = home.me
        // The balance label fills in after the tab is shown, so it is polled for before the other
        // labels are read.
        TestServer.waitFor { me.text(R.id.tv_money) == "余额：1280.5" }
        assertEquals("王建国", me.text(R.id.tv_user_name))
        assertEquals("138****0000", me.text(R.id.tv_user_phone))
        assertEquals("已认证", me.text(R.id.tv_rz_status))
        me.findViewById<View>(R.id.rr_online).performClick()
        home.clickText("拨打")
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.dataString)

        me.findViewById<RecyclerView>(R.id.grid_rv).row(12).performClick()
        home.next(PermissionManagerActivity::class.java)
    }

    @Test
    fun olderUserCentreOpensWithBalancesAndGrid() {
        // meTab is used only to log in; the older UserCenterActivity is then built directly rather
        // than reached by a click.
        meTab()
        val centre = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        TestServer.waitFor { centre.text(R.id.tv_qb_value) == "1280.5" }
        assertEquals("36.5", centre.text(R.id.tv_jj_value))
        assertEquals("用户名：王建国", centre.text(R.id.tv_user_name))
        centre.findViewById<RecyclerView>(R.id.grid_rv).row(0).performClick()
        centre.next(WalletActivity::class.java)
    }

    @Test
    fun bindAnInvitationCodeAndCopyMine() {
        val home = meTab()
        home.me.findViewById<RecyclerView>(R.id.grid_rv).row(3).performClick()
        val invite = home.next(BoundInviteActivity::class.java)
        // The label carries a prefix, but tapping it copies only the bare code to the clipboard.
        TestServer.waitFor { invite.text(R.id.tv_my_invite_code) == "我的邀请码：WJG888" }
        invite.tap(R.id.tv_my_invite_code)
        assertEquals("WJG888", invite.getSystemService(ClipboardManager::class.java).text.toString())
        invite.tap(R.id.bound_invite)
        // An empty code is refused first, then the user's own code; only another user's code
        // binds.
        toast("请填写邀请码")
        Thread.sleep(500)
        invite.type(R.id.et_bound_invite, "WJG888")
        invite.tap(R.id.bound_invite)
        toast("不能绑定自己的邀请码")
        Thread.sleep(500)
        invite.type(R.id.et_bound_invite, "LISI66")
        invite.tap(R.id.bound_invite)
        TestServer.waitFor { invite.text(R.id.tv_invite) == "绑定邀请码：LISI66" }
        // After binding, the bind button is hidden and the server record stores the code as
        // inviteCodeFather.
        assertEquals(View.GONE, invite.findViewById<View>(R.id.bound_invite).visibility)
        assertEquals("LISI66", serverUser()["inviteCodeFather"].asString)
    }

    @Test
    fun shareTheAppCreditsTheBonusWallet() {
        val home = meTab()
        home.me.findViewById<View>(R.id.rr_invite).performClick()
        val board = ShadowDialog.getLatestDialog() as AlertDialog
        // The share board is an AlertDialog; picking its first item leads to the success toast and
        // the bonus credit.
        shadowOf(board).clickOnItem(0)
        toast("分享成功")
        // The server's shareAmount reaches 37.5, which is 1 above the 36.5 bonus that this account
        // shows when opened in the other tests.
        TestServer.waitFor { serverUser()["shareAmount"].asDouble == 37.5 }
        // The share listener is called directly with a cancel, which checks its toast without a
        // real share.
        UmengShareManager.getInstance().shareListener.onCancel(SHARE_MEDIA.WEIXIN)
        toast("分享取消了")
    }

    @Test
    fun addToggleAndDeleteFavouriteRoutes() {
        val home = meTab()
        home.me.findViewById<RecyclerView>(R.id.grid_rv).row(11).performClick()
        val routes = home.next(RouteActivity::class.java)
        val list = routes.findViewById<RecyclerView>(R.id.rv_list)
        // The account starts with one saved route, and delete with nothing selected is refused.
        TestServer.waitFor { list.rows().size == 1 }
        routes.tap(R.id.tv_delete_route)
        toast("请选择删除的路线")

        routes.tap(R.id.tv_add_route)
        val add = routes.next(AddRouteActivity::class.java)
        add.tap(R.id.tv_commit)
        toast("请选择起始区域")
        add.tap(R.id.tv_start_address)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting the picker without changes fills the start field with its default area.
        TestServer.waitFor { add.text(R.id.tv_start_address) == "浙江省嘉兴市南湖区" }
        add.tap(R.id.tv_end_address)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // all() flattens the view tree depth first, root included, so the dialog's NumberPickers
        // can be found without knowing its layout.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // The third NumberPicker is set to value 1 before confirming, so the end field takes a
        // picked area instead of the placeholder.
        all(picker.window!!.decorView).filterIsInstance<NumberPicker>()[2].value = 1
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { add.text(R.id.tv_end_address) != "请选择区域" }
        add.tap(R.id.tv_commit)
        toast("添加成功")
        assertTrue(add.isFinishing)
        TestServer.waitFor { list.rows().size == 2 }
        val added = list.rows()[0] as RouteModel
        assertEquals("浙江省嘉兴市南湖区", added.qsGround)

        list.row(0).performClick()
        // Tapping a row flips its state to 1, which marks it for the delete action below.
        TestServer.waitFor { (list.rows()[0] as RouteModel).state == 1 }
        Thread.sleep(500)
        routes.tap(R.id.tv_delete_route)
        // DialogX draws into the last resumed screen, and the finished add screen is never paused here.
        add.clickText("确认")
        TestServer.waitFor { list.rows().size == 1 }
        // Only the route with cyId 1 is left on the server.
        assertEquals(listOf(1), serverUser()["routes"].asJsonArray.map { it.asJsonObject["cyId"].asInt })
        // a page that failed to load is asked for again
        assertEquals(2, TestServer.pageAfterADrop(routes, routes.findViewById(R.id.srl_content)))
    }

    @Test
    fun sendPhoneProblemFeedback() {
        val home = meTab()
        home.me.findViewById<View>(R.id.rr_feedback).performClick()
        val feedback = home.next(FeedbackActivity::class.java)
        // Opens a field's choice dialog and clicks the given row of its coupon_rv list; row() lays
        // the list out first.
        fun pick(field: Int, row: Int) {
            feedback.tap(field)
            val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.coupon_rv)
            rv.row(row).performClick()
        }
        feedback.type(R.id.user_name, "王建国")
        // Ten digits are refused as a phone number; the eleven-digit retry passes that check.
        feedback.type(R.id.phone_num, "1380000000")
        feedback.tap(R.id.feed_commit)
        toast("请输入正确格式的手机号码")
        Thread.sleep(500)
        feedback.type(R.id.phone_num, "13800000000")
        feedback.tap(R.id.feed_commit)
        toast("请选择反馈类型")
        pick(R.id.feed_type, 1)
        // Choosing type row 1 reveals the phone-type field, which the next submit then requires.
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.ll_phone_type).visibility)
        Thread.sleep(500)
        feedback.tap(R.id.feed_commit)
        toast("请选择手机类型")
        pick(R.id.phone_type, 4)
        // Phone-type row 4 also reveals the free-text model field, which is filled with Pixel
        // below.
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.ll_other_phone_type).visibility)
        pick(R.id.problem_type, 1)
        feedback.type(R.id.other_phone_type, "Pixel")
        feedback.findViewById<MultiLineEditText>(R.id.et_feedback).editText.setText("打开订单时闪退")
        Thread.sleep(500)
        feedback.tap(R.id.feed_commit)
        toast("提交成功")
        val sent = serverDb()["feedbacks"].asJsonArray.last().asJsonObject
        // The server receives the picks as type 1, phoneType 5 and performance 2, with the typed
        // model name stored alongside.
        assertEquals(listOf(1, 5, 2), listOf("type", "phoneType", "performance").map { sent[it].asInt })
        assertEquals("Pixel", sent["phoneTypeName"].asString)
    }

    @Test
    fun readMyMessages() {
        val home = meTab()
        home.me.findViewById<View>(R.id.rr_message).performClick()
        val messages = home.next(MeMessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.rv_list)
        // Three messages load from the server, and the first row's title is checked.
        TestServer.waitFor { list.rows().size == 3 }
        assertEquals("系统通知", list.row(0).text(R.id.tv_title))
    }

    @Test
    fun aboutPagesOpenInTheWebView() {
        val home = meTab()
        home.me.findViewById<View>(R.id.rr_setting).performClick()
        val about = home.next(MeSettingActivity::class.java).apply { tap(R.id.rr_about_us) }.next(AboutAppActivity::class.java)
        about.tap(R.id.privacy_policy)
        val web = about.next(WebViewActivity::class.java)
        assertEquals("隐私政策", web.getTitleBar().titleView.text.toString())
        assertEquals("https://www.freight-app.example/app/static/yinsi_new.html", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
