package com.cyvera.activity

import com.hjq.permissions.OnPermissionCallback

/**
 * Both callbacks are empty: granting or denying permissions triggers nothing here.
 */
internal class DialogPermissionCallback : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {

    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

    }

}
