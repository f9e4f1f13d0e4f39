// Stand-in for BigImageViewPager's ImagePreview (not served): a full-screen dialog paging through the given images.
package cc.shinichi.library

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

/**
 * The settings can be given as properties or through the chained setters. A tap on an image
 * closes the preview; the text at the bottom shows the page as "2/5".
 */
class ImagePreview private constructor() {

    @set:JvmName("assignContext")
    var context: Context? = null

    @set:JvmName("assignIndex")
    var index = 0

    @set:JvmName("assignImageList")
    var imageList: List<String> = emptyList()

    fun setContext(context: Context): ImagePreview = apply { this.context = context }

    fun setIndex(index: Int): ImagePreview = apply { this.index = index }

    fun setImageList(imageList: List<String>): ImagePreview = apply { this.imageList = imageList }

    fun start() {
        // A null context or an empty list returns quietly here, where BigImageViewPager's start
        // throws IllegalArgumentException.
        val context = context ?: return
        val images = imageList.toList()
        if (images.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val counter = TextView(context).apply { setTextColor(Color.WHITE) }
        val pager = ViewPager2(context)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { dialog.dismiss() }
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(images[position]).into(holder.itemView as ImageView)
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${images.size}"
            }
        })
        // An index past the list is clamped here: index 7 of 5 images opens the fifth page as
        // "5/5". The library throws when the index is out of range.
        val first = index.coerceIn(0, images.size - 1)
        pager.setCurrentItem(first, false)
        counter.text = "${first + 1}/${images.size}"
        dialog.setContentView(FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager)
            addView(counter, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
        dialog.show()
    }

    companion object {
        private val instance = ImagePreview()

        @JvmStatic
        fun getInstance() = instance
    }
}
