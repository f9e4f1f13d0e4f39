/*
 * Shows a bottom menu built from activity.hints and opens the chosen navigation app with the
 * order's end coordinates and addressEnd. The handler maps menu positions to apps, so hints must
 * list the apps in that same order. Parsing and launching share one try block, and the handler
 * returns false on every path.
 */
package com.cyvera.activity

import android.view.View
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener
import com.zensatra.base.ext.showToast
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil

/**
 * Same menu as StartAddressNaviListener, but navigates to the end address.
 */
internal class EndAddressNaviListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        BottomMenu.show(activity.hints)
            .setOnMenuItemClickListener(object : OnMenuItemClickListener<BottomMenu> {
                override fun onClick(dialog: BottomMenu, text: CharSequence, index: Int): Boolean {
                    try {
                        val start: List<String> = activity.startGDGPS.split(",")
                        // endGDGPS must hold at least two comma-separated numbers. A missing field
                        // throws IndexOutOfBoundsException and non-numeric text throws
                        // NumberFormatException; both are caught below, so no app opens.
                        val end: List<String> = activity.endGDGPS.split(",")
                        // Index 0 goes to Gaode, 1 to Baidu and any other index to Tencent. Each
                        // branch first checks that its app is installed, and if it is not, shows a
                        // toast and returns.
                        when (index) {
                            0 -> {
                                if (!MapNaviUtils.isInstallGdMap(activity)) {
                                    showToast("尚未安装高德地图")
                                    return false
                                }
                                // The fields are passed in reverse order: for "116.40,39.90" the
                                // call receives 39.90 and then 116.40, after the fixed 0.0, 0.0
                                // pair and its 我的位置 label.
                                MapNaviUtils.openGaoDeNavi(
                                    activity, 0.0, 0.0, "我的位置",
                                    end[1].toDouble(), end[0].toDouble(),
                                    activity.addressEnd
                                )

                            }
                            1 -> {
                                if (!MapNaviUtils.isInstallBaiduMap(activity)) {
                                    showToast("尚未安装百度地图")
                                    return false
                                }
                                MapUtil.openBaiDuNavi(
                                    activity, 0.0, 0.0, "我的位置",
                                    end[1].toDouble(), end[0].toDouble(),
                                    activity.addressEnd
                                )
                            }
                            else -> {
                                if (!MapNaviUtils.isInstallTecentMap(activity)) {
                                    showToast("尚未安装腾讯地图")
                                    return false
                                }
                                MapNaviUtils.openTencentMap(
                                    activity, 0.0, 0.0, "我的位置",
                                    end[1].toDouble(), end[0].toDouble(),
                                    activity.addressEnd
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Failures are only printed, so the user sees no message.
                        e.printStackTrace()
                    }
                    return false
                }
            })
    }
}
