package com.cyvera.activity

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.zensatra.base.ext.get
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.utils.RxLocationUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class PositionService2 : Service() {
    var wakeLock: PowerManager.WakeLock? = null//锁屏唤醒
    private var notificationManager: NotificationManager? = null
    var isCreateChannel = false

    private var bgmediaPlayer: MediaPlayer? = null//播放无声音乐
    var isStartForeground = false

    var position = "0,0"
    var province = "浙江省"

    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    @SuppressLint("InvalidWakeLockTag")
    @Synchronized
    internal fun acquireWakeLock() {
        // The lock is created once and reused; releaseWakeLock clears it, so the next acquire
        // builds a new one.
        if (null == wakeLock) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService")
            // Not counted: a start and the failure upload share one hold, so either release ends it.
            wakeLock?.setReferenceCounted(false)
        }
        if (null != wakeLock) {
            wakeLock?.acquire()
        }
    }

    //释放
    @Synchronized
    internal fun releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock?.release()
            wakeLock = null
        }
    }

    /**
     * Binding is not supported; the service only runs when started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun releasePlayer() {
        if (bgmediaPlayer == null) {
            return
        }
        bgmediaPlayer?.stop()
        bgmediaPlayer?.release()
        bgmediaPlayer = null
    }

    var isFirst = true

    var log = ""
    var locationlog = ""

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        try {
            // Only one location request is made per instance; onDestroy sets the flag back.
            if (isFirst) {
                RxLocationUtils.getLocationData(this@PositionService2.application,
                        {
                            Log.e("syy", "syy====1111onSuccess")
                            position = it.longitude.toString() + "," + it.latitude.toString()
                            province = it.province
                            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
                            val date = Date(System.currentTimeMillis())
                            locationlog += "${sdf.format(date)}" + "\n"
                            Log.e("syy", "syy===location=" + locationlog)
                            if (App.isLogin()) {
                                GlobalScope.launch {
                                    RxHttp.get("user/insertdriverside")
                                            .add("jingdu", position)
                                            .add("province", province)
                                            .toClass<String>()
                                            .tryAwait()
                                    // Appended after the request whether or not it succeeded.
                                    locationlog += "上传完成"
                                }
                            }
                        }, {
                    Log.e("syy", "syy====2222onfail")
                    // On failure this uploads the last known values, which are still "0,0" and
                    // "浙江省" if no fix has succeeded yet.
                    if (App.isLogin()) {
                        // Holds the CPU awake until the upload finishes; tryAwait returns null on
                        // failure instead of throwing, so releaseWakeLock is still reached.
                        acquireWakeLock()
                        GlobalScope.launch {
                            RxHttp.get("user/insertdriverside")
                                    .add("jingdu", position)
                                    .add("province", province)
                                    .toClass<String>()
                                    .tryAwait()
                            releaseWakeLock()
                        }
                    }
                });
                isFirst = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate()
    }

    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"
    @SuppressLint("InvalidWakeLockTag")
    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        // The looping player is created once per instance and keeps playing until releasePlayer
        // runs in onDestroy.
        if (bgmediaPlayer == null) {
            bgmediaPlayer = MediaPlayer.create(this, R.raw.wushen)
            bgmediaPlayer?.isLooping = true
            bgmediaPlayer?.start()
        }
        acquireWakeLock()
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        val date = Date(System.currentTimeMillis())
        log += "${sdf.format(date)}" + "\n"
        Log.e("syy", "syy====" + log)
        // Appends this start's time to the stored "time1" history; an absent key starts the
        // history with "111". The value grows with every start.
        val buffer = SPUtils.getInstance().getString("time1", "111") + "\n" + "${sdf.format(date)}"
        SPUtils.getInstance().put("time1", buffer)
        releaseWakeLock()
        if (intent != null) {
            try {
                // Goes foreground only when the "hasBackPermission" extra is true; a missing extra
                // counts as false.
                if (intent.get("hasBackPermission", false) == true) {
                    startForeground(1, buildNotification())
                    isStartForeground = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val i = Intent(this, PositionService2::class.java)
        // Same intent and request code 0 give the same PendingIntent each time, so a new alarm
        // replaces the pending one instead of adding another.
        val pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE)
        // Reschedules this service 60000 ms (60 s) from now on the elapsed-time clock, waking the
        // device even in idle mode, so each start arms the next one.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000,
                pendingIntent
        )
        return super.onStartCommand(intent, flags, startId)
    }

    private fun buildNotification(): Notification {
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            val channelId = packageName
            // The channel, keyed by the package name, is registered only once per service
            // instance.
            if (!isCreateChannel) {
                val notificationChannel = NotificationChannel(
                        channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.setShowBadge(true)
                notificationManager?.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            builder = Notification.Builder(applicationContext, channelId)
        } else {
            builder = Notification.Builder(applicationContext)
        }
        val pendingIntent = PendingIntent.getActivity(
                this, 0, packageManager.getLaunchIntentForPackage(packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("智运物流司机端")
                .setContentText("智运物流司机端")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
        val notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
        } else {
            notification = builder.notification
        }
        return notification
    }


    override fun onDestroy() {
        isFirst=true
        Log.e("syy", "syy===onDestroy")
        stopForeground(true)
        releasePlayer()
        super.onDestroy()
    }

}
