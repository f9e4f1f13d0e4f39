package com.cyvera.utils

import java.util.Timer
import java.util.TimerTask

/**
 * Counts down one step a second from start to end; the callback gets each step while running,
 * then (0, false) at the end.
 */
class TimerUtil(private val start: Int, private val end: Int, private val callBack: TimerCallBack) {

    interface TimerCallBack {
        fun timerCallBack(time: Int, run: Boolean)
    }

    private var timer: Timer? = null

    fun startTimer() {
        stopTimer()
        var time = start
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    time--
                    if (time > end) {
                        callBack.timerCallBack(time, true)
                    } else {
                        stopTimer()
                        callBack.timerCallBack(0, false)
                    }
                }
            }, 1000, 1000)
        }
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }
}
