/*
 * Inflates a layout holding a clock, a battery monitor and a geometric pattern animation, then
 * starts the pattern at 55% while charging. The setChargeLevel and stopAnimation interface calls
 * are forwarded unchanged to the pattern view. The clock and battery views are exposed for callers
 * to configure.
 */
package com.evbetra.amperepro.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.animation.AbstractGeometricPatternView

class GeometricPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val abstractGeometricPatternView: AbstractGeometricPatternView

    init {
        // attachToRoot is true, so the layout's views become children here and the lookups below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.view_geometric_presentation, this, true)

        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        abstractGeometricPatternView = findViewById(R.id.abstractGeometricPatternView)

        // Runs during construction, so the pattern starts at 55% charging until setChargeLevel is
        // called.
        startGeometricAnimation()
    }


    fun startGeometricAnimation()
    {
        abstractGeometricPatternView.visibility = View.VISIBLE
        // This starts at 55%, while the circuit, cosmic and firefly presentations start at 100%.
        abstractGeometricPatternView.setChargeLevel(55, isCharging = true)
    }

    /**
     * Forwards the percentage and charging flag unchanged, replacing the initial 55% state.
     */
    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = abstractGeometricPatternView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = abstractGeometricPatternView.stopAnimation()
}
