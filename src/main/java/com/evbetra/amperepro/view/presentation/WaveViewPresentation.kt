/*
 * Inflates a layout with a clock, a battery monitor and a WaveViewOnlyfans, styles the wave from
 * color resources and starts it while the view is constructed. The charge level is shown only as
 * the wave's height. setChargeLevel turns a percentage into a fraction and ignores isCharging, and
 * stopAnimation calls stop on the wave.
 */
package com.evbetra.amperepro.view.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.BatteryMonitorView
import com.evbetra.amperepro.view.SimpleClockView
import com.evbetra.amperepro.view.animation.WaveViewOnlyfans

class WaveViewPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val waveViewOnlyfans: WaveViewOnlyfans

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wave_presentation, this, true)

        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        waveViewOnlyfans = findViewById(R.id.waveView)

        startWaveViewAnimation()
    }

    fun startWaveViewAnimation() {
        waveViewOnlyfans.visibility = View.VISIBLE
        // ContextCompat.getColor resolves the resource ids to ARGB color ints before they are
        // handed to the wave.
        waveViewOnlyfans.setWave1Color(ContextCompat.getColor(context, R.color.primary_text_color))
        waveViewOnlyfans.setWave2Color(ContextCompat.getColor(context, R.color.secondary_solid_purple))
        waveViewOnlyfans.setBackgroundColor(ContextCompat.getColor(context, R.color.black))
        // This uses the same 0..1 scale that setChargeLevel produces, so 0.5f matches a 50 percent
        // level; 75 percent would become 75 / 100f = 0.75f.
        waveViewOnlyfans.setWaveHeightPercent(0.5f)
        waveViewOnlyfans.start()
    }

    /** The level shows as the wave's height. */
    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = waveViewOnlyfans.setWaveHeightPercent(percentage / 100f)

    override fun stopAnimation() = waveViewOnlyfans.stop()
}
