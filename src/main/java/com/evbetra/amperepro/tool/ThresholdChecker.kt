/*
 * Posts a high-priority notification when the battery temperature or charge level rises past a
 * user-set threshold, or when the battery level falls past one. Call check with each new reading.
 * It compares the reading with the previous one kept in the last fields, so an alert fires once
 * per crossing and not on every reading beyond the limit. reset forgets the previous readings, so
 * the next check only records values.
 */
package com.evbetra.amperepro.tool

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evbetra.amperepro.R
import kotlin.text.toIntOrNull

class ThresholdChecker(
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) {
    /**
     * -1 means there is no previous reading. A real reading of -1 is treated the same way.
     */
    private var lastTemp = -1
    private var lastCharge = -1
    private var lastBattery = -1

    fun check(currentTemp: Int, currentCharge: Int, currentBattery: Int) {


        // The preferences store thresholds as strings, and a missing or non-numeric value falls
        // back to the default. One is subtracted here: with 45, the alert fires when temperature
        // goes from 43 or lower to 44 or higher.
        val tempThreshold = ((sharedPreferences.getString("key_temp_threshold", "45")?.toIntOrNull() ?: 45) - 1)

        val chargeThreshold = ((sharedPreferences.getString("key_charge_threshold", "90")?.toIntOrNull() ?: 90) - 1)

        // One is added here: with 20, the alert fires when the level goes from 22 or higher to 21
        // or lower.
        val batteryThreshold = ((sharedPreferences.getString("key_low_battery_threshold", "20")?.toIntOrNull() ?: 20) + 1)

        if (lastTemp != -1 && lastTemp < tempThreshold && currentTemp >= tempThreshold) {
            val message = context.getString(R.string.msg_sicaklik_artis, currentTemp)
            val channelTitle = context.getString(R.string.cihaz_s_n_yor)
            sendNotification(channelTitle, message)
        }

        if (lastCharge != -1 && lastCharge < chargeThreshold && currentCharge >= chargeThreshold) {
            val message = context.getString(R.string.msg_sarj_yuksek, currentCharge)
            val channelTitle = context.getString(R.string.arj_y_ksek)
            sendNotification(channelTitle, message)
        }

        if (lastBattery != -1 && lastBattery > batteryThreshold && currentBattery <= batteryThreshold) {
            val message = context.getString(R.string.msg_pil_dustu, currentBattery)
            val channelTitle = context.getString(R.string.pil_d_k)
            sendNotification(channelTitle, message)
        }

        lastTemp = currentTemp
        lastCharge = currentCharge
        lastBattery = currentBattery
    }

    private fun sendNotification(channelTitle: String, message: String) {


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "threshold_channel"

        // Channels exist only from Android 8. Creating an existing channel again does not change
        // its sound or vibration, so those settings only take effect the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Thresold notifications",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableVibration(true)
                setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            }
            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.battery_life_svg)
            .setContentTitle(channelTitle)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)

        // The id comes from the title, so a repeat alert of the same kind replaces the earlier one
        // instead of stacking.
        notificationManager.notify(channelTitle.hashCode(), builder.build())
    }

    fun reset() {
        lastTemp = -1
        lastCharge = -1
        lastBattery = -1
    }
}
