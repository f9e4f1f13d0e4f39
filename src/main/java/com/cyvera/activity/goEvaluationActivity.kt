/*
 * Lets the user evaluate one order. It reads the order id from the extras, loads and shows the
 * order detail, and collects two star ratings, a comment and up to nine images. It submits
 * everything through UserViewModel. Images picked in the gallery return through onActivityResult
 * and replace mList and the grid. On submit with images, they are uploaded first as one multipart
 * form, and the returned strings fill upImageList before pullOk sends the evaluation. Without
 * images, pullOk runs at once. viewModel is lateinit, so initViewModel must have run before
 * initData touches it.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cb.ratingbar.CBRatingBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.utils.GlideEngine
import com.xuexiang.xui.widget.edittext.MultiLineEditText
import com.cyvera.R
import com.cyvera.adapter.GridImageAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.view.FullyGridLayoutManager
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class goEvaluationActivity : MyBaseActivity() {

    /**
     * Defaults to 0 when the "id" extra is missing; sent as a string for the detail query and as
     * an int on submit.
     */
    private var orderId = 0
    /**
     * Current picked images; each gallery result replaces it, and each item's compressPath file is
     * uploaded on submit.
     */
    var mList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Strings returned by the last successful upload; cleared before each upload so a resubmit
     * does not append the same entries twice.
     */
    var upImageList = mutableListOf<String>()
    private lateinit var viewModel: UserViewModel
    private var adapter: GridImageAdapter? = null
    /**
     * Both ratings start at 5, so a bar left untouched submits 5; accurate follows message_bar and
     * rate follows num_bar.
     */
    private var accurate = 5
    private var rate = 5
    private var userImg: String = ""
    private var userName: String = ""

    override fun getBundleExtras(extras: Bundle) {
        orderId = extras?.getInt("id") ?: 0
        userImg = extras?.getString("userImg") ?: ""
        userName = extras?.getString("userName") ?: ""
    }

    override fun getLayoutID() = R.layout.go_evaluation
    override fun initView() {
        setWhiteTitle("评价")
        //评价图片
        val manager = FullyGridLayoutManager(this@goEvaluationActivity, 3, GridLayoutManager.VERTICAL, false)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = manager
        adapter = GridImageAdapter(this, {
            // The request code must match the branch in onActivityResult. Passing the current
            // adapter data pre-selects earlier picks, so the result is the full selection.
            PictureSelector.create(this@goEvaluationActivity)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(true)
                .maxSelectNum(9)
                .isCompress(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionData(adapter?.data)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }) { position ->
            val data = adapter?.data
            // Preview opens at the tapped position over the adapter's current list.
            if (data?.isNotEmpty()!!) {
                PictureSelector.create(this@goEvaluationActivity)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(-1)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, data)
            }
        }
        recycler.adapter = adapter
    }

    override fun initData() {
        // The submission observer is attached before the detail request fires; LiveData hands the
        // latest value to an observer when it becomes active.
        viewModel.complaintData.observe(this, ComplaintObserver(this,this))
        viewModel.centerQuerySucceedDetail(orderId.toString())
        viewModel.centerQuerySucceedDetailData.observe(this,
            CenterDetailObserver(this,this))
    }

    override fun initListener() {
        findViewById<CBRatingBar>(R.id.message_bar).setCanTouch(true)
            .setOnStarTouchListener {
                accurate = it
            }
        findViewById<CBRatingBar>(R.id.num_bar).setCanTouch(true)
            .setOnStarTouchListener {
                rate = it
            }
        findViewById<TextView>(R.id.pull_ok).click {
            // With images the upload runs first and only a 200 reply leads to pullOk.
            if (mList.size > 0) {
                upImageList.clear()
                showLoadingDialog("上传中")
                rxLifeScope.launch {
                    val param = RxHttp.postForm("common/uploadFileList")
                    // Every image goes under the same field name "file", so they arrive as one
                    // multi-file form.
                    mList.forEach {
                        param.addFile("file", File(it.compressPath))
                    }
                    // tryAwait returns null instead of throwing when the request fails, so
                    // data?.code is null and the else branch shows the retry toast.
                    val data = param.toClass<BaseData<Any>>().tryAwait()
                    try {
                        when (data?.code) {
                            200 -> {
                                // The reply result is treated as a list of strings and appended
                                // before submission.
                                val result = data.result as ArrayList<String>
                                upImageList.addAll(result)
                                pullOk()
                            }
                            else -> {
                                showToast("上传错误，请重新提交")
                            }
                        }
                        // Reached after either branch; on success pullOk has already started the
                        // submission, whose observer shows its own dialog.
                        dismissLoadingDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                pullOk()
            }

        }
    }

    fun pullOk() {
        val message = findViewById<MultiLineEditText>(R.id.user_hint)
        // The comment is trimmed, so whitespace-only input is sent as an empty string.
        val content = message.editText.text.toString().trim()
        viewModel.putComplaint(accurate, rate, orderId, content, upImageList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves mList and the grid unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The picker was seeded with the previous selection, so its result is the full
                    // set. Picking 2 and then 1 more yields 3 items, not 5, which is why the list
                    // is cleared first.
                    mList.clear()
                    mList.addAll(selectList)
                    adapter?.setList(mList)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initViewModel() {
        // Scoped to this activity, so the observers and submissions share one UserViewModel
        // instance.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
