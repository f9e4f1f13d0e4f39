/*
 * Starts PositionService whenever this receiver gets a broadcast, whatever the intent holds.
 */
package com.cyvera.message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyvera.activity.PositionService

class AlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val i = Intent(context, PositionService::class.java)

        // With a null context, nothing starts.
        context?.startService(i)
    }

}
