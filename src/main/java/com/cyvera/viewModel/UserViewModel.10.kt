package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.AllCarTypeModel
import com.cyvera.model.appoint.CityCodeResponseModel
import com.cyvera.model.appoint.DeliveryPointResponseModel
import com.cyvera.model.appoint.LogisticsDetailResponseModel
import com.cyvera.model.appoint.MyOrderPointResponseModel
import com.cyvera.model.appoint.QueryAreaResponseModel
import com.cyvera.model.userRepository

class UserViewModel : BaseViewModel() {

    /**
     * The repository is built on the first request, not with the ViewModel, and that one instance
     * serves every call for the ViewModel's lifetime.
     */
    private val userDelegate: Lazy<userRepository> = lazy { userRepository() }

    private val getCarTypesData: MutableLiveData<VmState<List<AllCarTypeModel>>> =
        MutableLiveData()

    private val getPositionCodeData: MutableLiveData<VmState<CityCodeResponseModel>> =
        MutableLiveData()

    private val getDeliveryPointListData: MutableLiveData<VmState<DeliveryPointResponseModel>> =
        MutableLiveData()
    private val getAppointOrderListData: MutableLiveData<VmState<MyOrderPointResponseModel>> =
        MutableLiveData()
    private val carAppointData: MutableLiveData<VmState<Any>> = MutableLiveData()
    private val getLogisticsDetailData: MutableLiveData<VmState<LogisticsDetailResponseModel>> =
        MutableLiveData()
    private val cancelAppointmentOrderData: MutableLiveData<VmState<Any>> = MutableLiveData()
    private val queryAreaStartData: MutableLiveData<VmState<List<QueryAreaResponseModel>>> =
        MutableLiveData()

    fun getCarTypes() = launchVmList({
        getUser().getCarTypes()
    }, getCarTypesData)

    /**
     * Observers get the same LiveData that getPositionCode writes into, so it must be observed
     * before or while requesting. A later call's states replace an earlier call's.
     */
    fun getGetPositionCodeData() = getPositionCodeData

    fun getPositionCode(
        latitude: String,
        longitude: String,
    ) = launchVmList({
        getUser().getPositionCode(latitude, longitude)
    }, getPositionCodeData)

    fun getGetDeliveryPointListData() = getDeliveryPointListData

    fun getDeliveryPointList(
        areaCode: String,
        page: Int,
        pageSize: Int,
        searchKey: String,
        userLntLgt: String
    ) = launchVmList({
        getUser().getDeliveryPointList(
            areaCode = areaCode,
            page = page,
            pageSize = pageSize,
            searchKey = searchKey,
            userLntLgt = userLntLgt,
        )
    }, getDeliveryPointListData)

    fun getGetAppointOrderListData() = getAppointOrderListData

    fun getAppointOrderList(
        orderStatus: String,
        page: Int,
        pageSize: Int,
        sgUserId: String,
        userLntLgt: String,
        appointmentStatus: String = ""
    ) = launchVmList({
        getUser().getAppointOrderList(
            orderStatus = orderStatus,
            page = page,
            pageSize = pageSize,
            sgUserId = sgUserId,
            userLntLgt = userLntLgt,
            appointmentStatus = appointmentStatus
        )
    }, getAppointOrderListData)

    /**
     * The success payload is typed Any, so observers can only tell the state of the request, not
     * read a typed result.
     */
    fun getCarAppointData() = carAppointData

    /**
     * Callers pass times without seconds, and ":00" is added before sending, so "08:30" goes out
     * as "08:30:00". A value that already has seconds would get a second ":00".
     */
    fun carAppoint(
        appointmentStartTime: String,
        appointmentEndTime: String,
        facilitatorId: String,
        quoteNo: String
    ) = launchVmRequest({
        // the times are sent with a seconds part appended
        getUser().carAppoint(
            appointmentStartTime = appointmentStartTime + ":00",
            appointmentEndTime = appointmentEndTime + ":00",
            facilitatorId = facilitatorId,
            quoteNo = quoteNo
        )
    }, carAppointData)

    fun getGetLogisticsDetailData() = getLogisticsDetailData

    fun getLogisticsDetail(orderNo: String) = launchVmList({
        getUser().getLogisticsDetail(
            orderNo = orderNo
        )
    }, getLogisticsDetailData)

    fun getCancelAppointmentOrderData() = cancelAppointmentOrderData

    fun cancelAppointmentOrder(
        appointmentOrderNo: String
    ) = launchVmRequest({
        getUser().cancelAppointmentOrder(
            appointmentOrderNo = appointmentOrderNo
        )
    }, cancelAppointmentOrderData)

    fun getQueryAreaStartData() = queryAreaStartData

    fun queryAreaStart(
        key: String
    ) = launchVmList({
        getUser().queryArea(
            key = key
        )
    }, queryAreaStartData)

    /**
     * All requests reach the repository through here, which is what triggers its lazy creation.
     */
    private fun getUser(): userRepository = userDelegate.value
}
