/*
 * Draws a column-based falling-character animation whose amount and speed follow a battery charge
 * level, and which is only drawn above a "water line" set by that level. setChargeLevel stores the
 * level and charging flag, starts the loop and adds drops to empty columns; run() then advances
 * every drop on a main-thread Handler about every 50 ms and calls invalidate, and onDraw paints
 * the current state. The column array is sized in onSizeChanged, so drops can only be placed once
 * the view has a non-zero size. When charging ends, the loop keeps running until every remaining
 * drop has fallen past the bottom.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.random.Random

class DigitalRainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    /**
     * One glyph of a drop; alpha (0–255) is applied only to non-bright glyphs, while bright ones
     * are drawn at full alpha with the larger shadowed paint.
     */
    private data class CharState(
        var char: Char,
        var alpha: Int,
        var isBright: Boolean = false
    )

    /**
     * y is the baseline of glyph index 0 in pixels, and higher indices sit one charSize above each
     * other; chars always holds exactly length entries.
     */
    private data class RainDrop(
        var y: Float,
        var speed: Float,
        var length: Int,
        val chars: MutableList<CharState> = mutableListOf(),
        var switchInterval: Int,
        var frameCount: Int = 0
    )

    var rainColor = Color.GREEN
    var brightColor = Color.WHITE
    var settledColor = Color.rgb(0, 150, 0)

    private val charPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val brightCharPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val settledCharPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()
    /**
     * Serves as both column width and row step, so a 1080 px wide view gets 1080 / 30 = 36
     * columns.
     */
    private var charSize
        = 30f


    var minSpeed = 2.0f
    var maxSpeedVariation = 5.0f
    var minLength = 8
    var maxLengthVariation = 15

    /**
     * 雨滴密度。
     * 决定充电时的目标雨滴数量，以及空闲列生成新雨滴的概率。
     */
    var densityFactor = 0.8f

    // 内部状态
    private val charSet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private var animationRunning = false
    private var isCurrentlyCharging = false
    private var columns: Int = 0
    /**
     * One slot per column, where null means the column is empty; onDraw relies on its size
     * equalling columns.
     */
    private var rainDrops = arrayOfNulls<RainDrop>(0)
    private val handler = Handler(Looper.getMainLooper())
    private var chargePercent = 0f

    init {
        backgroundPaint.color = Color.BLACK
        charPaint.typeface = Typeface.MONOSPACE
        charPaint.textSize = charSize
        charPaint.textAlign = Paint.Align.CENTER
        brightCharPaint.typeface = Typeface.MONOSPACE
        brightCharPaint.textSize = charSize * 1.1f
        brightCharPaint.textAlign = Paint.Align.CENTER
        brightCharPaint.setShadowLayer(10f, 0f, 0f, brightColor)
        settledCharPaint.typeface = Typeface.MONOSPACE
        settledCharPaint.textSize = charSize
        settledCharPaint.textAlign = Paint.Align.CENTER
        settledCharPaint.color = settledColor

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w == 0 || h == 0) return

        columns = (w / charSize).toInt()
        rainDrops = arrayOfNulls(columns)

        // 缓存 chargePercent 的值
        val savedPercent = chargePercent
        val chargingState = isCurrentlyCharging
        // 先重置一次 chargePercent，再调用 setChargeLevel 来初始化
        chargePercent = 0f
        setChargeLevel((savedPercent * 100).toInt(), chargingState)


    }

    /**
     * 设置电池电量和充电状态，充电时启动动画。
     */
    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        val newPercent = percentage.coerceIn(0, 100) / 100f
        isCurrentlyCharging = isCharging

        val oldPercent = chargePercent
        chargePercent = newPercent
        // For example, 36 columns × 0.8 × 0.5 charge = 14.4, which truncates to 14 drops.
        val targetDropCount = (columns * densityFactor * chargePercent).toInt()

        if (isCurrentlyCharging)
        {
            if (!animationRunning) {
                startAnimation()
            }

            // 当前已有的雨滴数量
            val currentDropCount = rainDrops.count { it != null }

            // 如果当前雨滴数量小于新电量下需要的数量，则增加雨滴
            if (currentDropCount < targetDropCount) {
                // Each pass puts one new drop into a random empty column and breaks when none is
                // left; existing drops are not removed here when the target falls.
                for (i in currentDropCount until targetDropCount) {
                    val availableCols = rainDrops.indices.filter { rainDrops[it] == null }
                    val col = availableCols.randomOrNull() ?: break
                    rainDrops[col] = createRainDrop()
                }
            }
            // 无论雨滴多少，都更新速度以反映新电量
            rainDrops.forEach { drop ->
                drop?.let {
                    // The charge factor is at least 0.9, so with the defaults any level up to 90%
                    // gives speeds of 1.8–6.3, and 100% gives 2–7.
                    it.speed = (minSpeed + Random.nextFloat() * maxSpeedVariation) * chargePercent.coerceAtLeast(0.9f)
                }
            }
        } else {
            // run() then lets the drops fall off and ends the loop.
            animationRunning = false
        }

        if (abs(oldPercent - chargePercent) > 0.01f) {
            invalidate()
        }
        if (isCurrentlyCharging) {
            invalidate()
        }
    }


    private fun createRainDrop(col: Int = 0): RainDrop {
        val speed = (minSpeed + Random.nextFloat() * maxSpeedVariation) * chargePercent.coerceAtLeast(0.9f)
        // With the defaults, lengths range from 8 to 23 glyphs.
        val length = minLength + Random.nextInt(maxLengthVariation + 1)
        val drop = RainDrop(
            y = -length * charSize,
            speed = speed.coerceAtLeast(1f),
            length = length,
            switchInterval = (3 + Random.nextInt(10))
        )
        for (i in 0 until length) {
            drop.chars.add(CharState(
                char = charSet.random(),
                alpha = 255 * (length - i) / length,
                isBright = (i == length - 1)
            ))
        }
        return drop
    }

    /**
     * The early return keeps a second call from posting another copy of the loop.
     */
    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        // A loop still letting drops fall off is replaced, not doubled.
        handler.removeCallbacks(this)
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


    /**
     * Runnable 的主循环：移动雨滴、刷新字符，并在需要时继续下一帧。
     */
    override fun run() {
        // The loop ends without reposting only when it is stopped, not charging, and every drop is
        // absent or has fully passed the bottom edge.
        if (!animationRunning && !isCurrentlyCharging && rainDrops.all { it == null || it.y > height + it.length * charSize }) {
            return
        }
        for (col in rainDrops.indices) {
            val drop = rainDrops[col]
            if (drop != null) {
                // With charSize 30, a drop moves speed × 3 px per frame, so speed 5 gives 15 px
                // per 50 ms frame.
                drop.y += drop.speed * charSize * 0.1f

                drop.frameCount++
                if (drop.frameCount >= drop.switchInterval) {
                    drop.frameCount = 0
                    for (i in 0 until drop.length) {
                        drop.chars[i].char = charSet.random()
                        drop.chars[i].alpha = 255 * (drop.length - i) / drop.length
                        drop.chars[i].isBright = (i == drop.length - 1)
                    }
                }

                // The whole drop is below the view once its topmost glyph, length × charSize above
                // y, is past the height.
                if (drop.y - drop.length * charSize > height) {
                    // 如果处于充电状态，则在原地重生
                    if (isCurrentlyCharging && Random.nextFloat() < 1.0f) {
                        rainDrops[col] = createRainDrop(col)
                    } else {
                        rainDrops[col] = null
                    }
                }

            } else {
                // 充电时空列按密度相关的概率生成新雨滴
                if (isCurrentlyCharging && Random.nextFloat() < densityFactor * 0.05f) { // 保持较低的独立生成概率
                    rainDrops[col] = createRainDrop(col)
                }
            }
        }
        invalidate()

        // After charging stops, drops are set to null as they leave the screen, so this ends the
        // loop once the last one is gone.
        if (!animationRunning && rainDrops.all { it == null }) {
            animationRunning = false
            return
        }

        // A 50 ms delay gives roughly 20 frames per second.
        handler.postDelayed(this, 50L)
    }

    /**
     * 重写 onDraw 方法，实现绘制逻辑。
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)

        // At 80% charge on a 2000 px tall view, the water line lies at 400 px from the top.
        val waterLevelY = height * (1 - chargePercent)

        for (col in 0 until columns) {
            val drop = rainDrops[col]
            val charX = col * charSize + charSize / 2f

            // 绘制动态的雨滴
            if (drop != null) {
                for (i in 0 until drop.length) {
                    val charState = drop.chars[i]
                    val charY = drop.y - i * charSize
                    // A glyph is drawn only if its baseline is above the water line plus half a
                    // glyph and it is not more than one glyph above the top edge.
                    if (charY < waterLevelY + charSize / 2 && charY > -charSize) {
                        val paintToUse = if (charState.isBright) {
                            brightCharPaint.color = brightColor
                            brightCharPaint.alpha = 255
                            brightCharPaint
                        } else {
                            charPaint.color = rainColor
                            charPaint.alpha = charState.alpha
                            charPaint
                        }
                        canvas.drawText(charState.char.toString(), charX, charY, paintToUse)
                    }
                }
            }
        }
    }
}
