// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served): a Java interface, so Kotlin callers may override it with either nullability.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
