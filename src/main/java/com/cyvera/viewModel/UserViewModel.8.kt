package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.AddAreaModel
import com.cyvera.model.InviteBoundInfoModel
import com.cyvera.model.RouteModel
import com.cyvera.model.ShareCashDetailModel
import com.cyvera.model.ShareWalletInfoModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.orderBrowseModel

/**
 * Each operation posts its state into its own MutableLiveData field, so results of different calls
 * never overwrite each other.
 */
class UserViewModel : BaseViewModel() {

    //查询常用路线
    private val selectcommonrouteData = MutableLiveData<VmState<List<RouteModel>>>()
    //删除常用路线
    private var deletecommonrouteData = MutableLiveData<VmState<Any>>()
    //修改常用路线
    private var updatecommonrouteData = MutableLiveData<VmState<Any>>()

    //查询分享使用消息
    private val selectusetsharemessageData = MutableLiveData<VmState<List<ShareWalletInfoModel>>>()

    //分享返现
    private val presentsharebackData = MutableLiveData<VmState<Any>>()

    //申请提现
    private val presentapplywithdrawalData = MutableLiveData<VmState<Any>>()

    //查询申请提现记录
    private val selectapplywithdrawalData = MutableLiveData<VmState<List<ShareCashDetailModel>>>()

    //查询分享绑定记录
    private val selectsharebindingData = MutableLiveData<VmState<InviteBoundInfoModel>>()

    //填写邀请码
    private val presentshareinvitecodeData = MutableLiveData<VmState<Any>>()

    //添加常用路线
    private val addcommonrouteData = MutableLiveData<VmState<Any>>()

    fun selectusetsharemessage(model: QueryOrderModel) {
        launchVmList({
            user.selectusetsharemessage(model)
        }, selectusetsharemessageData)
    }

    fun presentshareback(type:Int){
        launchVmList({
            user.presentshareback(type)
        },presentsharebackData)
    }

    /**
     * Checks run name, then account, then amount, and return on the first empty one, so only one
     * toast shows at a time. Only the exact empty string is rejected here; payPwd is forwarded
     * without a local check.
     */
    fun presentapplywithdrawal(amount:String,zfbBankName:String,zfbCardNo:String,payPwd:String){
        if( zfbBankName==""){showToast("请输入真实姓名");return}
        if( zfbCardNo==""){showToast("请输入支付宝号");return}
        if( amount==""){showToast("请输入提现金额");return}
        // Reached only when all three fields are non-empty, so no request is sent for an
        // incomplete form.
        launchVmRequest({
            user.presentapplywithdrawal(amount,zfbBankName,zfbCardNo,payPwd)
        },presentapplywithdrawalData)
    }

    fun selectapplywithdrawal(model:QueryOrderModel){
        launchVmList({
            user.selectapplywithdrawal(model)
        },selectapplywithdrawalData)
    }

    fun selectsharebinding(){
        launchVmList({
            user.selectsharebinding()
        },selectsharebindingData)
    }

    fun presentshareinvitecode(inviteCode:String){
        launchVmRequest({
            user.presentshareinvitecode(inviteCode)
        },presentshareinvitecodeData)
    }

    fun selectcommonroute(model: orderBrowseModel) {
        launchVmList({
            user.selectcommonroute(model)
        }, selectcommonrouteData)
    }

    /**
     * All given route ids go out in a single delete request.
     */
    fun deletecommonroute(cyId: List<String>) {
        launchVmRequest({
            user.deletecommonroute(cyId)
        }, deletecommonrouteData)
    }

    /**
     * Takes one route id, unlike the delete call, which takes a list.
     */
    fun updatecommonroute(cyId: String) {
        launchVmRequest({
            user.updatecommonroute(cyId)
        }, updatecommonrouteData)
    }

    fun addcommonroute(addAreaModel: AddAreaModel) {
        launchVmRequest({
            user.addcommonroute(addAreaModel)
        }, addcommonrouteData)
    }
}
