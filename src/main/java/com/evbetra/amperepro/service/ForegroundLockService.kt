/*
 * Runs as a foreground service with a low-importance ongoing notification and a
 * BatteryInfoReceiver for battery broadcasts. Each reading goes to ThresholdChecker and then
 * decides the overlay: while charging, not tapped away and with overlay permission, showOverlay
 * puts up a full-screen window; otherwise removeOverlay takes it down. Premium users get the
 * animation view named in the theme prefs, with the standard clock and wave view as the fallback.
 * overlayView, overlayBinding and the shared premiumOverlayAdded flag track which window is up,
 * and removeOverlay clears all three.
 */
package com.evbetra.amperepro.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.evbetra.amperepro.R
import com.evbetra.amperepro.data.BatteryInfo
import com.evbetra.amperepro.databinding.ViewOverlayBinding
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.presentation.dialog.ThemeColorDialog
import com.evbetra.amperepro.startup.App
import com.evbetra.amperepro.tool.BatteryInfoReceiver
import com.evbetra.amperepro.tool.ThresholdChecker
import com.evbetra.amperepro.view.CircuitPresentation
import com.evbetra.amperepro.view.CosmicPresentation
import com.evbetra.amperepro.view.FireFlyPresentation
import com.evbetra.amperepro.view.GeometricPresentation
import com.evbetra.amperepro.view.presentation.AuraPresentation
import com.evbetra.amperepro.view.presentation.InkDropPresentation
import com.evbetra.amperepro.view.presentation.MatrixPresentation
import com.evbetra.amperepro.view.presentation.MysticPresentation
import com.evbetra.amperepro.view.presentation.NebulaPresentation
import com.evbetra.amperepro.view.presentation.SnowFallPresentation
import com.evbetra.amperepro.view.presentation.SoundWavePresentation
import com.evbetra.amperepro.view.presentation.StarfieldWarpPresentation
import com.evbetra.amperepro.view.presentation.WaveViewPresentation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps monitoring in a foreground service: each battery reading goes to the threshold alerts and,
 * while charging and where drawing over other apps is allowed, to a full-screen overlay.
 */
class ForegroundLockService : Service() {

    /**
     * Set in onCreate before the receiver is registered, so it is ready for the first
     * onBatteryInfo call.
     */
    private lateinit var thresholdChecker: ThresholdChecker
    private var batteryReceiver: BatteryInfoReceiver? = null
    private var overlayView: View? = null
    private var overlayBinding: ViewOverlayBinding? = null
    /** Set by a tap on the overlay; it stays closed until a reading that is not charging. */
    private var overlayDismissed = false
    private val windowManager get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

