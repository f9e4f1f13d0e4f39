package com.cyvera.me

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvera.R
import com.cyvera.TestServer
import com.cyvera.activity.HomeActivity
import com.cyvera.activity.UserLoginActivity
import com.cyvera.fragment.MeFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import com.google.gson.JsonObject

/** Logs in through the login screen and opens the 我的 tab of the home screen. */
fun meTab(phone: String = "13800000000"): HomeActivity {
    val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.et_phone).setText(phone)
    login.findViewById<EditText>(R.id.et_password).setText("abc123")
    login.findViewById<TextView>(R.id.tv_login).performClick()
    TestServer.waitFor { shadowOf(login).peekNextStartedActivity() != null }
    val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
    return home
}

val HomeActivity.me: View get() = supportFragmentManager.fragments.filterIsInstance<MeFragment>().first().requireView()

/** Waits for the screen this one starts, checks its class and builds it. */
fun <T : Activity> Activity.next(cls: Class<T>): T {
    TestServer.waitFor { shadowOf(this).peekNextStartedActivity() != null }
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(cls.name, intent.component?.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

private val tapped = HashMap<View, Long>()

/** Taps like a person: the app takes one tap per view each half second. */
fun Activity.tap(id: Int): Boolean {
    val view = findViewById<View>(id)
    tapped[view]?.let { Thread.sleep(maxOf(0, it + 510 - System.currentTimeMillis())) }
    tapped[view] = System.currentTimeMillis()
    return view.performClick()
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun find(v: View, text: String): View? = when {
    v is TextView && v.text.toString() == text && v.isShown -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

/** Clicks the view showing this text in a window (a DialogX dialog draws into its activity's window). */
fun clickText(root: () -> View, text: String) {
    TestServer.waitFor { find(root(), text) != null }
    find(root(), text)!!.performClick()
}

fun Activity.clickText(text: String) = clickText({ window.decorView }, text)

fun toast(text: String) = TestServer.waitFor { ShadowToast.getTextOfLatestToast() == text }

fun RecyclerView.rows(): List<Any> = (adapter as BaseQuickAdapter<*, *>).data

fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The SMS code that the app had the stand-in server send to this phone. */
fun smsCode(phone: String = "13800000000"): String {
    TestServer.waitFor { StubServer.smsCode(phone) != null }
    return StubServer.smsCode(phone)
}

/** What the stand-in server now holds. */
fun serverDb(): JsonObject = StubServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(null) as JsonObject

fun serverUser(phone: String = "13800000000"): JsonObject =
    serverDb()["users"].asJsonArray.map { it.asJsonObject }.first { it["phone"].asString == phone }
