package com.cyvera.model

//比价查看车单列表
data class MyOrderModel(
        var appointmentTime: String = "",//发车时间
        var bulk: String = "",//体积
        var carOrderHairArea: String = "",//出发地址
        var carOrderHairCity: String = "",
        var carOrderHarvestArea: String = "",    //收货地址
        var carOrderHarvestCity: String = "",
        var carOrderId: Int,//订单ID
        var carOrderNumber: Int,//订单编号
        var carOrderWeigth: Double = 0.0, //订单总重量
        var carType: String = "",//车型
        var distance: String = "",//距离
        var formeTime: String = "",//时间格式更改
        var opackageType: String = "",//包装方式
        var orderHead: String = "",//货主联系人
        var price: String = "",//价格
        var userTrading: String = "",//开户行
        var carTypeDetailed: String,//车辆类型
        var spell: Int = 0,
        var evaluateNume: Int = 0,//评价次数
        var userLevel: String = "",
        var userName: String,//联系人
        var otradeName: String,//货种
        var trucksType: String,
        var distanceSj: String,//实际距离
        var remarks: String,//备注
        var articles: String,//表格
        var carOrderStatus: String,//订单状态
        var carOrderPayfor: String, //是否需要代收
        var carOrderEvaluation: String,//是否评价
        var orderUserPhone: String//货主电话
)
