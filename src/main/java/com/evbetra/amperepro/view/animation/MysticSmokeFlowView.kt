package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.sin
import kotlin.random.Random

/**
 * Soft fog that rises and curls like smoke in moonlight; more and denser wisps as the charge
 * rises, and faster while charging.
 */
class MysticSmokeFlowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private data class Wisp(
        var x: Float, var y: Float, var radius: Float, var alpha: Int,
        val speedY: Float, val phase: Float, val color: Int
    )

    private val wisps = mutableListOf<Wisp>()
    private var chargePercent = 0f
    private var isCurrentlyCharging = false
    private var time = 0f

    private val handler = Handler(Looper.getMainLooper())
    private var animationRunning = false
    private val FRAME_INTERVAL_MS = 16L

    var smokeColor = Color.rgb(186, 170, 255)
    var moonlightColor = Color.rgb(230, 236, 255)

    private val backgroundPaint = Paint().apply { color = Color.rgb(12, 10, 28) }
    private val smokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        maskFilter = BlurMaskFilter(24f, BlurMaskFilter.Blur.NORMAL)
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        chargePercent = percentage.coerceIn(0, 100) / 100f
        isCurrentlyCharging = isCharging
        if ((isCharging || chargePercent > 0f) && !animationRunning) startAnimation()
        invalidate()
    }

    private fun targetWispCount() = (8 + 52 * chargePercent).toInt()

    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        if (!animationRunning) return
        time += 0.02f
        if (width > 0 && height > 0 && wisps.size < targetWispCount()) {
            val radius = width * (0.08f + Random.nextFloat() * 0.12f)
            wisps.add(
                Wisp(
                    Random.nextFloat() * width, height + radius, radius, 0,
                    (0.6f + Random.nextFloat()) * if (isCurrentlyCharging) 1.6f else 1f,
                    Random.nextFloat() * 6.28f,
                    ColorUtils.blendARGB(smokeColor, moonlightColor, Random.nextFloat())
                )
            )
        }
        val maxAlpha = (40 + 80 * chargePercent).toInt()
        val iterator = wisps.iterator()
        while (iterator.hasNext()) {
            val w = iterator.next()
            w.y -= w.speedY
            // Curls sideways as it rises.
            w.x += sin(time * 2 + w.phase) * 1.2f
            w.radius += 0.15f
            // Fades in near the bottom and out toward the top.
            w.alpha = (maxAlpha * (w.y / height).coerceIn(0f, 1f) * 1.5f).toInt().coerceAtMost(maxAlpha)
            if (w.y < -w.radius) iterator.remove()
        }
        invalidate()
        handler.postDelayed(this, FRAME_INTERVAL_MS)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)
        for (w in wisps) {
            smokePaint.color = ColorUtils.setAlphaComponent(w.color, w.alpha)
            canvas.drawCircle(w.x, w.y, w.radius, smokePaint)
        }
    }
}
