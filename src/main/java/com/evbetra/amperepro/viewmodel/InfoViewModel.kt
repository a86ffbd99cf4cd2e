package com.evbetra.amperepro.viewmodel

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModel
import com.evbetra.amperepro.data.BatteryInfo
import com.evbetra.amperepro.tool.BatteryInfoReceiver

class InfoViewModel : ViewModel() {

    fun getBatteryStatsProvider(activity: Activity, onInfo: (BatteryInfo) -> Unit) {
        val batteryReceiver = BatteryInfoReceiver { allBatteryInfo ->
            onInfo(allBatteryInfo)
        }
        // The broadcast is sticky, so the last battery state reaches onInfo immediately on
        // registration.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        activity.registerReceiver(batteryReceiver, filter)
    }

    fun reverseSign(value: Long): Long{
        // Long.MIN_VALUE stays Long.MIN_VALUE, since its negation overflows.
        return value * -1
    }

}
