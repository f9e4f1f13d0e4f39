/*
 * Binds each appointment order of a list into the home_my_appoint_order_item row layout through
 * BaseQuickAdapter, which calls convert once per row being shown and reuses row views. convert
 * first writes the plain text fields. It then hides every optional view and re-shows only the ones
 * the item's status and quote count call for, so visibility left by a previously bound item is
 * cleared. All binding runs inside one try block that prints and swallows failures.
 */
package com.cyvera.adapter.appointOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.appoint.MyOrderPointResponseModel.MyOrderPointBeanResponseModel

/**
 * 描述  我的预约订单列表
 */
class MyAppointOrderAdapter : BaseQuickAdapter<MyOrderPointBeanResponseModel, BaseViewHolder> {
    /**
     * The list is handed to BaseQuickAdapter as its backing data, and each entry is inflated with
     * home_my_appoint_order_item.
     */
    constructor(datas: MutableList<MyOrderPointBeanResponseModel>) :
            super(R.layout.home_my_appoint_order_item, datas)

    /**
     * Runs for each row as it is bound. helper holds a possibly recycled row's views, so every
     * view this method toggles must be set on every call, not only when it changes.
     */
    override fun convert(helper: BaseViewHolder, item: MyOrderPointBeanResponseModel) {

        try {

            helper.setText(R.id.tv_company_name, item.floorFacilitatorName)
            helper.setText(R.id.tv_appoint_time, item.appointmentDate)
            helper.setText(R.id.tv_appoint_number, item.appointmentNo)

            // Resets the status-dependent views to GONE before the when below. Without this, a row
            // reused from an item with another status would still show its bill number or buttons.
            helper.setGone(R.id.ll_bill_no, true)
            helper.setGone(R.id.tv_cancel_appoint, true)
            helper.setGone(R.id.tv_re_appoint, true)
            helper.setGone(R.id.tv_wlgj, true)

            // Status codes arrive as strings: 1 shows the cancel action, 2 shows the bill number
            // and the wlgj view, and 3 shows the re-appoint action. Any other value sets no status
            // text and leaves all four views hidden.
            when (item.appointmentStatus) {
                "1" -> { //已预约
                    helper.setText(com.cyvera.R.id.tv_status, "已预约")
                    helper.setVisible(R.id.tv_cancel_appoint, true)
                }
                "2" -> { //已完成
                    helper.setText(com.cyvera.R.id.tv_status, "已完成")
                    helper.setVisible(R.id.ll_bill_no, true)
                    helper.setText(R.id.tv_bill_no, item.waybillNumberNo)
                    helper.setVisible(R.id.tv_wlgj, true)
                }
                "3" -> { //已取消
                    helper.setText(com.cyvera.R.id.tv_status, "已取消")
                    helper.setVisible(R.id.tv_re_appoint, true)
                }
            }

            helper.setText(R.id.tv_method, item.quoteMode)
            helper.setText(R.id.tv_warehouse_address, item.warehouseAddress)
            // Distance is written as-is with a km suffix, so 3.5 shows as 3.5km.
            helper.setText(com.cyvera.R.id.tv_distance, "${item.distance}km")
            helper.setText(R.id.tv_service_time, item.serviceTime)

            // Uses the same reset pattern for the up to four quote rows and their separator lines.
            // view_line2 goes with row 1, view_line3 with row 2, and so on up to view_line5 with
            // row 4.
            helper.setGone(R.id.ll_content1, true)
            helper.setGone(R.id.ll_content2, true)
            helper.setGone(R.id.ll_content3, true)
            helper.setGone(R.id.ll_content4, true)

            helper.setGone(R.id.view_line2, true)
            helper.setGone(R.id.view_line3, true)
            helper.setGone(R.id.view_line4, true)
            helper.setGone(R.id.view_line5, true)

            // Shows as many quote rows as quoteRspList has entries, from one to four, each with
            // its description, charge quantity and fee. An empty list or more than four entries
            // leaves every row hidden.
            when (item.quoteRspList.size) {
                1 -> {
                    helper.setVisible(R.id.ll_content1, true)
                    helper.setVisible(R.id.view_line2, true)

                    helper.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    helper.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    // The fee is prefixed with the ￥ sign, so a fee of 12 shows as ￥12.
                    helper.setText(R.id.tv_money1, "￥${item.quoteRspList[0].fee}")
                }
                2 -> {
                    helper.setVisible(R.id.ll_content1, true)
                    helper.setVisible(R.id.view_line2, true)
                    helper.setVisible(R.id.ll_content2, true)
                    helper.setVisible(R.id.view_line3, true)

                    helper.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    helper.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    helper.setText(R.id.tv_money1, "￥${item.quoteRspList[0].fee}")

                    helper.setText(R.id.tv_price2, item.quoteRspList[1].quoteDescribe)
                    helper.setText(R.id.tv_num2, item.quoteRspList[1].chargeQuantity)
                    helper.setText(R.id.tv_money2, "￥${item.quoteRspList[1].fee}")
                }
                3 -> {
                    helper.setVisible(R.id.ll_content1, true)
                    helper.setVisible(R.id.view_line2, true)
                    helper.setVisible(R.id.ll_content2, true)
                    helper.setVisible(R.id.view_line3, true)
                    helper.setVisible(R.id.ll_content3, true)
                    helper.setVisible(R.id.view_line4, true)

                    helper.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    helper.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    helper.setText(R.id.tv_money1, "￥${item.quoteRspList[0].fee}")

                    helper.setText(R.id.tv_price2, item.quoteRspList[1].quoteDescribe)
                    helper.setText(R.id.tv_num2, item.quoteRspList[1].chargeQuantity)
                    helper.setText(R.id.tv_money2, "￥${item.quoteRspList[1].fee}")

                    helper.setText(R.id.tv_price3, item.quoteRspList[2].quoteDescribe)
                    helper.setText(R.id.tv_num3, item.quoteRspList[2].chargeQuantity)
                    helper.setText(R.id.tv_money3, "￥${item.quoteRspList[2].fee}")
                }
                4 -> {
                    helper.setVisible(R.id.ll_content1, true)
                    helper.setVisible(R.id.view_line2, true)
                    helper.setVisible(R.id.ll_content2, true)
                    helper.setVisible(R.id.view_line3, true)
                    helper.setVisible(R.id.ll_content3, true)
                    helper.setVisible(R.id.view_line4, true)
                    helper.setVisible(R.id.ll_content4, true)
                    helper.setVisible(R.id.view_line5, true)


                    helper.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    helper.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    helper.setText(R.id.tv_money1, "￥${item.quoteRspList[0].fee}")

                    helper.setText(R.id.tv_price2, item.quoteRspList[1].quoteDescribe)
                    helper.setText(R.id.tv_num2, item.quoteRspList[1].chargeQuantity)
                    helper.setText(R.id.tv_money2, "￥${item.quoteRspList[1].fee}")

                    helper.setText(R.id.tv_price3, item.quoteRspList[2].quoteDescribe)
                    helper.setText(R.id.tv_num3, item.quoteRspList[2].chargeQuantity)
                    helper.setText(R.id.tv_money3, "￥${item.quoteRspList[2].fee}")

                    helper.setText(R.id.tv_price4, item.quoteRspList[3].quoteDescribe)
                    helper.setText(R.id.tv_num4, item.quoteRspList[3].chargeQuantity)
                    helper.setText(R.id.tv_money4, "￥${item.quoteRspList[3].fee}")
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while binding, such as an index error on quoteRspList, is only
            // printed, and the row keeps whatever had been set before the failure.
            e.printStackTrace()
        }

    }

}
