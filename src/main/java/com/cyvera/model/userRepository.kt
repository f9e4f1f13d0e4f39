/*
 * Wraps the server API for login, accounts, identity and vehicle certification, orders, wallets,
 * sharing, routes and appointments as suspending functions on one repository class. Each function
 * builds one RxHttp request (a GET, a JSON object body, a JSON array body or a multipart form),
 * sends it and returns the reply. Replies parsed into BaseData<Any> go through getData or getJson
 * from BaseRepository. Typed replies use toResponse or toResponse2 and return the model, which is
 * null when tryAwait catches a failure. The class holds no state: device ids, coordinates and
 * region names are read from App at call time, so they must be filled before the calls that send
 * them.
 */
package com.cyvera.model

import android.os.Build
import com.zensatra.base.entity.BaseData
import com.cyvera.app.App
import com.cyvera.model.requestBean.requestUserModel
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp
import java.io.File
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.orderBrowseModel
import rxhttp.wrapper.param.toResponse
import com.cyvera.model.requestBean.SelectHomeDriverModel
import com.kongzue.baseokhttp.util.JsonMap
import com.cyvera.model.requestBean.FeedBackModel
import java.util.LinkedList
import rxhttp.toStr
import com.blankj.utilcode.util.GsonUtils
import com.cyvera.model.appoint.CityCodeResponseModel
import com.cyvera.model.appoint.DeliveryPointResponseModel
import com.cyvera.model.appoint.LogisticsDetailResponseModel
import com.cyvera.model.appoint.MyOrderPointResponseModel
import com.cyvera.model.appoint.QueryAreaResponseModel
import rxhttp.wrapper.param.toResponse2

/**
 * Has no constructor parameters and no fields, so every result depends only on the arguments, the
 * values read from App at call time and the server's reply.
 */
