/*
 * Sets up the Umeng SDK at startup. It turns off SDK logging, initializes the SDK for a phone
 * device, and registers WeChat credentials and a file provider. It then passes the application
 * context to the share singleton so that its toasts have a context.
 */
package com.quadaRix.umenglibrary;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UmengConfigManager {
    public static void init(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context.getApplicationContext(), "YOUR_UMENG_APP_KEY",
                "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.cyvera.fileProvider");
        UmengShareManager.getInstance().setContext(context.getApplicationContext());
    }
}
