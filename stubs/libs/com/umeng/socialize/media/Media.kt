// Stand-in for Umeng share's media objects (com.umeng.socialize.media, not served): the image, link, video and music a share carries.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

abstract class BaseMediaObject(private val url: String?) {
    var title: String? = null
    var description: String? = null
    var thumb: UMImage? = null
}

class UMImage private constructor(url: String?, private val bytes: ByteArray?) : BaseMediaObject(url) {
    enum class CompressStyle { SCALE, QUALITY }

    @JvmField
    var compressStyle = CompressStyle.SCALE

    @JvmField
    var compressFormat = Bitmap.CompressFormat.JPEG

    constructor(context: Context, url: String) : this(url, null)

    constructor(context: Context, bytes: ByteArray) : this(null, bytes)
}

class UMWeb(url: String) : BaseMediaObject(url)

class UMVideo(url: String) : BaseMediaObject(url)

class UMusic(url: String) : BaseMediaObject(url) {
    private var targetUrl: String? = null

    /** The page the music card opens. */
    fun setmTargetUrl(url: String?) {
        targetUrl = url
    }
}
