/*
 * Shows one row per entry in permissions with its granted state, and binds the push switch to a
 * stored setting. The rows are rebuilt in onResume, so coming back from the system settings page
 * shows the new state without any other refresh.
 */
package com.cyvera.activity

import android.Manifest
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.utils.PermissionManagerCallUtils
import com.hjq.permissions.XXPermissions

/**
 * 权限设置: the state of each permission the app uses, with the way to the system setting, and
 * the new-order push switch.
 */
class PermissionManagerActivity : MyBaseActivity() {

    /**
     * The list order is the row order on screen; each pair holds the label shown and the
     * permission string checked.
     */
    private val permissions = listOf(
        "定位" to Manifest.permission.ACCESS_FINE_LOCATION,
        "后台定位" to Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        "电话" to Manifest.permission.CALL_PHONE,
        "相机" to Manifest.permission.CAMERA,
        "通知" to "android.permission.NOTIFICATION_SERVICE"
    )

    override fun getLayoutID(): Int = R.layout.activity_permission_manager

    override fun initViewModel() {}

    override fun initView() {
        setWhiteTitle("权限设置")
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        val list = findViewById<LinearLayout>(R.id.ll_permission)
        // Clearing first keeps rows from piling up on every resume.
        list.removeAllViews()
        permissions.forEach { (name, permission) ->
            val row = layoutInflater.inflate(R.layout.item_permission, list, false)
            row.findViewById<TextView>(R.id.tv_name).text = name
            row.findViewById<TextView>(R.id.tv_status).text = if (XXPermissions.isGranted(this, permission)) "已开启" else "去设置"
            // A tap opens the settings page even when the permission is already granted.
            row.setOnClickListener { XXPermissions.startPermissionActivity(this, permission) }
            list.addView(row)
        }
    }

    override fun initListener() {
        val push = findViewById<Switch>(R.id.switch_push)
        // The switch starts from the stored value, and every change is written back at once.
        push.isChecked = PermissionManagerCallUtils.isOpenMessage(PermissionManagerCallUtils.message)
        push.setOnCheckedChangeListener { _, checked -> PermissionManagerCallUtils.setPushSet(PermissionManagerCallUtils.message, checked) }
    }
}
