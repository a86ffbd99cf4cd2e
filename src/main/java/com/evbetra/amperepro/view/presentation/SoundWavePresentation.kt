/*
 * Inflates a layout holding a clock, a battery monitor and a sound-wave visualizer into this
 * ConstraintLayout, and starts the visualizer while the view is being constructed. Charge-level
 * updates and stop requests from HasChargeLevelSetter and StoppableAnimation go straight to the
 * visualizer. The clock and battery views are kept only as public fields for callers.
 */
package com.evbetra.amperepro.view.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.BatteryMonitorView
import com.evbetra.amperepro.view.SimpleClockView
import com.evbetra.amperepro.view.animation.SoundWaveVisualizerView

class SoundWavePresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val soundWaveVisualizerView: SoundWaveVisualizerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_soundwave_presentation, this, true)

        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        soundWaveVisualizerView = findViewById(R.id.soundWave)

        // Runs after all three fields are assigned, because startSoundWaveAnimation reads the view
        // found above.
        startSoundWaveAnimation()
    }

    fun startSoundWaveAnimation() {
        soundWaveVisualizerView.visibility = View.VISIBLE
        // Fixed starting state of 30 percent and charging, shown until a caller's setChargeLevel
        // passes real values.
        soundWaveVisualizerView.setChargeLevel(30, true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = soundWaveVisualizerView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = soundWaveVisualizerView.stopAnimation()
}
