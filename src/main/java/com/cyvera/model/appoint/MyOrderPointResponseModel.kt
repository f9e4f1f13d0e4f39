/*
 * Holds a list of appointment records, each carrying its own mutable list of quote line items.
 * Text fields are nullable strings that default to empty; the two list properties have no default
 * and must be passed when the objects are built.
 */
package com.cyvera.model.appoint

/**
 * The list is mutable and shared by reference, so changes made through it show up wherever this
 * model is held.
 */
data class MyOrderPointResponseModel(
    var list: MutableList<MyOrderPointBeanResponseModel>
) {
    /**
     * Every field except quoteRspList defaults to "", so a record built with only quoteRspList has
     * empty strings; null is still assignable because the types are nullable.
     */
    data class MyOrderPointBeanResponseModel(
        /**
         * 预约时间
         */
        var appointmentDate: String? = "",
        /**
         * 预约状态
         */
        var appointmentStatus: String? = "",
        /**
         * 预约司机到网点的距离
         */
        var distance: String? = "",
        /**
         * 设施商id
         */
        var facilitatorId: String? = "",
        /**
         * 设施商名称
         */
        var floorFacilitatorName: String? = "",
        /**
         * 报价模式
         */
        var quoteMode: String? = "",
        /**
         * 报价单号
         */
        var quoteNo: String? = "",
        /**
         * 预约码
         */
        var appointmentNo: String? = "",
        /**
         * 商城子单号
         */
        var orderNo: String? = "",
        /**
         * 服务范围
         */
        var serviceArea: String? = "",
        /**
         * 工作时间
         */
        var serviceTime: String? = "",
        /**
         * 仓库位置
         */
        var warehouseAddress: String? = "",
        /**
         * 仓库电话
         */
        var warehousePhone: String? = "",
        /**
         * 运单号
         */
        var waybillNumberNo: String? = "",
        var quoteRspList: MutableList<QuoteRspListBean>,
        /**
         * 预约经纬度
         */
        var warehouseAddressLngLgt: String? = "",
        /**
         * 预期到达时间
         */
        var appointTime: String? = ""
    )

    /**
     * Fee and chargeQuantity are strings, so any arithmetic needs parsing first; all fields
     * default to "", allowing a no-argument constructor.
     */
    data class QuoteRspListBean(
        /**
         * 单位 小时
         */
        var chargeQuantity: String? = "",
        /**
         * 费用类型
         */
        var costType: String? = "",
        /**
         * 费用
         */
        var fee: String? = "",
        /**
         * 费用 明细名
         */
        var floorFacilitatorName: String? = "",
        /**
         * 明细描述
         */
        var quoteDescribe: String? = "",
        /**
         * 费用项明细
         */
        var quoteName: String? = "",
        /**
         * 费用归属
         */
        var quoteNo: String? = ""
    )
}
