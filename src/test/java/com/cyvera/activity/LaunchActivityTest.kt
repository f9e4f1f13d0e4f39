/*
 * Robolectric tests of the launch screen's privacy dialog, which appears once setup() has run the
 * activity's lifecycle; each test taps that dialog's buttons by id. A test server is started
 * before every test and stopped after it.
 */
package com.cyvera.activity

import android.widget.TextView
import com.cyvera.R
import com.cyvera.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = TestServer.stop()

    @Test
    fun agreeingToPrivacyLeadsToLogin() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        // The start of the next screen may wait on a server round trip, so it is polled for before
        // the intent is popped and checked.
        TestServer.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(UserLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun decliningTwiceFinishes() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_not_agree).performClick()
        // The dialog is looked up again rather than reused, so the second tap lands on whichever
        // dialog is latest after the first decline.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_not_agree).performClick()
        assertTrue(activity.isFinishing)
    }
}