    companion object {
        private const val CHANNEL_ID = "ampere_pro_running"
        private const val NOTIFICATION_ID = 1

        /** Whether the premium user's chosen animation is up; cleared when a new one is chosen. */
        private var premiumOverlayAdded = false

        /**
         * For a premium user, passing false makes the next charging reading build the chosen
         * animation again, replacing the one that is up.
         */
        fun setPremiumOverlayAdded(added: Boolean) {
            premiumOverlayAdded = added
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This is called at once in onCreate, because a service started through
        // startForegroundService must enter the foreground shortly after it starts.
        startForeground(NOTIFICATION_ID, runningNotification())
        thresholdChecker = ThresholdChecker(this, PreferenceManager.getDefaultSharedPreferences(this))
        batteryReceiver = BatteryInfoReceiver { onBatteryInfo(it) }
        // Each new receiver keeps its own first reading, so a fresh service restarts the
        // charge-gained baseline.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The intent itself
     * is not used.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Stops the readings and takes any overlay window off the screen. removeOverlay does
        // nothing when no window is up.
        batteryReceiver?.let { unregisterReceiver(it) }
        removeOverlay()
        super.onDestroy()
    }

    private fun runningNotification(): Notification {
        // Channels exist only from Android O. Creating one with an id that already exists updates
        // it instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.battery_life_svg)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.ampere_pro_running))
            .setOngoing(true)
            .build()
    }

    private fun onBatteryInfo(info: BatteryInfo) {
        // toInt truncates, so a level of 87.9 becomes 87 and a temperature of 36.7 becomes 36.
        val level = info.level.toInt()
        thresholdChecker.check(info.temperature.toInt(), level, level)
        // A reading that is not charging lifts a tap dismissal, so the overlay comes back the next
        // time the phone charges.
        if (!info.isCharging) overlayDismissed = false
        if (info.isCharging && !overlayDismissed && Settings.canDrawOverlays(this)) showOverlay(info, level) else removeOverlay()
    }

    /**
     * Premium means the PaywallPrefs entry equals premium. A missing entry reads as none.
     */
    private fun isPremium() = getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
        .getString("purchased_plan_type", "none") == "premium"

    private fun chosenPresentation(): View? {
        // The stored id is matched against exact view class names. Null or any other value gives
        // null, so no animation view is built.
        val id = getSharedPreferences("ThemeFragmentPrefs", Context.MODE_PRIVATE).getString("selectedThemeId", null)
        return when (id) {
            "AuraPresentation" -> AuraPresentation(this)
            "CircuitPresentation" -> CircuitPresentation(this)
            "CosmicPresentation" -> CosmicPresentation(this)
            "FireFlyPresentation" -> FireFlyPresentation(this)
            "GeometricPresentation" -> GeometricPresentation(this)
            "InkDropPresentation" -> InkDropPresentation(this)
            "MatrixPresentation" -> MatrixPresentation(this)
            "MysticPresentation" -> MysticPresentation(this)
            "NebulaPresentation" -> NebulaPresentation(this)
            "SnowFallPresentation" -> SnowFallPresentation(this)
            "SoundWavePresentation" -> SoundWavePresentation(this)
            "StarfieldWarpPresentation" -> StarfieldWarpPresentation(this)
            "WaveViewPresentation" -> WaveViewPresentation(this)
            else -> null
        }
    }

    private fun showOverlay(info: BatteryInfo, level: Int) {
        if (isPremium()) {
            // Built again when a new animation was chosen, or when this service has none up yet.
            if (!premiumOverlayAdded || overlayView == null || overlayBinding != null) {
                // The view is built inside fullScreen so it picks up the full-screen sizes while
                // it is being constructed.
                val presentation = fullScreen { chosenPresentation() }
                if (presentation != null) {
                    addOverlay(presentation)
                    // This is set after addOverlay, because addOverlay's removeOverlay call clears
                    // the flag; setting it first would be undone.
                    premiumOverlayAdded = true
                }
            }
            (overlayView as? HasChargeLevelSetter)?.setChargeLevel(level, info.isCharging)
            // When no animation could be built the flag is still false, so control falls through
            // to the standard overlay.
            if (premiumOverlayAdded) return
        }
        // The standard overlay is inflated once and reused. Later readings only refresh its texts
        // and wave height.
        val binding = overlayBinding ?: run {
            val created = fullScreen { ViewOverlayBinding.inflate(LayoutInflater.from(this)) }
            val colors = getSharedPreferences(ThemeColorDialog.PREFS_NAME, Context.MODE_PRIVATE)
            // The colours come from ThemeColorDialog's prefs, with the blue pair when none has
            // been picked.
            created.waveView.setWave1Color(colors.getInt(ThemeColorDialog.KEY_WAVE1_COLOR, ContextCompat.getColor(this, R.color.primary_solid_blue)))
            created.waveView.setWave2Color(colors.getInt(ThemeColorDialog.KEY_WAVE2_COLOR, ContextCompat.getColor(this, R.color.secondary_solid_blue)))
            created.waveView.start()
            // The root is added before overlayBinding is set, because addOverlay's removeOverlay
            // call clears overlayBinding.
            addOverlay(created.root)
            overlayBinding = created
            created
        }
        val now = Date()
        // Time and date are formatted in the default locale on each reading, so the clock text
        // changes only when a battery broadcast arrives.
        binding.timeTextView.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(now)
        binding.dateTextView.text = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now)
        binding.timeOverlayTextView.text = info.status
        binding.tempTextView.text = "${info.temperature}°C"
        binding.voltageTextView.text = "${info.voltage} V"
        binding.powerTextView.text = "${info.watt} W"
        binding.waveView.setWaveHeightPercent(level / 100f)
        binding.waveCenterText.text = "$level%"
    }

    /** Views built here get the overlay's full-screen clock and monitor sizes. */
    private fun <T> fullScreen(build: () -> T): T {
        // App's flag is cleared only while build runs, and finally restores it to true even if
        // build throws.
        App.setClockSizeSmall(false)
        try {
            return build()
        } finally {
            App.setClockSizeSmall(true)
        }
    }

    private fun addOverlay(view: View) {
        // Only one overlay window exists at a time; any previous one is removed first.
        removeOverlay()
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        }
        // The window spans the whole screen and is not focusable, so key input stays with the app
        // below while touches on the window still reach it.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
        // A tap on the root closes the overlay and sets overlayDismissed.
        view.setOnClickListener {
            overlayDismissed = true
            removeOverlay()
        }
        windowManager.addView(view, params)
        overlayView = view
    }

    private fun removeOverlay() {
        val view = overlayView ?: return
        (view as? StoppableAnimation)?.stopAnimation()
        overlayBinding?.waveView?.stop()
        windowManager.removeView(view)
        overlayView = null
        overlayBinding = null
        // Clearing the shared flag means the next premium reading builds the animation again.
        premiumOverlayAdded = false
    }
}
