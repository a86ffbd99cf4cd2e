/*
 * Hosts a digital rain animation beside a clock and a battery monitor, all inflated from one
 * layout. The init block binds the children and starts the rain, after which setChargeLevel and
 * stopAnimation just forward to the rain view.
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
import com.evbetra.amperepro.view.animation.DigitalRainView

class MatrixPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {


    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val digitalRainView: DigitalRainView


    init {
        LayoutInflater.from(context).inflate(R.layout.view_matrix_presentation, this, true)
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        digitalRainView = findViewById(R.id.digitalRainView)

        startMatrixAnimation()
    }

    /**
     * Starts at level 1 while charging; that value stays until a caller passes the real level
     * through setChargeLevel.
     */
    fun startMatrixAnimation() {
        digitalRainView.visibility = VISIBLE
        digitalRainView.setChargeLevel(1, true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = digitalRainView.setChargeLevel(percentage, isCharging)

    /**
     * Only the rain view is stopped and its visibility is left as is; startMatrixAnimation sets it
     * visible and sets a level again.
     */
    override fun stopAnimation() = digitalRainView.stopAnimation()
}
