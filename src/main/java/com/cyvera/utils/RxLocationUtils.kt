/*
 * Wraps RxLocation requests around the AMap location client and turns each emitted AMapLocation
 * into callbacks: errorCode 0 goes to onSuccess, and any other code goes to failure handling. Both
 * overloads build a high-accuracy request with address lookup, caching and mock locations allowed.
 * Both do the work on the io scheduler and deliver results on the Android main thread, so
 * callbacks may touch views. The Activity overload asks for a single fix and can show toasts; the
 * Context overload turns off isOnceLocation, waits up to 8000 ms and reports failures only through
 * onFail.
 */
package com.cyvera.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.zensatra.base.ext.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object RxLocationUtils {

    /**
     * Always asks for a single high-accuracy fix with a 3000 ms timeout. isOnceLocation only
     * decides whether failures show toasts and call onFail.
     */
    fun getLocationData(activity: Activity,isOnceLocation:Boolean, onSuccess: (aMapLocation: AMapLocation) -> Unit, onFail: () -> Unit){
        RxLocation.newBuilder(activity)
            .mode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            .cache(true)
            .isOnceLocation(true)
            .needAddress(true)
            .mockEnable(true)
            .timeout(3000)
            .build().locate().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { aMapLocation ->
                try {
                    // Only errorCode 0 counts as success. The catch below also swallows anything
                    // thrown by onSuccess or onFail, so no failure callback runs in that case.
                    if (aMapLocation.errorCode == 0) {
                        onSuccess(aMapLocation)
                    } else {
                        // Error code 12 is the missing-permission case; it and every other failure
                        // are told and call onFail.
                        if (aMapLocation.errorCode == 12) {
                            // Here and in the branch below, a false isOnceLocation means no toast
                            // and no onFail, so the caller hears nothing about the failure.
                            if (isOnceLocation) {
                                "缺少定位权限,请打开定位权限".showToast()
                                onFail()
                            }
                        } else {
                            if (isOnceLocation) {
                                "定位失败".showToast()
                                onFail()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Unlike the overload above, both error branches log errorInfo and errorCode and then call
     * onFail, so the code-12 split changes nothing for callers.
     */
    fun getLocationData(activity: Context, onSuccess: (aMapLocation: AMapLocation) -> Unit, onFail: () -> Unit){
        val builder =RxLocation.newBuilder(activity)
        val location = builder.mode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            .cache(true)
            .isOnceLocation(false)
            .needAddress(true)
            .mockEnable(true)
            .timeout(8000)
            .build()
        location.locate().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { aMapLocation ->
                try {
                    if (aMapLocation.errorCode == 0) {
                        onSuccess(aMapLocation)
                    } else {
                        Log.e("syy", "syy===" + aMapLocation.errorInfo + " " + aMapLocation.errorCode)
                        if (aMapLocation.errorCode == 12) {
                            onFail()
                        } else {
                            onFail()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("syy", "syy===location$e")
                }
            })
    }
}
