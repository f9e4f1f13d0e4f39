/*
 * Opens a QR payment dialog for the order. A successful QRPayResultModel opens QRCodeDialog with
 * orUrl, carOrderPayment and the activity's payType. Errors are toasted, and the loading dialog is
 * shown on Loading and closed on both results.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.model.QRPayResultModel
import com.cyvera.view.QRCodeDialog

class QrPayObserver<T>(
    private val baseActivity: BaseActivity,
    private val orderActivity: OrderDetailActivity,
       ):Observer<T>{

    override fun onChanged(o: T) {
        val state = o as VmState<*>
        when(state){
            is VmState.Loading ->{
               baseActivity.showLoadingDialog()
            }
            is VmState.Success ->{
               val data = state.data as QRPayResultModel?
               if (data != null) {
                   // The QR dialog opens before the loading dialog closes. With null data no
                   // dialog appears, and the request ends without any message.
                   QRCodeDialog(orderActivity,data.orUrl,data.carOrderPayment,orderActivity.payType).show()
               }
                baseActivity.dismissLoadingDialog()
            }
            is VmState.Error ->{
                showToast(state.error.errorMsg)
                baseActivity.dismissLoadingDialog()
            }

        }


    }

}
