// Stand-in for XXPermissions (com.hjq.permissions, not served): checks and requests Android's real permission state.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class XXPermissions {

    /** Not a runtime permission: whether the app may post notifications. */
    private static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private final Context context;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireContext(), fragment);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Asks the system for the missing runtime permissions, then reports granted and denied ones. */
    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            // Unlike the library, which sends the user to a matching settings page to ask for a
            // special permission, this stub never asks for one: a missing notification or
            // package-install permission is just reported denied, with never set to true.
            if (!granted(context, permission) && !isSpecial(permission)) runtime.add(permission);
        }
        Activity activity = findActivity(context);
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager()
                : activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
        if (runtime.isEmpty() || manager == null) {
            report(context, permissions, Collections.emptyMap(), callback);
            return;
        }
        RequestFragment request = new RequestFragment();
        request.all = new ArrayList<>(permissions);
        request.runtime = runtime;
        request.callback = callback;
        manager.beginTransaction().add(request, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) return false;
        }
        return true;
    }

    private static boolean granted(Context context, String permission) {
        if (NOTIFICATION_SERVICE.equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Granted only on a settings page, never through the system request dialog. */
    private static boolean isSpecial(String permission) {
        return NOTIFICATION_SERVICE.equals(permission) || Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    /** Opens the app's settings page, where the user can grant what was refused for good. */
    public static void startPermissionActivity(Context context, String... permissions) {
        // The permissions argument is ignored: this stub always opens the app details page, where
        // the library picks a page to suit the permissions, such as the notification settings for
        // notifications.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        startPermissionActivity(context, permissions.toArray(new String[0]));
    }

    public static void startPermissionActivity(Fragment fragment, String... permissions) {
        startPermissionActivity(fragment.requireContext(), permissions);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Answers from the request's results, or from the current state for what was not asked. */
    private static void report(Context context, List<String> all, Map<String, Boolean> results, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : all) {
            Boolean result = results.get(permission);
            if (result != null ? result : granted(context, permission)) granted.add(permission);
            else denied.add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        Activity activity = findActivity(context);
        boolean never = false;
        for (String permission : denied) {
            if (isSpecial(permission) || activity == null
                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) never = true;
        }
        callback.onDenied(denied, never);
    }

    /** Headless fragment that runs one system permission request and then removes itself. */
    public static final class RequestFragment extends Fragment {
        private List<String> all;
        private List<String> runtime;
        private OnPermissionCallback callback;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), results -> {
                    Context context = requireContext();
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    report(context, all, results, callback);
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its caller: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(runtime.toArray(new String[0]));
        }
    }
}
