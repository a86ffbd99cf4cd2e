/*
 * Shows a snowfall animation together with a clock and a battery monitor from one inflated layout.
 * The snowfall is started during construction, and the two interface methods then forward charge
 * levels and stop requests to it only.
 */
package com.evbetra.amperepro.view.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.BatteryMonitorView
import com.evbetra.amperepro.view.SimpleClockView
import com.evbetra.amperepro.view.animation.SnowfallView

class SnowFallPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val snowfallView: SnowfallView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_snowfall_presentation, this, true)
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        // The layout id spells Fall with a capital F while the field does not, so the lookup must
        // use the layout's spelling.
        snowfallView = findViewById(R.id.snowFallView)

        startSnowFallAnimation()
    }

    fun startSnowFallAnimation() {
        snowfallView.visibility = VISIBLE
        // Begins at 30 percent and charging, until real battery state arrives through
        // setChargeLevel.
        snowfallView.setChargeLevel(30, true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = snowfallView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = snowfallView.stopAnimation()
}
