package com.cyvera.viewModel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.CarCertificationModel
import com.cyvera.model.evaluationModel
import com.cyvera.model.requestBean.FeedBackModel
import java.util.LinkedList

class UserViewModel : BaseViewModel() {
    /**
     * Each request passes its own state holder, so the results of different calls never share one
     * LiveData. All three paged lists carry evaluationModel items.
     */
    private val getSelectOrderData = MutableLiveData<VmState<LinkedList<evaluationModel>>>()
    private val getSelectUserOrderData = MutableLiveData<VmState<LinkedList<evaluationModel>>>()
    private var getOrderEvaluationData = MutableLiveData<VmState<LinkedList<evaluationModel>>>()

    private val phoneLoginData = MutableLiveData<VmState<Any>>() //手机号登录
    private val getFeedBackData = MutableLiveData<VmState<Any>>()
    private val autonymOneData = MutableLiveData<VmState<Any>>() //证件认证
    private val selectUserCertificationData = MutableLiveData<VmState<Any>>() //查询认证状态
    private val complaintData = MutableLiveData<VmState<Any>>()
    private val modifystatisticscountData = MutableLiveData<VmState<Any>>()
    private val selectsharecontentData = MutableLiveData<VmState<Any>>()
    private val selectusetsharemoneyData = MutableLiveData<VmState<Any>>()


    /**
     * 手机号登录
     */
    fun phoneLogin(userPhone: String) {
        launchVmRequest({
            getUser().onePhoneLogin(userPhone)
        }, phoneLoginData)
    }

    /**
     * 添加意见反馈
     */
    @SuppressLint("CheckResult")
    fun getFeedBack(model: FeedBackModel) {
        launchVmRequest({
            getUser().getFeedBack(model)
        }, getFeedBackData)
    }

    /**
     * 证件认证
     */
    @SuppressLint("CheckResult")
    fun autonymOne(model: CarCertificationModel) {
        launchVmRequest({
            getUser().autonymOne(model)
        }, autonymOneData)

    }

    /**
     * 查询认证进度
     */
    fun selectUserCertification() {
        launchVmRequest({
            getUser().selectUserCertification()
        }, selectUserCertificationData)
    }

    /**
     * 提交投诉
     */
    @SuppressLint("CheckResult")
    fun putComplaint(accurate: Int, rate: Int, orderId: Int, content: String, upImageList: List<String>) {
        // Only an exactly empty string is rejected, so whitespace-only content passes. The early
        // return shows a toast and starts no request, so complaintData gets nothing for this call.
        if (content == "") {
            showToast("详细不能为空")
            return
        }
        launchVmRequest({
            //图片地址用逗号拼接成字符串，最后一个后面不加逗号
            var images = ""
            // Joins the URLs with a comma only between items. For example,
            // ["a.jpg","b.jpg","c.jpg"] gives "a.jpg,b.jpg,c.jpg". One URL gives just that URL,
            // and an empty list gives "", which is still sent.
            upImageList.forEachIndexed { index, item ->
                var imgUrl = item
                if (index != upImageList.size - 1) {
                    imgUrl += ","
                }
                images += imgUrl
            }
            getUser().putComplaint(accurate, rate, orderId, content, images)
        }, complaintData)
    }

    /**
     * 分页查询订单
     */
    fun getSelectOrder(pageNum: Int) {
        // pageNum is passed through unchecked, with no range enforced here.
        launchVmList({
            getUser().getSelectOrder(pageNum)
        }, getSelectOrderData)
    }

    /**
     * 分页查询用户订单
     */
    fun getSelectUserOrder(pageNum: Int) {
        launchVmList({
            getUser().getSelectUserOrder(pageNum)
        }, getSelectUserOrderData)
    }

    /**
     * 分页查询订单评价
     */
    fun getOrderEvaluation(pageNum: Int) {
        launchVmList({
            getUser().getOrderEvaluation(pageNum)
        }, getOrderEvaluationData)
    }
    /**
     * 修改统计次数
     */
    fun modifystatisticscount() {
        launchVmRequest({
            getUser().modifystatisticscount()
        }, modifystatisticscountData)
    }

    /**
     * 查询分享内容
     */
    fun selectsharecontent() {
        launchVmRequest({
            getUser().selectsharecontent()
        }, selectsharecontentData)
    }

    /**
     * 查询分享赚钱的数据
     */
    fun selectusetsharemoney() {
        launchVmRequest({
            getUser().selectusetsharemoney()
        }, selectusetsharemoneyData)
    }

}
