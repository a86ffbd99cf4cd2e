/*
 * Inflates a layout holding a clock, a battery monitor and a circuit-board animation, then starts
 * that animation at a full, charging level. Charge-level and stop calls from the presentation
 * interfaces go directly to the animation view. The clock and battery views are only exposed as
 * properties.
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
import com.evbetra.amperepro.view.animation.CircuitBoardActivationView

class CircuitPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val circuitBoardActivationView: CircuitBoardActivationView

    init {
        // With attachToRoot true, the inflated children are added to this ConstraintLayout, and
        // the findViewById calls below search among them.
        LayoutInflater.from(context).inflate(R.layout.view_circuit_presentation, this, true)

        // Each id must exist with a matching view type, or the non-null property assignment fails
        // and construction throws.
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        circuitBoardActivationView = findViewById(R.id.circuitBoardActivationView)

        // Runs during construction, so a new presentation shows the animation at 100% charging
        // until setChargeLevel is called.
        startCircuitAnimation()
    }


    fun startCircuitAnimation()
    {
        circuitBoardActivationView.visibility = View.VISIBLE
        circuitBoardActivationView.setChargeLevel(100, isCharging = true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = circuitBoardActivationView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = circuitBoardActivationView.stopAnimation()
}
