package com.cyvera.model

import com.zensatra.base.entity.BaseData
import com.cyvera.app.App
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.SelectHomeDriverModel
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.toResponse
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * Driver-side order and message requests. Each call returns null instead of throwing when the
 * request or parsing fails, because tryAwait swallows the error.
 */
class userRepository: BaseRepository() {

    suspend fun selectHomeDriver(model: SelectHomeDriverModel): List<DriverHomeDataModel>? {
        // Paging and coordinates are placed straight into the query string, so they must already
        // be URL-safe.
        val awaitResponse = RxHttp.get("personalCenter/selectHomeDriver?pageNum=${model.pageNum}&pageSize=${model.pageSize}&longitude=${model.longitude}&latitude=${model.latitude}")
            .toResponse<List<DriverHomeDataModel>>()
        return awaitResponse.tryAwait()
    }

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

    /**
     * Parsed as a raw BaseData and passed through getData, unlike the other calls, which use
     * toResponse.
     */
    suspend fun orderAddSgPh(carOrderId: String): BaseData<Any>?{
        val awaitResponse = RxHttp.get("order/addSgPh/$carOrderId")
            .toClass<BaseData<Any>>()
        return getData(awaitResponse.tryAwait())
    }

    suspend fun orderQuery(model: QueryOrderModel):List<OrderModel>?{
        // Paging goes in the URL query and the filters go in the JSON body.
        val awaitResponse = RxHttp.postJson("order/query?pageNum=${model.pageNum}&pageSize=${model.pageSize}")
            .apply{
                //装货地址
                if (model.car_order_hair_province == "上海市" || model.car_order_hair_province == "天津市" || model.car_order_hair_province == "重庆市" || model.car_order_hair_province == "北京市"){
                    // Municipalities are sent without the trailing 市, e.g. "上海市" becomes "上海".
                    add("car_order_hair_province",model.car_order_hair_province.split("市").get(0))
                }else{
                    // "全部" means no province filter, so the key is left out of the body.
                    if (model.car_order_hair_province != "全部"){
                        add("car_order_hair_province",model.car_order_hair_province)
                    }
                }
                if (model.car_order_hair_city != "全部"){
                    add("car_order_hair_city",model.car_order_hair_city)
                }
                if (model.car_order_hair_area != "全部" && model.car_order_hair_area == ""){
                }
                //卸货地址
                if (model.car_order_harvest_province != ""){
                    // Unloading filters are only sent when a province is chosen. An empty province
                    // skips the city and area keys too.
                    if (model.car_order_harvest_province == "上海市" || model.car_order_harvest_province == "天津市" || model.car_order_harvest_province == "重庆市" || model.car_order_harvest_province == "北京市"){
                        add("car_order_harvest_province",model.car_order_harvest_province.split("市").get(0))
                    }else{
                        if (model.car_order_harvest_province != "全部"){
                            add("car_order_harvest_province",model.car_order_harvest_province)
                        }
                    }
                    if (model.car_order_harvest_city != "全部"){
                        add("car_order_harvest_city",model.car_order_harvest_city)
                    }
                    // The area is sent only when it is neither "全部" nor empty.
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
        val awaitResponse = RxHttp.get("order/queryDetails/$carOrderId")
            .toResponse<OrderDetailModel>()
        return awaitResponse.tryAwait()
    }

}
