/*
 * Handles a tap on the order action button by checking activity.type. Type "3" opens
 * goEvaluationActivity for a result, type "2" first shows a CheckArriveActivityDialog, and any
 * other value calls getPerMission directly.
 */
package com.cyvera.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zensatra.base.ext.ActivityMessenger
import com.zensatra.base.ext.gone
import com.cyvera.R
import com.cyvera.view.CheckArriveActivityDialog

internal class CommitOrderClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        if (activity.type == "3") {
            ActivityMessenger.startActivityForResult<goEvaluationActivity>(
                activity,
                "id" to activity.orderId,
                "userImg" to activity.userImg,
                "userName" to activity.userName
            ) { intent: Intent? ->
                if (intent?.getStringExtra("type") == "1") {
                    // The button is hidden only when the returned intent carries type "1"; a null
                    // intent compares as null and leaves it visible.
                    activity.findViewById<TextView>(R.id.commit_order).gone()
                }
            }
        } else if (activity.type == "2") {
            // The dialog is stored on the activity so OrderDetailVmObserver can dismiss it on
            // success.
            activity.checkArriveDialog = CheckArriveActivityDialog(activity.mContext, activity,
                { activity.getPerMission() })
            activity.checkArriveDialog?.show()
        } else {
            activity.getPerMission()
        }
    }
}
