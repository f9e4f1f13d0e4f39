/*
 * Plays the order sound from res/raw each time the service is started, reusing one MediaPlayer
 * that is released when the service is destroyed.
 */
package com.cyvera.utils

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.util.Log

import com.cyvera.R

class PlaySoundService: Service() {
    private var bgmediaPlayer: MediaPlayer? = null
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun releasePlayer() {
        if (bgmediaPlayer != null) {
            bgmediaPlayer?.stop()
            bgmediaPlayer?.release()
            bgmediaPlayer = null
        }
    }
    override fun onCreate() {
        try {
            if (bgmediaPlayer == null) {
                bgmediaPlayer = MediaPlayer.create(this, R.raw.order)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // MediaPlayer.create returns null when it fails, so a failed attempt in onCreate is
        // retried on each start command.
        if (bgmediaPlayer == null) {
            bgmediaPlayer = MediaPlayer.create(this, R.raw.order)
        }
        Log.e("xyz","xyz===playsound=")
        // A start while the player is still playing continues the current playback instead of
        // restarting it.
        bgmediaPlayer?.start()
        return super.onStartCommand(intent, flags, startId)
    }
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }
}
