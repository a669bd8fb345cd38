package com.syvonix.lib.applet.sdk.location

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/** Keeps an applet's background location running while it is away: a foreground service with an ongoing notice. */
class FinAppLocationForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL, "后台定位", NotificationManager.IMPORTANCE_LOW))
        }
        val notice = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("小程序正在后台使用你的位置")
            .setOngoing(true)
            .build()
        startForeground(NOTICE_ID, notice)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL = "fin_applet_location"
        private const val NOTICE_ID = 0x10C

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, FinAppLocationForegroundService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, FinAppLocationForegroundService::class.java))
        }
    }
}
