/*
 * The reified overload builds an explicit Intent to T, fills it with putExtras, and defers to the
 * Intent overload. That overload adds a GhostFragment to the starter at once. The fragment starts
 * the activity when it attaches and passes the result to the callback, and the messenger then
 * removes it. Any result code other than RESULT_OK reaches the callback as null.
 */
package com.zensatra.base.ext

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts an activity for its result and hands the result intent (null when cancelled) to a
 * callback, through a fragment without a view added to the starter.
 */
object ActivityMessenger {

    inline fun <reified T : Activity> startActivityForResult(
        starter: FragmentActivity,
        vararg params: Pair<String, Any?>,
        noinline callback: (Intent?) -> Unit
    ) {
        startActivityForResult(starter, Intent(starter, T::class.java).putExtras(*params), callback)
    }

    fun startActivityForResult(starter: FragmentActivity, intent: Intent, callback: (Intent?) -> Unit) {
        val fragment = GhostFragment()
        // Removal runs after the callback in the same result path; commitAllowingStateLoss lets it
        // go through even after the starter has saved its state.
        fragment.init(intent) { result ->
            callback(result)
            starter.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        // commitNow attaches the fragment synchronously, so onAttach runs and the activity starts
        // before this returns; init has already set the intent by then.
        starter.supportFragmentManager.beginTransaction().add(fragment, "ActivityMessenger").commitNow()
    }

    class GhostFragment : Fragment() {
        private var intent: Intent? = null
        private var callback: ((Intent?) -> Unit)? = null

        fun init(intent: Intent, callback: (Intent?) -> Unit) {
            this.intent = intent
            this.callback = callback
        }

        override fun onAttach(context: android.content.Context) {
            super.onAttach(context)
            intent?.let { startActivityForResult(it, 0x6d) }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Cancel and every other code besides RESULT_OK give null, so the callback cannot tell
            // them apart.
            callback?.invoke(if (resultCode == Activity.RESULT_OK) data else null)
        }
    }
}
