/*
 * Tracks live activities in a process-wide list kept in creation order, with the last entry
 * treated as the top. registerActivityListener installs lifecycle callbacks that add each activity
 * when it is created and remove it when it is destroyed; the list stays empty until that method is
 * called. The companion finds activities by exact class, finishes the top one or one of a given
 * class, and finishes all of them at once. onCreate stores the application instance for global
 * access.
 */
package com.zensatra.base.application

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import java.util.Collections
import java.util.LinkedList

import kotlin.properties.Delegates

open class BaseApplication : Application() {

    companion object {
        /**
         * Set in onCreate; reading it earlier throws IllegalStateException from Delegates.notNull.
         */
        var instance: BaseApplication by Delegates.notNull()
            private set

        /**
         * The synchronized wrapper makes each single call atomic. getTopActivity and
         * getTopActivityName also hold its lock across the size check and the read, so both use
         * the same size.
         */
        var mActivities: MutableList<Activity> = Collections.synchronizedList(LinkedList<Activity>())

        /**
         * 入栈
         */
        fun pushActivity(act: Activity) {
            mActivities.add(act)
        }

        /**
         * 出栈
         */
        fun popActivity(act: Activity) {
            mActivities.remove(act)
        }

        /**
         * 获取当前的Activity（堆栈中最后一个压入的）
         */
        fun currentActivity(): Activity? {
            // The last element is the top: for [A, B, C] this returns C, and for an empty list it
            // returns null.
            return if (mActivities.size > 0) mActivities[mActivities.size - 1] else null
        }

        /**
         * 结束当前Activity（堆栈中最后一个压入的）
         */
        fun finishCurrentActivity() {
            if (mActivities.isEmpty()) {
                return
            }
            val activity = mActivities[mActivities.size - 1]
            finishActivity(activity)
        }

        /**
         * 结束指定的Activity
         */
        private fun finishActivity(activity: Activity?) {
            if (mActivities.isEmpty()) {
                return
            }
            activity?.let {
                mActivities.remove(it)
                it.finish()
            }
        }

        /**
         * 根据类名关闭Activity
         */
        fun finishAct(clazz: Class<*>) {
            if (mActivities.isEmpty()) {
                return
            }
            // Matches only the exact runtime class, not subclasses, and stops at the first and
            // oldest match; the break also ends iteration right after the list changes.
            for (activity in mActivities) {
                if (activity.javaClass == clazz) {
                    finishActivity(activity)
                    break
                }
            }
        }

        /**
         * 根据类名查找Activity
         */
        fun findActivity(clazz: Class<*>): Activity? {
            // Returns the oldest activity of exactly this class, or null if none is tracked.
            var activity: Activity? = null
            for (act in mActivities) {
                if (act.javaClass == clazz) {
                    activity = act
                    break
                }
            }
            return activity
        }

        /**
         * 获取堆栈顶部activity实例
         */
        fun getTopActivity(): Activity? {
            synchronized(mActivities) {
                val size = mActivities.size - 1
                if (size < 0) return null
                return mActivities[size]
            }
        }

        /**
         * 获取堆栈顶部acitivty名字
         */
        fun getTopActivityName(): String? {
            synchronized(mActivities) {
                val size = mActivities.size - 1
                if (size < 0) return null
                return mActivities[size].javaClass.name
            }
        }

        /**
         * 结束所有的Activity
         */
        private fun finishAllActivity() {
            // Finishes every entry while iterating, then clears the list in one step rather than
            // removing entries one at a time during the loop.
            for (activity in mActivities) {
                activity.finish()
            }
            mActivities.clear()
        }

        /**
         * 注销
         */
        fun appExit() {
            // Any exception thrown while finishing activities is swallowed, so appExit never
            // throws.
            try {
                finishAllActivity()
            } catch (e: Exception) {

            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun registerActivityListener() {
        // Lifecycle callbacks are registered only on API 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    pushActivity(activity)
                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityResumed(activity: Activity) {

                }

                override fun onActivityPaused(activity: Activity) {

                }

                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Only activities still in the list are removed; those already removed by
                    // finishActivity are skipped.
                    if (mActivities.isEmpty()) {
                        return
                    }
                    if (mActivities.contains(activity)) {
                        popActivity(activity)
                    }
                }
            })
        }
    }

}