class userRepository(
) : BaseRepository(

) {

    /**
     * 密码登录
     * */
    suspend fun loginUsers(sgUserPhone: String, sgUserPassword: String): BaseData<Any> {
        // Turns off RxHttp's global parameter assembly for this one request, so any common headers
        // or parameters added app-wide are left out of the login call; phone and password go as
        // fields of a JSON object body.
        val returnClass = RxHttp.postJson("user/login")
            .setAssemblyEnabled(false)
            .add("sgUserPhone", sgUserPhone)
            .add("sgUserPassword", sgUserPassword)
            .toClass<BaseData<Any>>().tryAwait()
        // tryAwait yields null instead of throwing when the request or parsing fails, so getData
        // may receive null here.
        return getData(returnClass)
    }

    /**
     * 验证token有效性
     * */
    suspend fun userTokenAUth(token: String): BaseData<Any> {
        val returnClass = RxHttp.get("user/tokenAuth")
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 修改手机
     * */
    suspend fun accountUpdatePhone(formerPhone: String,
                                   newPhone: String,
                                   smsCode: String,
                                   smsType: String): BaseData<Any> {
        // Both the old and the new number go with the SMS code and its type, so the code must
        // first be requested through getSms with a matching smsType.
        val returnClass = RxHttp.postJson("account/updatePhone")
            .add("formerPhone", formerPhone)
            .add("newPhone", newPhone)
            .add("smsCode", smsCode)
            .add("smsType", smsType)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 通用 发送短信
     * */
    suspend fun getSms(sgUserPhone: String,
                       smsType: String): BaseData<Any> {
        // The phone and SMS type travel as query parameters of a GET, unlike checkSms, which sends
        // the same kind of fields in a JSON body.
        val returnClass = RxHttp.get("verificationCode/getSms")
            .add("sgUserPhone", sgUserPhone)
            .add("smsType", smsType)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     *  校验短信验证码
     * */

    suspend fun checkSms(sgUserPhone: String,
                         smsCode: String,
                         smsType: String): BaseData<Any> {
        // The smsType sent here has to be the one used in getSms for the same phone, or the server
        // has no matching code to compare against.
        val returnClass = RxHttp.postJson("user/smsVerify")
            .add("sgUserPhone", sgUserPhone)
            .add("smsType", smsType)
            .add("smsCode", smsCode)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }
    suspend fun userOutLogin(): BaseData<Any> {
        val returnClass = RxHttp.get("user/outLogin")
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }
    suspend fun userForgetKey(phone: String,
                              smsCode: String,
                              newPasswrod: String,
                              againPassword: String): BaseData<Any> {
        // The field names, including the spelling newPasswrod, are sent exactly as written because
        // the server matches them by name.
        val returnClass = RxHttp.postJson("user/forgetKey")
            .add("phone", phone)
            .add("smsCode", smsCode)
            .add("newPasswrod", newPasswrod)
            .add("againPassword", againPassword)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }
    /**
     * 修改密码
     * */

    suspend fun updatePwd(newPassword: String,
                          againPassword: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("user/upPwd")
            .add("newPassword", newPassword)
            .add("againPassword", againPassword)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 快速登录
     * */
    suspend fun userQuickLogin(sgUserPhone: String,
                               smsCode: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("user/quickLogin")
            .add("sgUserPhone", sgUserPhone)
            .add("smsCode", smsCode)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 注册
     * */

    suspend fun userRegister(model: requestUserModel): BaseData<Any> {
        // Device identity fields are chosen by OS level before the address and account fields are
        // added. Both oaid and muid are always present in the body, one of them as an empty
        // string.
        val param = RxHttp.postJson("user/register")
            .apply {
                // VERSION_CODES.P is API 28 (Android 9). From that level on the OAID from App is
                // sent, below it the IMEI from App.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                    add("oaid",App.oaid)
                    add("muid","")
                }else{
                    add("muid",App.imei)
                    add("oaid","")
                }
            }
            .add("os", "0")
        // Region names from the model are sent unchanged. onePhoneLogin, by contrast, trims the
        // province, city and district suffixes from App's values.
        val returnClass = param
            .add("provinceName", model.provinceName)
            .add("cityName", model.cityName)
            .add("districtName", model.districtName)
            .add("sgUserPassword", model.sgUserPassword)
            .add("sgUserPhone", model.sgUserPhone)
            .add("smsCode", model.smsCode)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }


    suspend fun userAccountLogout(): BaseData<Any> {
        val param = RxHttp.get("user/accountLogout")
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun accountUpdateHeader(path: String): BaseData<Any> {
        // postForm with addFile makes a multipart request. The image at path is uploaded under the
        // part name header, so path has to point to a readable file when the request runs.
        val param = RxHttp.postForm("account/updateHeader").addFile("header", File(path))
        val parse = param.toClass<BaseData<Any>>()
       return getData(parse.tryAwait())
    }

    suspend fun commonUploadFileData(path: String) : BaseData<Any> {
        // Same multipart upload as the header update, with the part named file. Images uploaded
        // this way can later be referred to in the certification calls, which take picture values
        // as strings.
        val param = RxHttp.postForm("common/uploadFile").addFile("file",File(path))
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuAutoym(model: requestUserModel): BaseData<Any> {
        // Only the real-name photo and both sides of the identity card go to the server. The model
        // is shared with registration, so its other fields are ignored here.
        val param = RxHttp.postJson("statu/autonym")
            .add("realPhoto", model.realPhoto)
            .add("sgUserIdentityCardFront", model.sgUserIdentityCardFront)
            .add("sgUseridentityCardBehind", model.sgUseridentityCardBehind)
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuDLDiscern(model: requestUserModel): BaseData<Any> {
        // The driving licence back and face images are sent as strings from the model, so they are
        // expected to be already uploaded references rather than raw files.
        val param = RxHttp.postJson("statu/DLDiscern")
            .add("drivingLicencePhoto_back", model.drivingLicencePhoto_back)
            .add("drivingLicencePhoto_face", model.drivingLicencePhoto_face)

        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuDPDiscern(model: requestUserModel): BaseData<Any> {
        val param = RxHttp.postJson("statu/DPDiscern")
            .add("drivingPermitPhoto_face",model.drivingPermitPhoto_face)
            .add("drivingPermitPhoto_back",model.drivingPermitPhoto_back)

        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuBusinessLicense(model: requestUserModel): BaseData<Any> {
        val param = RxHttp.postJson("statu/businessLicense")
            .add("businessLicense_Photo",model.businessLicense_Photo)

        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun accountQueryAccount(): BaseData<Any> {
        val param = RxHttp.get("account/queryAccount")
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun accountGetOutAmount(
        amount: String,
        zfbBankName: String,
        zfbCardNo: String,
        payPwd: String
    ): BaseData<Any> {
        // Withdraws to the given account. payPwd is the payment password set through
        // setPayPassword, and amount stays a string, so it is sent as text.
        val param = RxHttp.postJson("account/new/getOutAmount")
            .add("amount", amount)
            .add("zfbBankName", zfbBankName)
            .add("zfbCardNo", zfbCardNo)
            .add("payPwd", payPwd)
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuQueryCarType(): BaseData<Any> {
        val param = RxHttp.get("statu/queryCarType")
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }


    /**
     * 订单管理-清空浏览记录
     * @return [BaseData<Any>]
     */
    suspend fun orderClearBrowse() = RxHttp.get("order/clearBrowse")
        .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * 订单管理-清空历史运单
     * @return [BaseData<Any>]
     */
    suspend fun orderClearPhlog() = RxHttp.get("order/clearPhlog")
        .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * 订单管理-浏览记录
     * @param model [orderBrowseModel]
     * @return [List<OrderModel>]
     */
    suspend fun orderQueryBrowse(model: orderBrowseModel) = RxHttp.get("order/queryBrowse")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .add("sgGPSAddress",model.sgGPSAddress)
        .add("longitude",App.longitude)
        .add("latitude",App.latitude)
        .toResponse<List<OrderModel>>().tryAwait()

    /**
     * 订单管理-历史运单
     * @param model [orderBrowseModel]
     * @return [List<OrderModel>]
     */
    suspend fun orderQueryPhlog(model: orderBrowseModel) =RxHttp.get("order/queryPhlog")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .add("sgGPSAddress",model.sgGPSAddress)
        .add("longitude",App.longitude)
        .add("latitude",App.latitude)
        .toResponse<List<OrderModel>>().tryAwait()

    /**
     * 账户-余额记录
     * @param model [QueryOrderModel]
     * @return [List<CashDetailModel>]
     */
    suspend fun accountQueryCash(model: QueryOrderModel) = RxHttp.get("account/queryCash")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<CashDetailModel>>().tryAwait()

    /**
     * 账户-登录历史
     * @param model [QueryOrderModel]
     * @return [List<QueryLogModel>]
     */
    suspend fun accountQueryLog(model: QueryOrderModel) = RxHttp.get("account/queryLog")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryLogModel>>().tryAwait()

    /**
     * 运单管理-待运货单
     * @param model [QueryOrderModel]
     * @return [List<QueryOrderInfoModel>]
     */
    suspend fun centerQueryAwait(model: QueryOrderModel) = RxHttp.get("center/queryAwait")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryOrderInfoModel>>().tryAwait()

    /**
     * 运单管理-运输中货单
     * @param model [QueryOrderModel]
     * @return [List<QueryOrderInfoModel>]
     */
    suspend fun centerQueryTransit(model: QueryOrderModel) = RxHttp.get("center/queryTransit")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryOrderInfoModel>>().tryAwait()

    /**
     * 运单管理-已完成货单
     * @param model [QueryOrderModel]
     * @return [List<QueryOrderInfoModel>]
     */
    suspend fun centerQuerySucceed(model: QueryOrderModel) = RxHttp.get("center/querySucceed")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryOrderInfoModel>>().tryAwait()

    /**
     * 车辆选择
     * @return [List<SelectCarModel>]
     */
    suspend fun selectChexing() = RxHttp.get("statuOne/selectchexing")
        .toResponse<List<SelectCarModel>>().tryAwait()

    /**
     * Paging and coordinates come from the model, not from App, so the caller decides which
     * position the list is built for.
     */
    suspend fun selectHomeDriver(model: SelectHomeDriverModel): List<DriverHomeDataModel>? {
        // All four parameters are put into the path as a query string by string templates instead
        // of add, so the values appear in the URL exactly as their toString renders them.
        val awaitResponse = RxHttp.get("personalCenter/selectHomeDriver?pageNum=${model.pageNum}&pageSize=${model.pageSize}&longitude=${model.longitude}&latitude=${model.latitude}")
            .toResponse<List<DriverHomeDataModel>>()
        return awaitResponse.tryAwait()
    }

    /**
     * Each of the three detail calls differs only in its path (await, transit, succeed), and each
     * takes the order id as a query parameter.
     */
    suspend fun centerQueryAwaitDetail(carOrderId:String): CenterQueryOrderDetail?{
        val awaitResponse = RxHttp.get("center/queryAwaitDetails")
            .add("carOrderId",carOrderId)
            .toResponse<CenterQueryOrderDetail>()
        return awaitResponse.tryAwait()
    }

    suspend fun centerQueryTransitDetail(carOrderId:String): CenterQueryOrderDetail?{
        val awaitResponse = RxHttp.get("center/queryTransitDetails")
            .add("carOrderId",carOrderId)
            .toResponse<CenterQueryOrderDetail>()
        return awaitResponse.tryAwait()
    }

    suspend fun centerQuerySucceedDetail(carOrderId:String): CenterQueryOrderDetail?{
        val awaitResponse = RxHttp.get("center/querySucceedDetails")
            .add("carOrderId",carOrderId)
            .toResponse<CenterQueryOrderDetail>()
        return awaitResponse.tryAwait()
    }

    suspend fun orderAddSgPh(carOrderId: String): BaseData<Any> {
        // The order id is placed into the path itself, e.g. "42" gives order/addSgPh/42, so no
        // parameters are added.
        val awaitResponse = RxHttp.get("order/addSgPh/$carOrderId")
            .toClass<BaseData<Any>>()
        return getData(awaitResponse.tryAwait())
    }

    suspend fun orderQuery(model: QueryOrderModel):List<OrderModel>?{
        // Paging rides in the URL query while every filter goes in the JSON body. A field that is
        // skipped below is missing from the body altogether, not sent as empty.
        val awaitResponse = RxHttp.postJson("order/query?pageNum=${model.pageNum}&pageSize=${model.pageSize}")
            .apply{
                //装货地址
                if (model.car_order_hair_province == "上海市" || model.car_order_hair_province == "天津市" || model.car_order_hair_province == "重庆市" || model.car_order_hair_province == "北京市"){
                    // For the four municipalities the province is cut at its first 市, e.g.
                    // "北京市".split("市")[0] is "北京", so the server gets the short name.
                    add("car_order_hair_province",model.car_order_hair_province.split("市").get(0))
                }else{
                    // The value 全部 acts as no filter: the loading province is left out of the body
                    // then. Any other value, including an empty string, is sent as it is.
                    if (model.car_order_hair_province != "全部"){
                        add("car_order_hair_province",model.car_order_hair_province)
                    }
                }
                // The loading city follows the same rule: 全部 leaves it out, any other value, even
                // empty, is added.
                if (model.car_order_hair_city != "全部"){
                    add("car_order_hair_city",model.car_order_hair_city)
                }
                if (model.car_order_hair_area != "全部" && model.car_order_hair_area == ""){
                }
                //卸货地址
                if (model.car_order_harvest_province != ""){
                    if (model.car_order_harvest_province == "上海市" || model.car_order_harvest_province == "天津市" || model.car_order_harvest_province == "重庆市" || model.car_order_harvest_province == "北京市"){
                        add("car_order_harvest_province",model.car_order_harvest_province.split("市").get(0))
                    }else{
                        if (model.car_order_harvest_province != "全部"){
                            add("car_order_harvest_province",model.car_order_harvest_province)
                        }
                    }
                    // Inside that block the unloading city is skipped only for 全部, so an empty
                    // city is still sent.
                    if (model.car_order_harvest_city != "全部"){
                        add("car_order_harvest_city",model.car_order_harvest_city)
                    }
                    // The unloading area needs both checks: for 全部 or "" it is left out, so only a
                    // real area name goes into the body.
                    if (model.car_order_harvest_area != "全部" && model.car_order_harvest_area != ""){
                        add("car_order_harvest_area",model.car_order_harvest_area)
                    }
                }
            }

            .add("sortType",model.sortType)
            .add("distanceSort",model.distanceSort)

            .add("sgGPSAddress",model.sgGPSAddress)
            .add("spell",model.spell)

            .add("longitude",App.longitude)
            .add("latitude",App.latitude)
            .add("carTypeId",model.carTypeId)

            .toResponse<List<OrderModel>>()
        return awaitResponse.tryAwait()
    }

    suspend fun myOrderQuery(carOrderStatus: String, pageNum: Int, pageSize: Int):List<MyOrderModel>?{
        // carOrderStatus picks the status bucket. The device position from App goes along with the
        // paging values, presumably so replies can carry distances.
        val awaitResponse = RxHttp.get("center/queryAll").add("carOrderStatus", carOrderStatus)
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .add("longitude",App.longitude)
            .add("latitude",App.latitude)
            .toResponse<List<MyOrderModel>>()
        return awaitResponse.tryAwait()
    }

    suspend fun getMessageList(): List<MessageResponseModel>?{
        val awaitResponse = RxHttp.get("msg/list")
            .toResponse<List<MessageResponseModel>>()
        return awaitResponse.tryAwait()
    }

    suspend fun orderQueryDetail(carOrderId:String): OrderDetailModel?{
        // The order id becomes the last path segment, e.g. order/queryDetails/42, and the typed
        // detail or null is returned.
        val awaitResponse = RxHttp.get("order/queryDetails/$carOrderId")
            .toResponse<OrderDetailModel>()
        return awaitResponse.tryAwait()
    }

        /**
         * Claims the order whose id is sent in the JSON body; the result comes from the getData
         * extension on the parsed BaseData.
         */
        suspend fun orderGetOrder(carOrderId: String): BaseData<Any> {
        return RxHttp.postJson("order/getOrder")
            .add("carOrderId", carOrderId)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    //竖车率后选择车类型
    suspend fun statuSetCarType(type: String, zcCarTypeId: String): BaseData<Any> {
        // type and zcCarTypeId go in one JSON body. The pair names the vehicle type chosen after
        // the vehicle check.
        return RxHttp.postJson("statu/setCarType")
            .add("type", type)
            .add("zcCarTypeId", zcCarTypeId)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    //司机确认入场
    suspend fun orderNotarizeCargo(carOrderId: String, driverAddress: String): BaseData<Any> {
        // driverAddress travels with the order id, so the server learns where the driver was when
        // confirming arrival.
        return RxHttp.postJson("order/notarizeCargo")
            .add("carOrderId", carOrderId)
            .add("driverAddress", driverAddress)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    //司机确认离场联单
    suspend fun orderNotarizeDelivery(
        carOrderId: String,
        driverAddress: String,
        receipts: String
    ): OrderNotarizeCargoModel? {
        // Unlike the arrival call, this one parses a typed model, and receipts is sent as one
        // string rather than a list.
        return RxHttp.postJson("order/notarizeDelivery")
            .add("carOrderId", carOrderId)
            .add("driverAddress", driverAddress)
            .add("receipts", receipts)
            .toResponse<OrderNotarizeCargoModel>()
            .tryAwait()
    }

    suspend fun selectOrderPrice(
        carOrderId: String,
        spellVolume: String,
        spellWeight: String
    ): BKResultModel? {
        // Asks the server to price a shared load from its volume and weight. insertOrderPrice
        // sends the same three fields to store the price.
        return RxHttp.postJson("order/selectOrderPrice")
            .add("carOrderId", carOrderId)
            .add("spellVolume", spellVolume)
            .add("spellWeight", spellWeight)
            .toResponse<BKResultModel>()
            .tryAwait()
    }

    suspend fun insertOrderPrice(
        carOrderId: String,
        spellVolume: String,
        spellWeight: String
    ): InsertBKResultModel? {
        // Takes the same order, volume and weight as selectOrderPrice. Calling it after the quote
        // lets the two carry matching figures.
        return RxHttp.postJson("order/insertOrderPrice")
            .add("carOrderId", carOrderId)
            .add("spellVolume", spellVolume)
            .add("spellWeight", spellWeight)
            .toResponse<InsertBKResultModel>()
            .tryAwait()
    }

    suspend fun insertOrderQrCode(carOrderId: String, patType: String): QRPayResultModel? {
        // Requests a payment QR code for the order. patType is passed through as given and chooses
        // the payment type.
        return RxHttp.postJson("order/insertOrderQrCode")
            .add("carOrderId", carOrderId)
            .add("patType", patType)
            .toResponse<QRPayResultModel>()
            .tryAwait()
    }

    suspend fun isSetPwd(): IsSetPwdModel? {
        // A POST with an empty JSON body. The typed reply tells whether a payment password exists,
        // or null when the call fails.
        return RxHttp.postJson("user/is/set/pwd").toResponse<IsSetPwdModel>().tryAwait()
    }

    suspend fun selectPersonalNumber(): BaseData<Any> {
        return RxHttp.get("center/selectpersonalnumber")
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    suspend fun updatePassword(
        formerPassword: String,
        newPasswrod: String,
        againPassword: String
    ): BaseData<Any> {
        return RxHttp.postJson("account/updatePassword")
            .add("formerPassword", formerPassword)
            .add("newPasswrod", newPasswrod)
            .add("againPassword", againPassword)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    suspend fun getPhone(token: String): JsonMap {
        // The raw reply text from toStr goes to getJson instead of a typed parser. Global
        // parameter assembly is off for this request, as in loginUsers.
        return getJson(
            RxHttp.get("friend/getPhone")
                .add("YMtoken", token)
                .setAssemblyEnabled(false)
                .toStr()
                .tryAwait()
        )
    }

    suspend fun onePhoneLogin(userPhone: String): BaseData<Any> {
        // One-tap login needs only the phone; region names, device identity and os are all added
        // inside the apply block.
        val params = RxHttp.postJson("user/keylogin")
            .add("sgUserPhone", userPhone).apply {
                // Each name is cut at the first occurrence of its suffix, e.g. "江苏省" gives "江苏"
                // and "南京市" gives "南京". A name without the suffix is sent whole, and an empty name
                // stays empty.
                add("provinceName", App.provinceName.split("省")[0])
                    .add("cityName", App.cityName.split("市")[0])
                    .add("districtName", App.districtName.split("区")[0])
                // Android 9 and later send the OAID, older versions the IMEI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add("oaid", App.oaid).add("muid", "")
                } else {
                    add("muid", App.imei).add("oaid", "")
                }
                // os goes as the number 0, which is how this call differs from userRegister.
                add("os", 0)
            }.toClass<BaseData<Any>>()

        return getData(params.tryAwait())
    }

    suspend fun getFeedBack(model: FeedBackModel): BaseData<Any> {
        // All eight feedback fields are copied from the model into one JSON body, so a null field
        // in the model is sent as null.
        return getData(
            RxHttp.postJson("account/getFeedback")
                .add("type", model.type)
                .add("sgOrderNum", model.sgOrderNum)
                .add("phoneType", model.phoneType)
                .add("phone", model.phone)
                .add("performance", model.performance)
                .add("name", model.name)
                .add("feedback", model.feedback)
                .add("phoneTypeName", model.phoneTypeName)
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

    suspend fun autonymOne(model: CarCertificationModel): BaseData<Any> {
        // Sends the vehicle category choice (two levels, with ids and names), the card and photo
        // references, and the load figures in one JSON body.
        return getData(
            RxHttp.postJson("statuOne/autonymOne")
                .add("carChildIdOne", model.carChildIdOne)
                .add("carChildIdOneName", model.carChildIdOneName)
                .add("carChildIdTwo", model.carChildIdTwo)
                .add("carChildIdTwoName", model.carChildIdTwoName)
                .add("cardBehind", model.cardBehind)
                .add("cardFront", model.cardFront)
                .add("photo_face", model.photo_face)
                .add("pphoto_face", model.pphoto_face)
                .add("photo_faceReverse", model.photo_faceReverse)
                .add("pphoto_faceReverse", model.pphoto_faceReverse)
                .add("url", model.url)
                .add("weight", model.weight)
                .apply {
                    // a length given as the text "null" is sent as a real null
                    if (model.length == "null") {
                        add("length", null)
                    } else {
                        add("length", model.length)
                    }
                }
                .add("volume", model.volume)
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

    suspend fun selectUserCertification(): BaseData<Any> {
        return getData(RxHttp.get("statuOne/selectUserCertification").toClass<BaseData<Any>>().tryAwait())
    }

    suspend fun putComplaint(
        accurate: Int,
        rate: Int,
        orderId: Int,
        content: String,
        img: String
    ): BaseData<Any> {
        // The parameter orderId is sent under the key carOrderId and img under picture, so the
        // server sees those names, not the parameter names.
        return getData(
            RxHttp.postJson("orderEvaluation/insertOrder")
                .add("accurate", accurate)
                .add("rate", rate)
                .add("carOrderId", orderId)
                .add("content", content)
                .add("picture", img).toClass<BaseData<Any>>().tryAwait()
        )
    }

    /**
     * pageSize is fixed at 100 and pageNum defaults to 1. A LinkedList is returned so callers can
     * add or remove items at either end.
     */
    suspend fun getSelectOrder(pageNum: Int = 1): LinkedList<evaluationModel>? {
        return RxHttp.postJson("orderEvaluation/selectOrder")
            .add("pageNum", pageNum).add("pageSize", 100)
            .toResponse<LinkedList<evaluationModel>>()
            .tryAwait()

    }

    /**
     * Same paging as getSelectOrder, but against the user-side evaluation list.
     */
    suspend fun getSelectUserOrder(pageNum: Int = 1): LinkedList<evaluationModel>? {
        return RxHttp.postJson("orderEvaluation/selectUserOrder")
            .add("pageNum", pageNum).add("pageSize", 100)
            .toResponse<LinkedList<evaluationModel>>()
            .tryAwait()

    }

    /**
     * Sends the same path and paging as getSelectOrder, so both return the same list for the same
     * page.
     */
    suspend fun getOrderEvaluation(pageNum: Int = 1): LinkedList<evaluationModel>? {
        return RxHttp.postJson("orderEvaluation/selectOrder")
            .add("pageNum", pageNum).add("pageSize", 100)
            .toResponse<LinkedList<evaluationModel>>()
            .tryAwait()
    }

    suspend fun modifystatisticscount(): BaseData<Any> {
        return getData(
            RxHttp.postJson("personalCenter/modifystatisticscount")
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

    suspend fun selectsharecontent(): BaseData<Any> {
        return getData(
            RxHttp.get("usershare/selectsharecontent")
                .toClass<BaseData<Any>>().tryAwait()
        )
    }


    /**
     * A GET with no parameters that yields the share-money state through the getData extension.
     */
    suspend fun selectusetsharemoney() = RxHttp
            .get("usershare/selectusetsharemoney")     //判断
            .toClass<BaseData<Any>>().tryAwait().getData()

    suspend fun selectusetsharemessage(model: QueryOrderModel) = RxHttp
            .get("usershare/selectusetsharemessage")   //余额明细
            .add("pageNum", model.pageNum)
            .add("pageSize", model.pageSize)
            .toResponse<List<ShareWalletInfoModel>>().tryAwait()

    /**
     * type is sent as a number and switches sharing rebates on or off on the server.
     */
    suspend fun presentshareback(type: Int) = RxHttp
            .postJson("usershare/presentshareback")   //分享返利开关
            .add("type", type)
            .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * Withdraws share earnings using the same four fields as accountGetOutAmount, sent to a
     * different path.
     */
    suspend fun presentapplywithdrawal(amount: String, zfbBankName: String, zfbCardNo: String,payPwd:String) = RxHttp
            .postJson("usershare/new/presentapplywithdrawal")   //提现申请
            .add("amount", amount)
            .add("zfbBankName", zfbBankName)
            .add("zfbCardNo", zfbCardNo)
            .add("payPwd", payPwd)
            .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * Paging comes from the QueryOrderModel, and each page is parsed into a list of
     * ShareCashDetailModel.
     */
    suspend fun selectapplywithdrawal(model: QueryOrderModel) = RxHttp
            .get("usershare/selectapplywithdrawal")   //提现明细
            .add("pageNum", model.pageNum)
            .add("pageSize", model.pageSize)
            .toResponse<List<ShareCashDetailModel>>().tryAwait()

    /**
     * Fetches what the binding page shows as one typed model, or null when the call fails.
     */
    suspend fun selectsharebinding() = RxHttp
            .get("usershare/selectsharebinding")   //绑定页面信息
            .toResponse<InviteBoundInfoModel>().tryAwait()

    /**
     * Binds the current account to the owner of inviteCode. The code is sent as given, with no
     * trimming.
     */
    suspend fun presentshareinvitecode(inviteCode: String) = RxHttp
            .postJson("usershare/presentshareinvitecode")   //分享绑定
            .add("inviteCode", inviteCode)
            .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * Pages through the saved routes with the orderBrowseModel paging fields; its address field is
     * not sent.
     */
    suspend fun selectcommonroute(model: orderBrowseModel) = RxHttp
            .get("userdriveroperation/selectcommonroute")   //常用路线
            .add("pageNum", model.pageNum)
            .add("pageSize", model.pageSize)
            .toResponse<List<RouteModel>>().tryAwait()

    /**
     * The id list is put into the JSON body as an array under cyId, so several routes can be
     * removed in one request.
     */
    suspend fun deletecommonroute(cyId: List<String>) = RxHttp
            .postJson("userdriveroperation/deletecommonroute")   //删除常用路线
            .add("cyId", cyId)
            .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * Takes a single id, not a list, and marks that one route.
     */
    suspend fun updatecommonroute(cyId: String) = RxHttp
            .postJson("userdriveroperation/updatecommonroute")   //设置为常用路线
            .add("cyId", cyId)
            .toClass<BaseData<Any>>().tryAwait().getData()
// Suspending network calls for adding routes, cancelling orders, passwords, certificates,
// appointments and area queries.
// Each call builds a request, parses the reply and returns the data.

    suspend fun addcommonroute(addAreaModel: AddAreaModel): BaseData<Any> {
        // The single route is wrapped in a one-element list because postJsonArray sends its body
        // as a JSON array. addAll then adds each element in order.
        val list: ArrayList<AddAreaModel> = ArrayList<AddAreaModel>()
        list.add(addAreaModel)
        GsonUtils.toJson(list)
        return getData(
            RxHttp.postJsonArray("userdriveroperation/addcommonroute").addAll(list).toClass<BaseData<Any>>()
                .tryAwait())
    }

    /**
     * Cancels the order with a reason; both values are sent as strings in one JSON body.
     */
    suspend fun cancelOrder( carOrderId :String,qxReason:String): BaseData<Any> {
        return getData(
            RxHttp.postJson("order/cancelOrder")
                .add("carOrderId", carOrderId)
                .add("qxReason", qxReason)
                .toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * The phone must have received verificationCode first. The new password field is named
     * nwePassword in the body, spelled as written.
     */
    suspend fun setPayPassword( phone:String,verificationCode:String,password:String,nwePassword:String): BaseData<Any> {
        return getData(
            RxHttp.postJson("user/set/user/pay/pwd/modify/state")
                .add("phone", phone)
                .add("verificationCode", verificationCode)
                .add("password", password)
                .add("nwePassword", nwePassword)
                .toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * A GET with no parameters that loads the address data as a BaseData reply.
     */
    suspend fun allAddressQuery(): BaseData<Any> {
        return getData(
            RxHttp.get("backstage/address/query").toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * Sends an already uploaded front card image as a string and gets back the parsed card fields,
     * or null on failure.
     */
    suspend fun getIdCard(idCardFront:String): IdCardInfoModel? {
        return RxHttp.postJson("statuOne/analysis/idCard")
            .add("idCardFront", idCardFront).toResponse<IdCardInfoModel>().tryAwait()
    }

    /**
     * Unlike getIdCard this is a GET, so the licence value goes in the query string.
     */
    suspend fun getDrivingIdInfo(carLicense:String): DrivingIdInfoModel? {
        return RxHttp.get("statuOne/analysis/carLicense")
            .add("carLicense", carLicense).toResponse<DrivingIdInfoModel>().tryAwait()
    }

    suspend fun getCarTypes(): List<AllCarTypeModel>? {
        return RxHttp.get("order/getCarTypes")
            .toResponse<List<AllCarTypeModel>>().tryAwait()
    }

    suspend fun userCertificate(model: CarCertificationCommitModel): BaseData<Any> {
        return getData(
            RxHttp.postJson("statuOne/auth") .addAll(GsonUtils.toJson(model))  .toClass<BaseData<Any>>()
                .tryAwait())
    }

    /**
     * An absolute address is used, so this request goes to that host and not to the base address
     * that relative paths use. The reply is parsed by toResponse2.
     */
    suspend fun getPositionCode( latitude        : String , longitude:   String): CityCodeResponseModel? = RxHttp.get("https://www.freight-portal.example/user/butler-channel/manageQuery/position")
        .add("latitude", latitude)
        .add("longitude", longitude)
        .toResponse2<CityCodeResponseModel>()
        .tryAwait()

    /**
     * Returns a page of delivery points near the user's position, searched by key within one area.
     * The toResponse2 parser is used here as well.
     */
    suspend fun getDeliveryPointList( areaCode        : String,
                                      page            : Int ,
                                      pageSize        : Int    ,
                                      searchKey       : String  ,
                                      userLntLgt      : String): DeliveryPointResponseModel? = RxHttp.postJson("api/v1/sgQuote/deliveryPointList")
        .add("areaCode", areaCode)
        .add("page", page)
        .add("pageSize", pageSize)
        .add("searchKey", searchKey.replace(" ",""))
        .add("userLntLgt", userLntLgt).toResponse2<DeliveryPointResponseModel>()
        .tryAwait()

    /**
     * appointmentStatus defaults to an empty string and is not added to the body. Only the five
     * fields below are sent.
     */
    suspend fun getAppointOrderList( orderStatus        : String ,
                                     page            : Int    ,
                                     pageSize        : Int     ,
                                     sgUserId         : String   ,
                                     userLntLgt      : String,
                                     appointmentStatus:  String = ""): MyOrderPointResponseModel? = RxHttp.postJson("api/v1/sgQuote/appointmentOrderList")
        .add("orderStatus", orderStatus)
        .add("page", page)
        .add("pageSize", pageSize)
        .add("sgUserId", sgUserId)
        .add("userLntLgt", userLntLgt).toResponse2<MyOrderPointResponseModel>()
        .tryAwait()

    /**
     * Books a time window with a service provider for a quote number. The window bounds go as
     * strings in whatever format the server expects.
     */
    suspend fun carAppoint( appointmentStartTime         : String,
                            appointmentEndTime         : String,
                            facilitatorId         : String,
                            quoteNo          : String): BaseData<Any> {
        return getData(
            RxHttp.postJson("api/v1/sgQuote/bookNow")
                .add("appointmentStartTime", appointmentStartTime)
                .add("appointmentEndTime",appointmentEndTime)
                .add("facilitatorId",facilitatorId)
                .add("quoteNo",quoteNo)

                .toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * Uses await, not tryAwait, so a network or parsing failure is thrown to the caller instead of
     * being returned as null.
     */
    suspend fun getLogisticsDetail( orderNo         : String): LogisticsDetailResponseModel =
        RxHttp.get("https://www.freight-portal.example/butler-order/order/logistics/detail")
            .add("orderNo", orderNo).toResponse2<LogisticsDetailResponseModel>()
            .await()

    suspend fun cancelAppointmentOrder( appointmentOrderNo         : String): BaseData<Any> {
        return getData(
            RxHttp.postForm("api/v1/sgQuote/cancelAppointmentOrder/"+appointmentOrderNo)

                .toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * Also uses await, so failures throw. A successful reply is a non-null list of matching areas
     * for the key.
     */
    suspend fun queryArea( key         : String): List<QueryAreaResponseModel> =
        RxHttp.get("https://www.freight-portal.example/user/butler-channel/region/queryArea")
            .add("key", key).toResponse2<List<QueryAreaResponseModel>>()
            .await()

}
