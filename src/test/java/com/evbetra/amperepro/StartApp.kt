package com.evbetra.amperepro

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way a user does, with Robolectric as the host. Not part of the test run:
 * mvn test -Dtest=StartApp [-Dlevel=76 -Dplugged=usb|ac|wireless|none -Dvoltage=4123 (mV)
 * -Dtemperature=312 (tenths of °C) -Dcurrent=850000 (µA)]. Saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        TestHost.grantInstallPermissions()
        val plugged = when (System.getProperty("plugged", "usb")) {
            "ac" -> BatteryManager.BATTERY_PLUGGED_AC
            "wireless" -> BatteryManager.BATTERY_PLUGGED_WIRELESS
            "none" -> 0
            else -> BatteryManager.BATTERY_PLUGGED_USB
        }
        TestHost.sendBattery(
            level = System.getProperty("level", "76").toInt(), plugged = plugged,
            voltage = System.getProperty("voltage", "4123").toInt(),
            temperature = System.getProperty("temperature", "312").toInt(),
            current = System.getProperty("current", "850000").toLong()
        )
        val launch = TestHost.app.packageManager.getLaunchIntentForPackage(TestHost.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        var activity: Activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A launcher that hands on to another screen (the first-run onboarding or the main screen)
        // (the permission request the system would show has no component and is left to the host).
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }?.let { next ->
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
        }

        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2160)
        val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${activity.javaClass.simpleName} saved to ${file.absolutePath}")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
