package com.cyvera.activity

import com.hjq.permissions.OnPermissionCallback
import com.zensatra.base.ext.showToast

/**
 * Granting the location permission goes on with the step that asked for it; denying tells why
 * it is needed.
 */
internal class DialogPermissionCallback(private val activity: OrderDetailActivity) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        activity.getPerMission()
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        "该功能需要定位权限，请开启定位权限".showToast()
    }

}
