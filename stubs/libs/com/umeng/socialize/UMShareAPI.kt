// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served): sharing never leaves the app, so no result comes back.
package com.umeng.socialize

import android.content.Context
import android.content.Intent

class UMShareAPI private constructor() {
    /** A share board of this stand-in starts no other activity, so there is no result to hand on. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context?) = instance
    }
}
