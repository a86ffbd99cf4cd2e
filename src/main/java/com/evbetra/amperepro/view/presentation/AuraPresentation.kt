/*
 * Wraps an aurora animation view together with a clock and a battery monitor in one inflated
 * layout. Construction inflates the layout, binds the three children, then starts the animation at
 * a fixed level. After that, callers drive the charge level and stopping through the two interface
 * methods, which only reach the animation child.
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
import com.evbetra.amperepro.view.animation.AuroraChargeView

class AuraPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val auraView: AuroraChargeView

    init {
        // Attaching to this layout must come before the lookups below, since the ids exist only
        // once the layout is inflated.
        LayoutInflater.from(context).inflate(R.layout.view_aura_presentation, this, true)
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        auraView = findViewById(R.id.auroraChargeView)

        startAuraAnimation()
    }

    fun startAuraAnimation() {
        auraView.visibility = VISIBLE
        auraView.setChargeLevel(99, true) // true -> şarj olduğunu varsayalım
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = auraView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = auraView.stopAnimation()
}
