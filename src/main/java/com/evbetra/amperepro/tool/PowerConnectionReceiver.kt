package com.evbetra.amperepro.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Registered to receive power events but ignores every broadcast.
 */
class PowerConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Power connect/disconnect broadcasts are received but not acted upon.
    }
}
