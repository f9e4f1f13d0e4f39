/*
 * Robolectric tests walk the login screen and the screens around it by setting text and clicking
 * views by id, then polling through TestServer.waitFor until a screen start, a toast or an SMS
 * code shows up. Login state is read back from App and from SPUtils, and SMS codes are read from
 * StubServer for the phone they were sent to. Several helpers pop what they read (started intents)
 * or clear it first (toasts), so repeated checks in one test only see newer events. The last test
 * calls BaseRepository's password rule directly.
 */
package com.cyvera.activity

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.cyvera.R
import com.cyvera.TestServer
import com.cyvera.app.App
import com.cyvera.repository.BaseRepository
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Start, log in, register, reset the password, the main screen and the forced re-login. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = TestServer.stop()

    private fun UserLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun UserLoginActivity.tap(id: Int) = findViewById<TextView>(id).performClick()

    private fun loginScreen() = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()

    /**
     * Waits until the activity has started another screen, then pops that intent, so a later call
     * only sees starts made after this one.
     */
    private fun startedFrom(activity: android.app.Activity): Intent {
        TestServer.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * The code is read back from StubServer, keyed by the phone number, once polling finds one
     * recorded for that phone.
     */
    private fun smsCode(activity: UserLoginActivity, phone: String): String {
        activity.type(R.id.et_phone, phone)
        activity.tap(R.id.tv_send_code)
        TestServer.waitFor { StubServer.smsCode(phone) != null }
        return StubServer.smsCode(phone)
    }

    private fun toastAfter(action: () -> Unit): String? {
        Thread.sleep(550) // the same button takes one tap per half second
        // Clearing the toast record first makes the wait end only on a toast that the action
        // itself shows, not on one left over from an earlier check.
        ShadowToast.reset()
        action()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun passwordLoginOpensHomeWithFourTabs() {
        val activity = loginScreen()
        activity.type(R.id.et_phone, "13800000000")
        activity.type(R.id.et_password, "abc123")
        activity.tap(R.id.tv_login)
        val intent = startedFrom(activity)
        assertEquals(HomeActivity::class.java.name, intent.component?.className)
        // A successful login leaves the typed number in App.phone.
        assertEquals("13800000000", App.phone)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        // Titles are read from each tab's custom view, in tab order.
        assertEquals(listOf("货源", "预约", "订单", "我的"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_title).text.toString() })
        // Selecting the fourth tab has to move the pager to index 3, which shows that tabs and
        // pages stay in step.
        tabs.getTabAt(3)!!.select()
        assertEquals(3, home.findViewById<com.cyvera.view.MyViewPager>(R.id.view_pager).currentItem)
    }

    @Test
    fun aSecondStartWithTheTokenSkipsLogin() {
        val login = loginScreen()
        login.type(R.id.et_phone, "13800000000")
        login.type(R.id.et_password, "abc123")
        login.tap(R.id.tv_login)
        startedFrom(login)
        // Only the token saved by the login is kept across clearLoginData; it and the two flags
        // are then written back, and with these values the launch screen starts the home screen
        // without any dialog being tapped.
        val token = SPUtils.getInstance().getString("token")
        App.clearLoginData()
        SPUtils.getInstance().put("token", token)
        SPUtils.getInstance().put("privacy_check", true)
        SPUtils.getInstance().put("isFirst", false)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, startedFrom(launch).component?.className)
        assertEquals("13800000000", App.phone)
    }

    @Test
    fun aLostSessionGoesBackToLogin() {
        // With a token the server does not accept, the launch screen sends the user to login and
        // App.isLogin() stays false.
        SPUtils.getInstance().put("token", "stale")
        SPUtils.getInstance().put("privacy_check", true)
        SPUtils.getInstance().put("isFirst", false)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertEquals(UserLoginActivity::class.java.name, startedFrom(launch).component?.className)
        assertFalse(App.isLogin())
    }

    @Test
    fun registerWithCodeAndRegion() {
        val activity = loginScreen()
        activity.tap(R.id.tv_register)
        val code = smsCode(activity, "13811112222")
        activity.type(R.id.et_code, code)
        activity.type(R.id.et_password, "pass12")
        activity.type(R.id.et_password_check, "pass12")
        activity.tap(R.id.tv_area)
        // The region dialog's positive button picks a region, and the region field fills
        // asynchronously, so its text is polled before the login tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { activity.findViewById<TextView>(R.id.tv_area).text.isNotEmpty() }
        activity.tap(R.id.tv_login)
        assertEquals(HomeActivity::class.java.name, startedFrom(activity).component?.className)
        assertEquals("13811112222", App.phone)
    }

    @Test
    fun smsLoginWithTheCodeSent() {
        val activity = loginScreen()
        activity.tap(R.id.tv_sms_login)
        activity.type(R.id.et_code, smsCode(activity, "13800000000"))
        activity.tap(R.id.tv_login)
        assertEquals(HomeActivity::class.java.name, startedFrom(activity).component?.className)
    }

    @Test
    fun forgottenPasswordIsResetAndTheLoginModeComesBack() {
        // ForgerPasswordActivity is used as it is named. A successful reset finishes it with type
        // "1" in the result, and the new password must then log in.
        val forget = Robolectric.buildActivity(ForgerPasswordActivity::class.java).setup().get()
        forget.findViewById<EditText>(R.id.register_phone).setText("13800000000")
        forget.findViewById<TextView>(R.id.tv_send_code).performClick()
        TestServer.waitFor { StubServer.smsCode("13800000000") != null }
        forget.findViewById<EditText>(R.id.register_code).setText(StubServer.smsCode("13800000000"))
        forget.findViewById<EditText>(R.id.login_password).setText("newpw1")
        forget.findViewById<EditText>(R.id.login_password_check).setText("newpw1")
        forget.findViewById<TextView>(R.id.reset_password).performClick()
        TestServer.waitFor { forget.isFinishing }
        assertEquals("1", shadowOf(forget).resultIntent.getStringExtra("type"))
        val activity = loginScreen()
        activity.type(R.id.et_phone, "13800000000")
        activity.type(R.id.et_password, "newpw1")
        activity.tap(R.id.tv_login)
        assertEquals(HomeActivity::class.java.name, startedFrom(activity).component?.className)
    }

    @Test
    fun refusedLoginsStayOnTheLoginScreen() {
        val activity = loginScreen()
        // Each refused attempt is identified by its toast: an empty phone, the seven-digit
        // "1380000", a wrong password, then a wrong SMS code. None of them may start a screen or
        // log the user in.
        assertEquals("请输入手机号", toastAfter { activity.tap(R.id.tv_login) })
        activity.type(R.id.et_phone, "1380000")
        assertEquals("请输入正确格式的手机号", toastAfter { activity.tap(R.id.tv_login) })
        activity.type(R.id.et_phone, "13800000000")
        activity.type(R.id.et_password, "wrong1")
        assertEquals("密码错误", toastAfter { activity.tap(R.id.tv_login) })
        activity.tap(R.id.tv_sms_login)
        activity.type(R.id.et_code, "000000")
        assertEquals("验证码错误", toastAfter { activity.tap(R.id.tv_login) })
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertFalse(App.isLogin())
    }

    @Test
    fun passwordRule() {
        val repository = BaseRepository()
        // Six characters mixing letters and digits pass, and symbols are allowed next to them, as
        // in "a(b)c1!". Digits only, letters only or symbols only fail. "ab1" (3 characters) and
        // "abcdefgh12345678x" (17 characters) have both letters and digits, so they fail on length
        // alone.
        assertTrue(repository.validatePhonePass("abc123"))
        assertTrue(repository.validatePhonePass("a(b)c1!"))
        assertFalse(repository.validatePhonePass("123456"))
        assertFalse(repository.validatePhonePass("abcdef"))
        assertFalse(repository.validatePhonePass("!@#$%^"))
        assertFalse(repository.validatePhonePass("ab1"))
        assertFalse(repository.validatePhonePass("abcdefgh12345678x"))
    }
}
