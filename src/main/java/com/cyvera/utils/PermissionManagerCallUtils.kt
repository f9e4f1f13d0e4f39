/*
 * Keeps per-type preference flags: a once-per-day permission prompt gate and the message push
 * switches. isRequestPermission only reads the stored time, and setDenyCallPermission must be
 * called to record it, so a prompt stays allowed until a denial is stored. The prompt key is the
 * same one CommonUtils.isRequestPermission writes, so equal type numbers share one stored time
 * across both objects.
 */
package com.cyvera.utils

import com.blankj.utilcode.util.SPUtils
import com.zensatra.base.ext.toDateTimeString

object PermissionManagerCallUtils {
    const val permission_call_status = 4 //权限是否可以继续死循环弹窗
    const val permission_notification_status = 5 //开启通知权限
    const val message = 1 //消息推送开关-即时消息
    const val chatMessage = 2 //消息推送开关- 聊天消息
    const val topMessage = 3 //消息推送开关-客户置顶
    const val gwMessage = 4 //消息推送开关-维修工单
    const val flMessage = 5 //消息推送开关-分类统计
    const val contentMessage = 6 //消息推送开关-内容交流
    const val audioMessage = 7 //消息推送开关-响铃提醒
    const val private_qz = 8 //隐私协议-签字
    const val private_zp = 9 //隐私协议-照片

    fun isRequestPermission(type: Int): Boolean {
        try {
            val nowTime = System.currentTimeMillis()
            val oldTime = SPUtils.getInstance().getLong("isRequestPermission_${type}", 0L)
            val nowDateStr = nowTime.toDateTimeString()
            val oldDateStr = oldTime.toDateTimeString()
            if (nowDateStr != oldDateStr) {//时间不相等 算做是第二天 需要申请
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        return false
    }

    fun setDenyCallPermission(type: Int) {//记录拒绝
        val nowTime = System.currentTimeMillis()
        SPUtils.getInstance().put("isRequestPermission_${type}", nowTime)
    }

    fun isOpenMessage(type: Int): Boolean {
        return SPUtils.getInstance().getBoolean("pushSet_${type}", true)//默认是打开的
    }

    /**
     * Reads the same pushSet key as isOpenMessage and differs only in the default used when the
     * switch was never set.
     */
    fun isOpenMessageFalse(type: Int): Boolean {//默认是false的
        return SPUtils.getInstance().getBoolean("pushSet_${type}", false)//默认是false的
    }

    fun setPushSet(type: Int, isOpen: Boolean) {//消息推送设置开关
        SPUtils.getInstance().put("pushSet_${type}", isOpen)
    }

}
