/*
 * Runs when a location fix arrives for OrderDetailActivity. It closes the dialog and stores the
 * fix in App.driverAddress. Then, by the activity's type, it either calls orderNotarizeCargo with
 * that address or uploads the chosen receipt images. The upload sends all files in one multipart
 * form inside rxLifeScope, collects the returned URLs in upImageList and calls pullOk.
 */
package com.cyvera.activity

import androidx.lifecycle.rxLifeScope
import com.amap.api.location.AMapLocation
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.showToast
import com.cyvera.app.App
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

internal class PerMissionLocationCallback(
        private val activity: OrderDetailActivity
) : (AMapLocation) -> Unit {

    override fun invoke(aMapLocation: AMapLocation): Unit = activity.run {
        dismissLoadingDialog()
        // Longitude comes first, as in 116.39,39.90. A type other than "1" or "2" only stores the
        // address.
        App.driverAddress = "${aMapLocation.longitude},${aMapLocation.latitude}"
        when (type) {
            "1" -> {
                viewModel.orderNotarizeCargo(orderId.toString(), App.driverAddress)
            }
            "2" -> {
                if (mList.isNotEmpty()) {
                    // Clearing the list first keeps URLs from an earlier attempt out of this
                    // submission, so pullOk sees only this upload's results.
                    upImageList.clear()
                    showLoadingDialog("上传中")
                    rxLifeScope.launch {
                        val imgUrlData = RxHttp.postForm("common/uploadFileList")
                                .apply {
                                    // Every image goes under the same field name, file, using its
                                    // compressed path.
                                    for (i in 0 until mList.size) {
                                        addFile("file", File(mList[i].compressPath))
                                    }
                                }.toClass<BaseData<Any>>()
                                .tryAwait()
                        try {
                            // tryAwait yields null when the request fails, so a network error and
                            // a non-200 code both lead to the retry toast.
                            if (imgUrlData?.code == 200) {
                                upImageList.addAll(imgUrlData.result as ArrayList<String>)
                                pullOk()
                            } else {
                                showToast("上传错误，请重新提交")
                            }
                            dismissLoadingDialog()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    showToast("请上传回执单")
                }
            }
        }
    }
}
