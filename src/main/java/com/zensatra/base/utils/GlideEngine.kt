/*
 * Gives PictureSelector an image loader built on Glide, handed out by createGlideEngine as one
 * instance created on first use. Folder covers and grid cells are decoded at fixed small sizes and
 * cropped to fill. Plain loads go straight into the view. The preview load decodes a Bitmap
 * itself, so once the picture's size is known it can choose between the ordinary ImageView and the
 * tiled long-image view. It reports the start and end of loading to the optional callback.
 */
package com.zensatra.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎，由 Glide 加载
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 预览大图：长图交给 longImageView 分块显示，其它图片显示在 imageView
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Loading as a Bitmap rather than a Drawable gives setResource the pixel width and height
        // that the long-image check needs. The target is bound to imageView, so a later Glide load
        // into the same view replaces this request.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // The loading indicator is hidden before the null check, so a null bitmap still ends
            // the loading state.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) return
                // A picture is shown as long only when a long-image view was passed and
                // MediaUtils.isLongImg accepts its size. With longImageView null, every picture
                // goes to imageView. Only one of the two views is left visible.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
                imageView.visibility = if (isLong) View.GONE else View.VISIBLE
                if (isLong) {
                    // The !! cannot fail here, because isLong is true only when longImageView was
                    // non-null. Wrapping the bitmap in an ImageSource lets the view tile it and
                    // allows zooming.
                    longImageView!!.setQuickScaleEnabled(true)
                    longImageView.setZoomEnabled(true)
                    longImageView.setImage(ImageSource.bitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are decoded at 180x180 and center-cropped, so no full-size bitmap is held
        // for a small cover.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells use 200x200 with the same crop.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * The instance is created on first access. Kotlin's lazy is synchronized by default, so
         * concurrent first calls still share one instance.
         */
        private val instance by lazy { GlideEngine() }

        /**
         * JvmStatic lets Java callers write GlideEngine.createGlideEngine() without going through
         * Companion.
         */
        @JvmStatic
        fun createGlideEngine() = instance
    }
}
