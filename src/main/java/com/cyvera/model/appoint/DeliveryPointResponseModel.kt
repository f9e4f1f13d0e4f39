/*
 * Holds a delivery-point response as plain data: an outer wrapper carries a list of points, and
 * each point carries its own list of quote entries. Nothing here parses or validates values;
 * callers read and write the mutable properties directly.
 */
package com.cyvera.model.appoint

/**
 * The list has no default, so every construction must supply one, possibly empty.
 */
data class DeliveryPointResponseModel(var list: List<DeliveryPointBeanResponseModel>) {

    /**
     * Every field except quoteRspList defaults to an empty string but may still be set to null, so
     * readers must handle both. Distances, times and coordinates stay unparsed text.
     */
    data class DeliveryPointBeanResponseModel(var distance: String? = "",
                                              var facilitatorId: String? = "",
                                              var floorFacilitatorName: String? = "",
                                              var quoteMode: String? = "",
                                              var quoteNo: String? = "",
                                              var serviceArea: String? = "",
                                              var serviceTime: String? = "",
                                              var warehousePhone: String? = "",
                                              var warehouseAddress: String? = "",
                                              var quoteRspList: List<QuoteRspListBean>,
                                              var warehouseAddressLngLgt: String? = "",
                                              var appointTime: String? = "",
                                              var appointStartTime: String? = "",
                                              var appointEndTime: String? = "")

    /**
     * Every field of this class is a nullable string defaulting to empty, so an entry can be built
     * with no arguments.
     */
    data class QuoteRspListBean(var chargeQuantity: String? = "",
                                var costType: String? = "",
                                var fee: String? = "",
                                var floorFacilitatorName: String? = "",
                                var quoteDescribe: String? = "",
                                var quoteName: String? = "",
                                var quoteNo: String? = "")
}
