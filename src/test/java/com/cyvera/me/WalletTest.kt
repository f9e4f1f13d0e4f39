/*
 * Robolectric tests cover the main wallet and the bonus wallet. They check the shown balances,
 * withdrawal to an account with the pay password, the refusals, setting a first pay password and
 * the frozen-money detail. Most tests enter through wallet() or the me grid, fill the withdrawal
 * form with fill(), type the password with payPass(), and then compare the server's total, frozen
 * and shareAmount fields. The account 13800000001 has no pay password, so both wallets open
 * SetPayPasswordDialog for it.
 */
package com.cyvera.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvera.R
import com.cyvera.TestServer
import com.cyvera.activity.CustomProblemActivity
import com.cyvera.activity.FrozenDetailActivity
import com.cyvera.activity.ModifyPayPasswordActivity
import com.cyvera.activity.RewardWalletActivity
import com.cyvera.activity.RewardWithDrawalActivity
import com.cyvera.activity.RewardWithDrawalDetailActivity
import com.cyvera.activity.WalletActivity
import com.cyvera.activity.WithDrawalActivity
import com.cyvera.activity.WithDrawalDetailActivity
import com.cyvera.model.CashDetailModel
import com.cyvera.model.ShareCashDetailModel
import com.cyvera.view.SetPayPasswordDialog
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Logs in as the given phone and opens the wallet row of the me tab; the phone picks which
     * server account the test runs as.
     */
    private fun wallet(phone: String = "13800000000"): WalletActivity {
        val home = meTab(phone)
        home.me.findViewById<View>(R.id.rr_my_wallet).performClick()
        return home.next(WalletActivity::class.java)
    }

    /**
     * Fills in payee name, account and amount, then taps commit. tap() spaces repeat taps on
     * commit by 510 ms, so back-to-back calls wait.
     */
    private fun fill(activity: Activity, amount: String) {
        activity.type(R.id.et_name, "王建国")
        activity.type(R.id.et_zfb, "wjg@example.com")
        activity.type(R.id.et_money, amount)
        activity.tap(R.id.commit)
    }

    /** Types the pay password on the PayPassDialog's digit pad. */
    private fun payPass(digits: String) {
        // The dialog is fetched once, so all the digits are clicked on the same pad.
        val dialog = ShadowDialog.getLatestDialog()
        // Each digit is found by its text in the dialog's window and clicked, in order.
        digits.forEach { clickText({ dialog.window!!.decorView }, it.toString()) }
    }

    @Test
    fun withdrawToAlipayWithThePayPassword() {
        // The frozen amount is written straight into the server record before login, so the wallet
        // loads with it.
        serverUser().addProperty("frozen", 200)
        val wallet = wallet()
        TestServer.waitFor { wallet.text(R.id.tv_money) == "1280.5" }
        TestServer.waitFor { wallet.findViewById<RecyclerView>(R.id.rv_list).rows().size == 3 }
        wallet.tap(R.id.tv_get_money)
        val withdraw = wallet.next(WithDrawalActivity::class.java)
        // The withdrawable amount is the total minus the frozen amount: 1280.5 − 200 = 1080.5.
        assertEquals("1080.5元", withdraw.text(R.id.tv_drawal_money_value))
        fill(withdraw, "100")
        // 123456 is this account's pay password; the refusal test uses a different one.
        payPass("123456")
        toast("已成功提交审核")
        assertTrue(withdraw.isFinishing)
        // The total stays at 1280.5, while frozen grows by the withdrawn 100, from 200 to 300.
        assertEquals(listOf(1280.5, 300.0), listOf(serverUser()["total"].asDouble, serverUser()["frozen"].asDouble))

        withdraw.getTitleBar().rightView.performClick()
        val detail = withdraw.next(WithDrawalDetailActivity::class.java)
        val rows = detail.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { rows.rows().size == 2 }
        // The new request is the first row, and it carries the typed account as cardNo.
        assertEquals("wjg@example.com", (rows.rows()[0] as CashDetailModel).cardNo)
        assertEquals("审核中", rows.row(0).findViewById<TextView>(R.id.tv_status).text.toString())
        // a page that failed to load is asked for again
        assertEquals(2, TestServer.pageAfterADrop(detail, detail.findViewById(R.id.srl_content)))
    }

    @Test
    fun withdrawalRefusals() {
        val wallet = wallet()
        TestServer.waitFor { wallet.text(R.id.tv_money) == "1280.5" }
        wallet.tap(R.id.tv_problems)
        wallet.next(CustomProblemActivity::class.java)
        wallet.tap(R.id.tv_get_money)
        val withdraw = wallet.next(WithDrawalActivity::class.java)
        // An amount of 5 is under the 10.0 minimum, and 1.2.3 is not a valid amount; each gets its
        // own toast.
        fill(withdraw, "5")
        toast("提现金额最低10.0元")
        Thread.sleep(500)
        fill(withdraw, "1.2.3")
        toast("请输入正确提现金额")
        Thread.sleep(500)
        fill(withdraw, "20")
        payPass("654321")
        toast("支付密码错误")
        assertFalse(withdraw.isFinishing)
        // A wrong pay password leaves the screen open and the server total unchanged.
        assertEquals(1280.5, serverUser()["total"].asDouble, 0.001)
    }

    @Test
    fun forgottenPayPasswordOpensTheChangeScreen() {
        val wallet = wallet()
        TestServer.waitFor { wallet.text(R.id.tv_money) == "1280.5" }
        wallet.tap(R.id.tv_get_money)
        val withdraw = wallet.next(WithDrawalActivity::class.java)
        fill(withdraw, "20")
        // The forgot-password link sits in the password dialog's window, not in the activity's.
        clickText({ ShadowDialog.getLatestDialog().window!!.decorView }, "忘记密码？")
        withdraw.next(ModifyPayPasswordActivity::class.java)
    }

    @Test
    fun noPayPasswordAsksToSetOneFirst() {
        val wallet = wallet("13800000001")
        // Opening the wallet for an account with no pay password brings up SetPayPasswordDialog on
        // its own, so the test polls for it.
        TestServer.waitFor { ShadowDialog.getLatestDialog() is SetPayPasswordDialog }
        val dialog = ShadowDialog.getLatestDialog()
        fun field(id: Int, text: String) = dialog.findViewById<EditText>(id).setText(text)
        dialog.findViewById<View>(R.id.tv_code).performClick()
        toast("发送成功")
        field(R.id.et_code, smsCode("13800000001"))
        // A five-digit password is refused, then a mismatched confirmation, before the matching
        // pair is accepted.
        field(R.id.et_password, "12345")
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        toast("请输入6位密码")
        field(R.id.et_password, "246810")
        field(R.id.et_check_password, "246811")
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        toast("2次密码不一致")
        field(R.id.et_check_password, "246810")
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        toast("设置支付密码成功")
        // Success closes the dialog but leaves the wallet open.
        assertFalse(dialog.isShowing)
        assertEquals("246810", serverUser("13800000001")["payPassword"].asString)
        assertFalse(wallet.isFinishing)
    }

    @Test
    fun frozenDetailShowsTheShareOfTheTotal() {
        // The activity is built straight from an intent whose three money extras are strings: 100
        // total, 25 frozen and 75 usable.
        val intent = Intent(RuntimeEnvironment.getApplication(), FrozenDetailActivity::class.java)
            .putExtra("totalMoney", "100").putExtra("frozenMoney", "25").putExtra("cashMoney", "75")
        val frozen = Robolectric.buildActivity(FrozenDetailActivity::class.java, intent).setup().get()
        assertEquals("75", frozen.text(R.id.tv_can_use))
        assertEquals("25", frozen.text(R.id.tv_frozen_money))
        // With 25 of 100 frozen, the progress bar is laid out with a width above zero.
        assertTrue(frozen.findViewById<View>(R.id.rr_frozen_progress).layoutParams.width > 0)
    }

    @Test
    fun bonusWalletWithdrawal() {
        val home = meTab()
        val grid = home.me.findViewById<RecyclerView>(R.id.grid_rv)
        grid.row(7).performClick()
        val wallet = home.next(RewardWalletActivity::class.java)
        TestServer.waitFor { wallet.text(R.id.tv_money) == "36.5" }
        TestServer.waitFor { wallet.findViewById<RecyclerView>(R.id.rv_list).rows().size == 2 }
        wallet.tap(R.id.tv_get_money)
        val withdraw = wallet.next(RewardWithDrawalActivity::class.java)
        assertEquals("可提现金额：36.5元", withdraw.text(R.id.tv_drawal_money))
        fill(withdraw, "5")
        toast("提现金额最低10.0元")
        Thread.sleep(500)
        fill(withdraw, "20")
        payPass("123456")
        toast("已成功提交审核")
        assertTrue(withdraw.isFinishing)
        // The bonus balance drops by the withdrawn 20: 36.5 − 20 = 16.5.
        assertEquals(16.5, serverUser()["shareAmount"].asDouble, 0.001)

        withdraw.getTitleBar().rightView.performClick()
        val detail = withdraw.next(RewardWithDrawalDetailActivity::class.java)
        val rows = detail.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { rows.rows().size == 2 }
        assertEquals("wjg@example.com", (rows.rows()[0] as ShareCashDetailModel).account)
    }

    @Test
    fun bonusWalletAsksForAPayPasswordToo() {
        val home = meTab("13800000001")
        home.me.findViewById<RecyclerView>(R.id.grid_rv).row(7).performClick()
        home.next(RewardWalletActivity::class.java)
        // The bonus wallet also checks for a pay password when it opens, and shows the same
        // dialog.
        TestServer.waitFor { ShadowDialog.getLatestDialog() is SetPayPasswordDialog }
    }
}
