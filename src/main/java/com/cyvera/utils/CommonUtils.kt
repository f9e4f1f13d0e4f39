package com.cyvera.utils

import com.blankj.utilcode.util.SPUtils
import com.zensatra.base.ext.toDateTimeString

object CommonUtils {
    const val permission_main_location = 1 //首页申请定位权限
    const val permission_launch_permission = 2 //申请定位权限
    const val permission_detail_call = 3 //接车详情
    const val permission_order_detail_call = 4//订单详情
    const val permission_custom_call = 5//客户管理
    const val permission_drive_home_location = 6//司机首页
    const val permission_login_location = 7//登录页面

    /**
     * 判断是否需要申请权限，每天最多一次
     * @param type Int
     * @return Boolean
     */
    fun isRequestPermission(type: Int): Boolean {
        // Returns true and stores the current time whenever the formatted current time differs
        // from the stored one. An unset key reads as 0L. On an exception it returns true without
        // storing anything.
        try {
            val nowTime = System.currentTimeMillis()
            // This key pattern is also used by PermissionManagerCallUtils, so equal type numbers
            // share one stored time.
            val oldTime = SPUtils.getInstance().getLong("isRequestPermission_${type}", 0L)
            val nowDateStr = nowTime.toDateTimeString()
            val oldDateStr = oldTime.toDateTimeString()
            if (nowDateStr != oldDateStr) {//时间不相等 算做是第二天 需要申请
                SPUtils.getInstance().put("isRequestPermission_${type}", nowTime)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        return false
    }

    /**
     * Whether version [server] is newer than [local], compared part by part: "1.10.0" is newer
     * than "1.9.5", and with the shared parts equal, more parts is newer. A non-numeric part throws.
     */
    fun isNewerVersion(server: String, local: String): Boolean {
        val s = server.split(".").map { it.toInt() }
        val l = local.split(".").map { it.toInt() }
        return s.zip(l).firstOrNull { (a, b) -> a != b }?.let { (a, b) -> a > b } ?: (s.size > l.size)
    }
}
