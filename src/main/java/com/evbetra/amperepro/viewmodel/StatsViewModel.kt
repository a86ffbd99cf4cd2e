/*
 * Feeds battery readings to the Stats screen and holds its recording flags. Each registration on
 * an activity replaces the previous receiver and packs current, voltage, temperature and charge
 * counter from each BatteryInfo into a StatsData. That receiver is released when its activity is
 * destroyed. Saved charts are appended to a JSON list in shared preferences that
 * SavedChartViewModel reads.
 */
package com.evbetra.amperepro.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evbetra.amperepro.data.ChartData
import com.evbetra.amperepro.data.StatsData
import com.evbetra.amperepro.tool.BatteryInfoReceiver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatsViewModel : ViewModel() {

    var isRecording = false
    /** The entry lists' size when recording started. */
    var recordingStart = 0
    /**
     * Kept so the next call can unregister the receiver registered before it.
     */
    private var batteryReceiver: BatteryInfoReceiver? = null

    /**
     * The activity must be a LifecycleOwner, or the cast below throws.
     */
    fun getBatteryStatsProvider(activity: Activity, onStatsInfo: (StatsData) -> Unit) {
        // The Stats view registers each time it is created; one receiver feeds the shared lists.
        // After a recreation the old receiver went with its activity, so it may be gone already.
        batteryReceiver?.let { runCatching { activity.unregisterReceiver(it) } }
        val batteryReceiver = BatteryInfoReceiver { allBatteryInfo ->
            onStatsInfo(
                StatsData(
                    allBatteryInfo.currentNow,
                    allBatteryInfo.voltage,
                    allBatteryInfo.temperature,
                    allBatteryInfo.chargeCounter)
            )
        }
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        activity.registerReceiver(batteryReceiver, filter)
        this.batteryReceiver = batteryReceiver
        // Released when the activity it was registered on is destroyed.
        (activity as LifecycleOwner).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) runCatching { activity.unregisterReceiver(batteryReceiver) }
        })
    }

    /**
     * Read, append and write back: with two charts saved the stored list grows to three, and with
     * nothing saved it starts from an empty list.
     */
    fun saveChartData(context: Context, chartData: ChartData) {
        val sharedPreferences = context.getSharedPreferences("ChartDataPrefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = sharedPreferences.getString("chartDataList", null)
        // The TypeToken gives Gson the generic list type at runtime, and a MutableList result lets
        // the add below work.
        val type = object : TypeToken<MutableList<ChartData>>() {}.type
        val chartDataList: MutableList<ChartData> = if (json != null) {
            gson.fromJson(json, type)
        } else {
            mutableListOf()
        }

        chartDataList.add(chartData)

        val updatedJson = gson.toJson(chartDataList)
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPreferences.edit().putString("chartDataList", updatedJson).apply()
    }

    fun getCurrentDateString(): String {
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
        return sdf.format(Date())
    }

}
