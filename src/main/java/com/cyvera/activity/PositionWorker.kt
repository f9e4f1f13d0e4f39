package com.cyvera.activity

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cyvera.app.App
import com.cyvera.utils.RxLocationUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class PositionWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {


    companion object {
        const val TAG = "PositionWorker1"
        val positionWorker =
            OneTimeWorkRequest.Builder(PositionWorker::class.java).addTag(TAG)
                .setInitialDelay(10, TimeUnit.MILLISECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MILLISECONDS).build()
    }

    /**
     * These defaults are sent when the lookup fails. A worker instance is created for each run, so
     * values are not carried over between runs.
     */
    var position = "0,0"
    var province = "浙江省"

    override fun doWork(): Result {

        RxLocationUtils.getLocationData(context, {
            Log.e("syy", "syy====1111doWorkonSuccess")
            // Longitude comes first, for example "120.1,30.2".
            position = it.longitude.toString() + "," + it.latitude.toString()
            province = it.province
            //执行任务
            if (App.isLogin()) {
                // tryAwait gives null on failure, so upload errors are dropped.
                GlobalScope.launch {
                    RxHttp.get("user/insertdriverside")
                        .add("jingdu", position)
                        .add("province", province).toClass<String>().tryAwait()
                }
            }
        }, {
            Log.e("syy", "syy====2222doWorkonfail")
            // Report the last known position when location lookup fails
            if (App.isLogin()) {
                GlobalScope.launch {
                    RxHttp.get("user/insertdriverside")
                        .add("jingdu", position)
                        .add("province", province).toClass<String>().tryAwait()
                }
            }
        })
        // Success is returned at once, without waiting for the location callbacks or the upload.
        return Result.success()
    }

}
