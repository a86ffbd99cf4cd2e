package com.evbetra.amperepro.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModel
import com.evbetra.amperepro.data.BatteryInfo
import com.evbetra.amperepro.tool.BatteryInfoReceiver

class BatteryLifetimeViewModel : ViewModel() {

    private var receiverContext: Context? = null
    private var batteryReceiver: BatteryInfoReceiver? = null

    fun getBatteryStatsProvider(activity: Activity, onInfo: (BatteryInfo) -> Unit) {
        // One receiver per view model, on the application: a new view replaces it, and onCleared
        // removes it with its fragment.
        onCleared()
        val batteryReceiver = BatteryInfoReceiver { allBatteryInfo ->
            onInfo(allBatteryInfo)
        }
        // ACTION_BATTERY_CHANGED is sticky, so onInfo is called once right away with the last
        // broadcast.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        receiverContext = activity.applicationContext
        receiverContext?.registerReceiver(batteryReceiver, filter)
        this.batteryReceiver = batteryReceiver
    }

    override fun onCleared() {
        batteryReceiver?.let { receiverContext?.unregisterReceiver(it) }
        batteryReceiver = null
    }

    fun reverseSign(value: Long): Long{
        // Long.MIN_VALUE overflows and comes back as Long.MIN_VALUE.
        return value * -1
    }

}
