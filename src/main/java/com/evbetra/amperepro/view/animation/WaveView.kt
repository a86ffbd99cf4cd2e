package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLUE // Default color
        style = Paint.Style.FILL
    }

    private var waveHeight: Float = 0.3f // Wave height as a fraction of the view's height (0.0 to 1.0)
    private var waveOffset: Float = 0f   // Horizontal offset for animation
    private val wavePath = Path()

    init {
        postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWave(canvas)
        // Invalidating from onDraw keeps redrawing every frame for as long as the view is shown.
        invalidate()
    }

    private fun drawWave(canvas: Canvas) {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        val waveBaseHeight = viewHeight * waveHeight  // Base height of the wave
        val amplitude = viewHeight * 0.03f // Amplitude of the wave (3% of view height)
        // The frequency grows with width, so a wider view packs more wave cycles per pixel rather
        // than stretching them.
        val frequency = 0.03f * viewWidth // Frequency of the wave, scaled by the view width

        wavePath.reset()
        wavePath.moveTo(0f, waveBaseHeight)

        // One path point per horizontal pixel; a view of width 0 yields a single point.
        for (x in 0..viewWidth.toInt()) {
            val y = waveBaseHeight + amplitude * sin((x + waveOffset) * frequency)
            wavePath.lineTo(x.toFloat(), y)
        }

        wavePath.lineTo(viewWidth, viewHeight) // Extend to bottom right
        wavePath.lineTo(0f, viewHeight)        // Extend to bottom left
        wavePath.close()

        canvas.drawPath(wavePath, wavePaint)

        waveOffset += 5f // Adjust this value to control animation speed
        // Resetting once the offset passes the width makes a small jump in phase, since the wave
        // period does not match the width.
        if (waveOffset > viewWidth) {
            waveOffset = 0f
        }
    }
}
