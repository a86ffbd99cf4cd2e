/*
 * Registers a broadcast receiver on the given activity and passes each BatteryInfo that the
 * BatteryInfoReceiver delivers to the caller's callback.
 */
package com.evbetra.amperepro.viewmodel

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModel
import com.evbetra.amperepro.data.BatteryInfo
import com.evbetra.amperepro.tool.BatteryInfoReceiver

class BatteryLifetimeViewModel : ViewModel() {

    fun getBatteryStatsProvider(activity: Activity, onInfo: (BatteryInfo) -> Unit) {
        val batteryReceiver = BatteryInfoReceiver { allBatteryInfo ->
            onInfo(allBatteryInfo)
        }
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state arrives right after
        // registering, not only on the next change.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        activity.registerReceiver(batteryReceiver, filter)
    }

    fun reverseSign(value: Long): Long{
        return value * -1
    }

}
