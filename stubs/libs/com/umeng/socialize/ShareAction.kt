// Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served): a share board that stays in the app and reports the picked platform.
package com.umeng.socialize

import android.app.Activity
import android.app.AlertDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject

class ShareAction(private val activity: Activity) {
    private var text: String? = null
    private var media: BaseMediaObject? = null
    private var platforms: Array<out SHARE_MEDIA> = emptyArray()
    private var listener: UMShareListener? = null

    fun withText(text: String?) = apply { this.text = text }

    fun withMedia(media: BaseMediaObject?) = apply { this.media = media }

    fun setDisplayList(vararg platforms: SHARE_MEDIA) = apply { this.platforms = platforms }

    fun setCallback(listener: UMShareListener?) = apply { this.listener = listener }

    /** Shows the board; picking a platform shares to it and reports onStart, then onResult. */
    fun open() {
        AlertDialog.Builder(activity)
            .setTitle(media?.title ?: text ?: "分享")
            .setItems(platforms.map { it.showName }.toTypedArray()) { _, which ->
                listener?.onStart(platforms[which])
                listener?.onResult(platforms[which])
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
