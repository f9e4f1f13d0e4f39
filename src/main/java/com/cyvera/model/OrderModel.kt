package com.cyvera.model

/**
 * 订单对象模型类
 */
data class OrderModel(
    var appointmentTime: String = "",//预约时间
    var bulk: String = "",//货物体积
    var carOrderHairArea: String = "",//发货县
    var carOrderHairCity: String = "",//发货市区
    var carOrderHarvestArea: String = "",//收货县
    var carOrderHarvestCity: String = "",//收货市区
    var carOrderId: Int, //订单id
    var carOrderNumber: Int,//订单编号
    var carOrderWeigth: Double = 0.0,//订单吨位
    var carType: String = "",//车类型
    var distance: String = "",//交易距离
    var formeTime: String = "",//创建时间
    var opackageType: String = "",//包装类型
    var orderHead: String = "",//车头
    var price: String = "",//货物的价格
    var userTrading: String = "",//用户交易次数
    var carTypeDetailed: String,//车类型二级分类
    var spell: Int = 0,//已拼单数量
    var evaluateNume: Int = 0,
    var userLevel: String = "",//用户等级
    var userName: String,//用户名字
    var otradeName: String,//货物名称
    var trucksType: String,
    var distanceSj: String,//司机距离
    var remarks: String?,//备注
    var articles: String,//物品的备注
    var carOrderPayfor: String,
    var orderUserPhone: String//下单用户电话
)
