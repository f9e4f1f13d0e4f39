/*
 * Robolectric tests walk the account screens reached from the 我的 tab after a real login. They
 * check both what the screens show and what the server's user record holds afterwards. Each test
 * reaches its first screen through settings() or accountSafe(), follows every started screen with
 * next(), acts through tap, type and clickText, and treats a matching toast as the sign that a
 * step finished. The closing checks read serverUser(), serverDb() or App state, and logout-style
 * flows end in loggedOut().
 */
package com.cyvera.me

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.cyvera.R
import com.cyvera.TestServer
import com.cyvera.activity.AccountSafeActivity
import com.cyvera.activity.CancelAccountActivity
import com.cyvera.activity.ModifyPasswordActivity
import com.cyvera.activity.ModifyPayPasswordActivity
import com.cyvera.activity.ModifyPhoneActivity
import com.cyvera.activity.MoreActivity
import com.cyvera.activity.PermissionManagerActivity
import com.cyvera.activity.UserLoginActivity
import com.cyvera.activity.login.LoginModifyPasswordActivity
import com.cyvera.activity.login.LoginModifyPayPasswordActivity
import com.cyvera.activity.login.LoginSetPasswordActivity
import com.cyvera.activity.login.LoginSetPayPasswordActivity
import com.cyvera.activity.login.MeSettingActivity
import com.cyvera.app.App
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Logs in with the default phone through meTab and clicks the settings row inside the me
     * fragment's view. next() then waits for MeSettingActivity, checks its class and builds it.
     */
    private fun settings(): MeSettingActivity {
        val home = meTab()
        home.me.findViewById<View>(R.id.rr_setting).performClick()
        return home.next(MeSettingActivity::class.java)
    }

    /**
     * Grid row 10 opens MoreActivity, whose account_safe entry then starts AccountSafeActivity;
     * row() lays the grid out first so that a view holder exists at that position.
     */
    private fun accountSafe(): AccountSafeActivity {
        val home = meTab()
        home.me.findViewById<RecyclerView>(R.id.grid_rv).row(10).performClick()
        return home.next(MoreActivity::class.java).apply { tap(R.id.account_safe) }.next(AccountSafeActivity::class.java)
    }

    /**
     * Consumes the given screen's next started activity, so it fails if that screen started
     * anything else first. It expects the login screen with FLAG_ACTIVITY_CLEAR_TASK set, and App
     * no longer logged in.
     */
    private fun loggedOut(from: Activity) {
        val login = shadowOf(from).nextStartedActivity
        assertEquals(UserLoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(App.isLogin())
    }

    @Test
    fun settingsClearCacheAndLogOut() {
        // Writes 4096 bytes into the cache directory so that the size shown before clearing cannot
        // read 0K.
        File(RuntimeEnvironment.getApplication().cacheDir, "old").writeBytes(ByteArray(4096))
        val setting = settings()
        // The masked phone keeps the first three and last four digits: 13800000000 shows as
        // 138****0000.
        assertEquals("138****0000", setting.text(R.id.tv_user_phone))
        assertTrue(setting.text(R.id.tv_cache) != "0K")
        setting.tap(R.id.rr_cache)
        TestServer.waitFor { setting.text(R.id.tv_cache) == "0K" }
        setting.tap(R.id.tv_logout)
        // The confirm button is in a dialog drawn into the activity's window, so clickText
        // searches the decor view for its text.
        setting.clickText("确认")
        toast("退出成功")
        loggedOut(setting)
    }

    @Test
    fun accountSafetyLogOutEndsTheSession() {
        val safe = accountSafe()
        safe.tap(R.id.exit_login)
        safe.clickText("确认")
        toast("退出成功")
        loggedOut(safe)
    }

    @Test
    fun permissionScreenShowsStatesAndKeepsThePushSwitch() {
        val setting = settings()
        setting.tap(R.id.rr_permission_set)
        val permissions = setting.next(PermissionManagerActivity::class.java)
        val rows = permissions.findViewById<LinearLayout>(R.id.ll_permission)
        // Builds a map from each permission row's name label to its status label, so the checks
        // below look rows up by name, whatever their order.
        val states = (0 until rows.childCount).map { rows.getChildAt(it) }
            .associate { it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<TextView>(R.id.tv_status).text.toString() }
        assertEquals("去设置", states["相机"])
        assertEquals("已开启", states["通知"])
        permissions.findViewById<Switch>(R.id.switch_push).performClick()
        // The preference reads true when the key is absent, so reading false proves that the
        // switch click wrote it.
        assertFalse(SPUtils.getInstance().getBoolean("pushSet_1", true))
    }

    @Test
    fun changeAvatarWithAPickedPicture() {
        val setting = settings()
        setting.tap(R.id.rr_modify_icon)
        // Choosing the gallery option in the avatar dialog starts a picker for a result, which is
        // answered below instead of being shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery).performClick()
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "head.png")
        // Writes a real 8x8 PNG, so the picked file exists and carries the .png name that the
        // server check expects.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply { path = picture.path; compressPath = picture.path; isCompressed = true }
        val result = Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media))
        // The result is delivered against the very intent the settings screen started for a
        // result, which ties it to that request.
        shadowOf(setting).receiveResult(shadowOf(setting).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        toast("更新头像成功")
        // The app keeps the local file path, while the server stores a .png name other than
        // driver1.png.
        assertEquals(picture.path, App.sgUserHeadPortrait)
        assertTrue(serverUser()["sgUserHeadPortrait"].asString.endsWith(".png"))
        assertFalse(serverUser()["sgUserHeadPortrait"].asString.endsWith("driver1.png"))
    }

    @Test
    fun changePhoneNumberWithTheSmsCode() {
        val setting = settings()
        setting.tap(R.id.rr_modify_phone)
        val phone = setting.next(ModifyPhoneActivity::class.java)
        assertEquals("原手机号:13800000000", phone.text(R.id.tv_old_phone))
        phone.tap(R.id.send_code)
        toast("发送成功")
        phone.type(R.id.new_phone_num, "13900000009")
        phone.type(R.id.et_code, smsCode())
        phone.tap(R.id.commit)
        toast("修改成功")
        // The record is looked up by the new number, which proves that the stored phone changed.
        assertEquals("13900000009", serverUser("13900000009")["phone"].asString)
        assertEquals("139****0009", App.secretPhone)
    }

    @Test
    fun changeLoginPasswordWithTheOldOne() {
        val safe = accountSafe()
        safe.tap(R.id.modify_password)
        val modify = safe.next(ModifyPasswordActivity::class.java)
        modify.type(R.id.password, "wrong1")
        modify.type(R.id.new_password, "xyz789")
        modify.type(R.id.check_password, "xyz789")
        modify.tap(R.id.commit)
        toast("原密码错误")
        // abc123 is the password meTab logs in with, so this attempt passes the old-password check
        // that wrong1 failed.
        modify.type(R.id.password, "abc123")
        // tap() itself holds a repeat tap on commit until 510 ms after the previous one; this
        // sleep uses up part of that wait.
        Thread.sleep(500)
        modify.tap(R.id.commit)
        toast("修改密码成功")
        assertEquals("xyz789", serverUser()["password"].asString)
    }

    @Test
    fun changeLoginPasswordWithAnSmsCode() {
        val setting = settings()
        setting.tap(R.id.rr_modify_password)
        val verify = setting.next(LoginModifyPasswordActivity::class.java)
        // The toast comes without any tap, so opening the verification screen is what sends the
        // code.
        toast("发送成功")
        // Entering the code in the code field moves on to LoginSetPasswordActivity without a tap.
        verify.type(R.id.vcet_1, smsCode())
        val set = verify.next(LoginSetPasswordActivity::class.java)
        set.type(R.id.et_login_password, "xyz789")
        // The check field differs from the password in its last character, which is refused.
        set.type(R.id.et_login_password_check, "xyz788")
        set.tap(R.id.tv_next)
        toast("登录密码和确认登录密码不一致")
        set.type(R.id.et_login_password_check, "xyz789")
        Thread.sleep(500)
        set.tap(R.id.tv_next)
        toast("修改成功")
        assertEquals("xyz789", serverUser()["password"].asString)
    }

    @Test
    fun changePayPasswordFromAccountSafety() {
        val safe = accountSafe()
        safe.tap(R.id.modify_pay_password)
        val pay = safe.next(ModifyPayPasswordActivity::class.java)
        assertEquals("138****0000", pay.text(R.id.tv_phone))
        pay.tap(R.id.tv_code)
        toast("发送成功")
        pay.type(R.id.et_code, smsCode())
        // Five digits are refused; the pay password must have six.
        pay.type(R.id.et_password, "65432")
        pay.tap(R.id.commit)
        toast("请输入6位密码")
        pay.type(R.id.et_password, "654321")
        pay.type(R.id.et_check_password, "654321")
        Thread.sleep(500)
        pay.tap(R.id.commit)
        toast("修改支付密码成功")
        assertEquals("654321", serverUser()["payPassword"].asString)
    }

    @Test
    fun changePayPasswordWithAnSmsCode() {
        val setting = settings()
        setting.tap(R.id.rr_modify_pay_password)
        val verify = setting.next(LoginModifyPayPasswordActivity::class.java)
        toast("发送成功")
        verify.type(R.id.vcet_1, smsCode())
        val set = verify.next(LoginSetPayPasswordActivity::class.java)
        set.type(R.id.et_login_password, "65432")
        set.type(R.id.et_login_password_check, "65432")
        set.tap(R.id.tv_next)
        toast("请输入6位密码")
        set.type(R.id.et_login_password, "654321")
        set.type(R.id.et_login_password_check, "654321")
        Thread.sleep(500)
        set.tap(R.id.tv_next)
        toast("修改支付密码成功")
        assertEquals("654321", serverUser()["payPassword"].asString)
    }

    @Test
    fun closeTheAccount() {
        val setting = settings()
        setting.tap(R.id.rr_clear_account)
        val cancel = setting.next(CancelAccountActivity::class.java)
        cancel.tap(R.id.cancel_account)
        cancel.clickText("确认")
        toast("注销账户成功")
        loggedOut(cancel)
        // Cancelling removes the user from the server's users array, not just the local session.
        assertTrue(serverDb()["users"].asJsonArray.none { it.asJsonObject["phone"].asString == "13800000000" })
    }
}
