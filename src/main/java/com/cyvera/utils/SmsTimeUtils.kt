/*
 * Drives a countdown on a verification-code TextView and saves its progress in SPUtils under keys
 * suffixed with tag, so a new instance can resume it. Each timer tick posts the remaining seconds
 * to the handler and saves them together with the current time. init turns that saved pair into
 * restoredLeaveTime, which restartTimer resumes from. startTimer begins a fresh countdown of time
 * seconds.
 */
package com.cyvera.utils

import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils

/**
 * @param tag 最好用手机号码拼接
 * @param time 计时总时间
 */
class SmsTimeUtils(private val textView: TextView, private val tag: String, private val time:Int) {

    var leaveTime= 0
    private var restoredLeaveTime = 0
    private var tUtil:TimerUtil? = null

    private val handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            // msg.what carries the remaining seconds; 0 marks the end and re-enables the view.
            if(msg.what == 0){
                textView.text = "验证码"
                textView.isEnabled = true
            }else{
                leaveTime = msg.what
                textView.text = "${msg.what}s"
            }

        }
    }

    init {
        val elapsedSeconds = ((System.currentTimeMillis() - SPUtils.getInstance().getLong(NOW_KEY+tag, 0L)) / 1000).toInt()
        //如果差值小于0，手机时间可能被调整了 ，置0处理
        val sub_value = if(elapsedSeconds < 0) 0 else elapsedSeconds
        // Example: if 40 s were left when the pair was saved 15 s ago, restoredLeaveTime is 25. A
        // value of 0 or less means there is nothing to resume.
        restoredLeaveTime= SPUtils.getInstance().getInt(LEAVE_KEY+tag, 0) - sub_value
    }

    private fun setTimeStart(start: Int) {
        // A running timer is stopped and dropped first, so only one timer feeds the handler.
        if (tUtil == null){
            tUtil = TimerUtil(start,0,object : TimerUtil.TimerCallBack{
                override fun timerCallBack(time: Int, run: Boolean) {
                    if(run){
                        handler.sendEmptyMessage(time)
                    }else{
                        handler.sendEmptyMessage(0)
                    }
                    SPUtils.getInstance().put(NOW_KEY+tag, System.currentTimeMillis())
                    SPUtils.getInstance().put(LEAVE_KEY+tag, if (run) time else 0)
                }

            })
            tUtil!!.startTimer()
        }else{
            tUtil!!.stopTimer()
            tUtil = null
            setTimeStart(start)
        }
    }

    fun restartTimer(){
        if(restoredLeaveTime>0){
            if(restoredLeaveTime>time){
                restoredLeaveTime = SPUtils.getInstance().getInt(LEAVE_KEY+tag, 0)
            }
            textView.isEnabled = false
            setTimeStart(restoredLeaveTime)
        }
    }

    fun startTimer(){
        textView.isEnabled = false
        setTimeStart(time)
    }

    fun stopTimer(){
        tUtil?.stopTimer()
    }

    companion object {

        const val LEAVE_KEY = "leave_time"   // 手机验证码剩余时间
        private const val NOW_KEY = "now_time"       // 记录当前时间的key

    }
}
