/*
 * Works like the Activity-based picker dialog, but the gallery and preview are launched from a
 * MyOrderFragment, so the CHOOSE_REQUEST result arrives in that fragment's result handling rather
 * than an Activity's. It sizes itself to the full display width and shows picked images in a
 * three-column grid. It exposes updateData so the fragment can push the chosen LocalMedia list
 * back in. Commit hands control to the callback without closing the dialog, while cancel just
 * dismisses it.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.utils.GlideEngine
import com.xuexiang.xui.widget.layout.XUIRelativeLayout
import com.cyvera.R
import com.cyvera.adapter.GridImageAdapter
import com.cyvera.fragment.MyOrderFragment

class CheckArriveDialog constructor(
    context: Context,
    fragment: MyOrderFragment,
    onCommit:() -> Unit
) : Dialog(context, R.style.bottom_dialog_style) {
    private var adapter: GridImageAdapter? =null
    private val mContext: Context
    /**
     * Replaces the grid contents and redraws all cells; nothing is merged with the previous list.
     */
    fun updateData(mList: MutableList<LocalMedia>) {
        adapter?.setList(mList)
        adapter?.notifyDataSetChanged()
    }
    init {
        setContentView(R.layout.home_check_arrive_dialog)
        setCanceledOnTouchOutside(false)
        // Dialog creates its window in its constructor, so the assertion holds inside init.
        val window = this.window!!
        mContext = context
        window.decorView.setPadding(0, 0, 0, 0)
        val windowManager = window.windowManager //获取屏幕宽，高
        val defaultDisplay = windowManager.defaultDisplay
        val width = defaultDisplay.width
        val attributes = window.attributes
        attributes.width = width //设置dialog的宽度为当前手机屏幕的宽度
        attributes.gravity = Gravity.CENTER
        window.setAttributes(attributes)
        val manager = FullyGridLayoutManager(context, 3,
                GridLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = manager
        adapter = GridImageAdapter(
                context,
                {
                    // Passing adapter?.data as selectionData keeps earlier picks ticked;
                    // maxSelectNum uses the same six as setPicSize below.
                    PictureSelector.create(fragment)
                            .openGallery(PictureMimeType.ofImage())
                            .isEnableCrop(true)
                            .maxSelectNum(6)
                            .isCompress(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionData(adapter?.data)
                            .forResult(PictureConfig.CHOOSE_REQUEST)

                }
        ) { item ->
            val list: List<LocalMedia?>? = adapter!!.data
            // With no images there is nothing to preview, so the tap is ignored.
            if (list!!.isNotEmpty()) {
                PictureSelector.create(fragment)
                    .themeStyle(R.style.picture_default_style) // xml设置主题
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置相册Activity方向，不设置默认使用系统
                    .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                    .imageEngine(
                        GlideEngine.createGlideEngine())
                    .openExternalPreview(item, list)
            }
        }
        adapter!!.setPicSize(6)
        recyclerView.adapter = adapter
        val rrCommit = findViewById<XUIRelativeLayout>(R.id.rr_commit)
        rrCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog stays open after commit; the callback decides when to dismiss.
                onCommit()
            }
        })
        val rrCancel = findViewById<XUIRelativeLayout>(R.id.rr_cancel)
        rrCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }
}
