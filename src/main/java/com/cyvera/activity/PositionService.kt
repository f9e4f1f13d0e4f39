/*
 * Reports the device's position to the server in the background and restarts itself through a
 * two-minute exact alarm. Each start takes a partial wake lock and asks the location client for a
 * single high-accuracy fix. It can also promote the service to the foreground with a channel
 * notification. The location listener stores the fix, sends position and province to the server
 * when a user is logged in, stops locating and releases the wake lock, so one lock spans one
 * start-to-report cycle. onDestroy tears down the notification, player, client and lock.
 */
package com.cyvera.activity

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zensatra.base.ext.get
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.message.AlarmReceiver

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class PositionService : Service() {

    /**
     * Created lazily by acquireWakeLock and set back to null on release, so each cycle gets a
     * fresh lock object.
     */
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * Stays null if the client constructor throws in initLocation; onStartCommand then skips
     * locating and releases the wake lock at once.
     */
    var locationClient: AMapLocationClient? = null
    var locationOption: AMapLocationClientOption? = null
    private var notificationManager: NotificationManager? = null
    private var bgmediaPlayer: MediaPlayer? = null

    /**
     * Stored as "longitude,latitude" for the jingdu parameter. It keeps the last successful fix
     * and stays "0,0" until the first one.
     */
    var position = "0,0"
    /**
     * Like position, this is overwritten only on a successful fix, so a failed fix reports the
     * previous or default province.
     */
    var province = "浙江省"
    var isFirst = true
    var log = ""
    /**
     * The flag is per instance, so a channel is created at most once per service instance; a new
     * instance creates it again with the same id.
     */
    var isCreateChannel = false
    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"
    var isStartForeground: Boolean = false

    // 唤醒手机
    @Synchronized
    private fun acquireWakeLock() {
            // Synchronized because releaseWakeLock is also called from a GlobalScope coroutine,
            // which runs off the main thread, while this runs from onStartCommand.
            if (this.wakeLock == null) {
                val powerManager =
                    getSystemService(POWER_SERVICE) as PowerManager
                this.wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "PostLocationService"
                )
                // One hold however often the service starts, so one release ends it.
                this.wakeLock?.setReferenceCounted(false)
            }
            // No timeout is passed, so the device stays awake until releaseWakeLock runs.
            wakeLock?.acquire()
    }

    @Synchronized
    private fun releaseWakeLock() {
        try {
            if (this.wakeLock != null) {
                // Clearing the field after release makes the next acquireWakeLock build a new
                // lock, and a second release call finds null and does nothing.
                wakeLock!!.release()
                this.wakeLock = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releasePlayer() {
        if (bgmediaPlayer != null) {
            bgmediaPlayer!!.stop()
            bgmediaPlayer!!.release()
            bgmediaPlayer = null
        }
    }


    override fun onCreate() {
        try {
            // If the client constructor throws, locationClient stays null and every start takes
            // the no-location path.
            initLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            acquireWakeLock()
            val permissions = listOf(Permission.ACCESS_FINE_LOCATION)
            Log.e("syy","syy===permissions")
            // Location starts only with fine location granted; the alarm below is scheduled either
            // way. Without a location to wait for, the wake lock is released at once.
            if (XXPermissions.isGranted(App.app, permissions) && locationClient != null) {
            Log.e("syy","syy===startLocation")
                // The fix arrives in locationListener, which releases the wake lock on this path.
                locationClient?.startLocation()
            } else {
                releaseWakeLock()
            }

            if (intent != null)
                try {
                    // Only an explicit true promotes the service; null or false leaves it in the
                    // background, and an exception from reading the extra is swallowed.
                    val hasBackPermission: Boolean? = intent.get("hasBackPermission", false)
                    if (hasBackPermission != null && hasBackPermission) {
                        // Notification id 1 is reused on each promotion, so repeated starts update
                        // one notification.
                        startForeground(1, buildNotification())
                        isStartForeground = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            // 两分钟后再次启动本服务
            val manager = getSystemService(ALARM_SERVICE) as AlarmManager
            // 2 * 60 * 1000 = 120000 ms is added to the time since boot, which keeps counting
            // through sleep, matching ELAPSED_REALTIME_WAKEUP.
            val triggerAtTime: Long = SystemClock.elapsedRealtime() + 2 * 60 * 1000
            // AlarmReceiver starts this service again. Its intent carries no extras, so alarm
            // restarts read hasBackPermission as false and never call startForeground.
            val i = Intent(this, AlarmReceiver::class.java)
            // The same target, request code 0 and no extras give an equal PendingIntent on each
            // call, so a new alarm replaces any pending one instead of adding a second.
            val pi: PendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE)
            // The exact alarm fires once and also fires in Doze. Each onStartCommand schedules the
            // next one, so the service restarts every two minutes.
            manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi)
        } catch (e: Exception) {
            // Any failure in this block is only logged and the return below still runs. If it
            // happens before the alarm is set, this call schedules no next restart.
            Log.e("syy","syy===${e.message}")
            e.printStackTrace()
        }
        // Service's default result, START_STICKY for current targets, asks the system to recreate
        // the service after it is killed.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient!!.stopLocation()
            locationClient!!.unRegisterLocationListener(locationListener)
            locationClient!!.onDestroy()
            // Nulling both fields makes a repeated destroyLocation call a no-op.
            locationClient = null
            locationOption = null
        }
    }

    /**
     * Every branch stops locating and releases the wake lock, either directly or after the
     * request, which ends the cycle onStartCommand began. On a nonzero errorCode a logged-in user
     * still gets a report carrying the stored values. If the first fix fails, that report is "0,0"
     * with the default province.
     */
    var locationListener = AMapLocationListener { location ->
        if (null != location) {
                //解析定位结果
                if (location.errorCode == 0) {
                    position = "${location.longitude},${location.latitude}"
                    province = location.province
                    if (App.isLogin()){
                        // GlobalScope is not tied to the service lifecycle. releaseWakeLock runs
                        // once tryAwait returns, so the device stays awake for the duration of the
                        // request.
                        GlobalScope.launch {
                            RxHttp.get("user/insertdriverside")
                            .add("jingdu", position)
                            .add("province", province)
                            .toClass<String>()
                            .tryAwait()

                            //关闭防休眠
                            releaseWakeLock()
                        }

                        // Locating stops right after the request is launched, without waiting for
                        // it to finish.
                        locationClient?.stopLocation()
                    }else{
                        //关闭防休眠
                        releaseWakeLock()
                        locationClient?.stopLocation()
                    }

                }else{
                    if (App.isLogin()){
                        GlobalScope.launch {
                            RxHttp.get("user/insertdriverside")
                            .add("jingdu", position)
                            .add("province", province)
                            .toClass<String>()
                            .tryAwait()

                            //关闭防休眠
                            releaseWakeLock()
                        }

                        locationClient?.stopLocation()
                    }else{
                        //关闭防休眠
                        releaseWakeLock()
                        locationClient?.stopLocation()
                    }
                }
        } else {
            //关闭防休眠
            releaseWakeLock()
            locationClient?.stopLocation()
        }
    }

    private fun initLocation() {
        //初始化client
        this.locationClient = AMapLocationClient(this.applicationContext)
        // The options are applied to the client here; the once-location, address, cache and mode
        // settings below are then changed on the same object.
        this.locationOption = getDefaultOption()
        //设置定位参数
        this.locationClient!!.setLocationOption(this.locationOption)
        // 设置定位监听
        this.locationClient!!.setLocationListener(locationListener)

        //是否只定位一次,默认为false
        this.locationOption!!.isOnceLocation = true
        //是否单次定位提供地址信息，默认为true
        this.locationOption!!.isNeedAddress = true
        // 设置是否开启缓存
        this.locationOption!!.isLocationCacheEnable = true
        //定位模式设置 单次定位时 定位模式默认为高精确度定位模式（AMapLocationMode.Hight_Accuracy），否则默认为GPS定位模式（AMapLocationMode.Device_Sensors）
        this.locationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
    }

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Prefers GPS, allows 30000 ms for network requests, asks for address data so province can
        // be filled, and scans Wi-Fi for the fix.
        val mOption = AMapLocationClientOption()
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        mOption.isGpsFirst = true
        mOption.httpTimeOut = 30000
        mOption.interval = 30000
        mOption.isNeedAddress = true
        mOption.isOnceLocationLatest = false
        mOption.isSensorEnable = false
        mOption.isWifiScan = true
        mOption.isLocationCacheEnable = true
        return mOption
    }


    private fun buildNotification(): Notification {
        val builder: Notification.Builder
        val notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            }
            // The package name serves as the channel id, so every notification built here uses one
            // channel.
            val channelId = packageName
            // The flag is set only after createNotificationChannel, so a channel is requested once
            // per instance.
            if (!isCreateChannel) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true) //是否开启指示灯
                notificationChannel.lightColor = Color.BLUE //指示灯颜色
                notificationChannel.setShowBadge(true) //是否在桌面图标上显示角标
                notificationManager?.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            builder = Notification.Builder(applicationContext, channelId)
        } else {
            // Builders before Android O take no channel id.
            builder = Notification.Builder(applicationContext)
        }
        builder.setSmallIcon(R.mipmap.app_icon)
            .setContentTitle("智运物流司机端")
            .setContentText("智运物流司机端")
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    this.packageManager.getLaunchIntentForPackage(packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // build() is the accessor from API 16 on; builder.notification serves older versions.
            notification = builder.build()
        } else {
            notification = builder.notification
        }
        return notification
    }

    override fun onDestroy() {
        isFirst = true
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true)
        releasePlayer()
        destroyLocation()
        // Releasing the wake lock last also ends a cycle whose fix never arrived.
        releaseWakeLock()
        super.onDestroy()
    }

    /**
     * The service is used only through start calls, and returning null means no client can bind.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
