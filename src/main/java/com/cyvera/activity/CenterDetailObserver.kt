/*
 * Drives the order-detail screen from the request state. Loading shows the host's dialog. Success
 * fills the route, goods and amount text views from the returned detail. An error shows its
 * message as a toast. Both success and error dismiss the dialog.
 */
package com.cyvera.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.model.CenterQueryOrderDetail

/**
 * activity supplies the loading dialog and owner supplies the views; goEvaluationActivity passes
 * itself for both.
 */
class CenterDetailObserver(private val activity: BaseActivity,private val owner:goEvaluationActivity) :
    Observer<VmState<Any>> {
    override fun onChanged(it: VmState<Any>?) {
        when (it) {
            is VmState.Loading -> {
                activity.showLoadingDialog()
            }
            is VmState.Success -> {
                // The payload is cast to the detail type; a null detail skips every view update
                // but the dialog is still closed below.
                val data = it.data as CenterQueryOrderDetail?
                if (data != null) {
                    // 	始发城市和区县
                    owner.findViewById<TextView>(R.id.tv_start_address).text = data.carOrderHairCity + data.carOrderHairArea
                    // 	目的城市和区县
                    owner.findViewById<TextView>(R.id.tv_end_address).text = data.carOrderHarvestCity+data.carOrderHarvestArea
                    // 	货品名称/重量/体积/件数
                    owner.findViewById<TextView>(R.id.tv_good_info).text = "货品信息：" + data.articles + "/" + data.carOrderWeigth + "kg/" + data.bulk + "m³/" + data.carOrderNumber + "件"
                    // 	订单金额
                    owner.findViewById<TextView>(R.id.tv_money).text = data.price + "元"
                }
                activity.dismissLoadingDialog()
            }
            is VmState.Error -> {
                showToast(it.error.errorMsg)
                activity.dismissLoadingDialog()
            }
        }
    }
}
