/*
 * Draws a black field of randomly placed outlined circles, lines, squares and triangles whose
 * number, size and opacity grow with a battery charge level. setChargeLevel stores the level and
 * calls updateElementFormation, which adds shapes and sets each one's target size, alpha and
 * rotation speed. run() is posted on the main-thread handler about every 16 ms; it eases each
 * shape toward its targets, rotates it, drifts it while charging, and removes shapes that have
 * faded out. onDraw only renders the current state. startAnimation refuses to start before layout,
 * so onSizeChanged starts the loop once the view has a size.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random

/**
 * Implements Runnable so the view itself is the frame callback that gets posted to and removed
 * from the handler.
 */
class AbstractGeometricPatternView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f }
    private val backgroundPaint = Paint().apply { color = Color.BLACK }

    // Date de Animație
    private val geometricElements = mutableListOf<GeometricElement>()
    private var time = 0f // Timp pentru animații continue
    private val handler = Handler(Looper.getMainLooper())
    private var animationRunning = false
    /**
     * 16 ms per frame is roughly 60 frames per second.
     */
    private val FRAME_INTERVAL_MS = 16L

    // Starea Încărcării
    private var chargePercent: Float = 0f
    private var isCurrentlyCharging: Boolean = false
    var baseColor: Int = Color.WHITE // Culoarea principală a formelor
    var accentColor: Int = Color.CYAN // Culoare secundară/accent
    var backgroundColorValue: Int = Color.BLACK

    // --- Parametri de bază Modificabili ---
    var maxElementsBase: Int = 10 // Numărul de elemente la 0%
    var maxElementsFullCharge: Int = 60 // Numărul de elemente la 100%
    var elementMaxSizeRatio: Float = 0.20f // Dimensiunea max a formelor față de cea mai mică dimensiune a view-ului (20%)
    var elementMinSizeRatio: Float = 0.02f // Dimensiunea min a formelor (2%)


    init {
        // The paint takes the colour value present at construction.
        backgroundPaint.color = backgroundColorValue
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // Regenerăm formele la schimbarea dimensiunii
            geometricElements.clear()
            // Elements are cleared first, so every shape is rebuilt at random positions inside the
            // new bounds.
            updateElementFormation()
            if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
                startAnimation()
            }
        }
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        this.chargePercent = percentage.coerceIn(0, 100) / 100f
        this.isCurrentlyCharging = isCharging
        updateElementFormation()

        if ((isCurrentlyCharging || this.chargePercent > 0.01f) && !animationRunning) {
            if (width > 0 && height > 0) startAnimation()
        }
        invalidate()
    }

    private fun updateElementFormation() {
        if (width <= 0 || height <= 0) return

        // The target count grows linearly from base to full. With defaults at 37%: 10 + (50 × 0.37
        // = 18.5 → 18) = 28 shapes.
        val numElements = maxElementsBase + ((maxElementsFullCharge - maxElementsBase) * chargePercent).toInt()
        val minDimension = min(width, height).toFloat()

        // Adăugăm elemente noi până la numărul țintă
        while (geometricElements.size < numElements && geometricElements.size < maxElementsFullCharge * 1.2f) { // Adăugăm puțin peste max
            // The loop only adds shapes and never removes them. Extra shapes are faded out below,
            // and the 1.2 × full cap (72 by default) bounds the list.
            val type = ShapeType.values().random()
            // Size is a random fraction between the min and max ratios of the shorter side. On a
            // 500 px side that is 10 to 100 px.
            val size = minDimension * (elementMinSizeRatio + Random.nextFloat() * (elementMaxSizeRatio - elementMinSizeRatio))
            geometricElements.add(
                GeometricElement(
                    x = Random.nextFloat() * width,
                    y = Random.nextFloat() * height,
                    baseSize = size,
                    color = if (Random.nextFloat() < 0.2f) accentColor else baseColor, // Amestecăm culorile
                    rotation = Random.nextFloat() * 360f,
                    rotationSpeed = (Random.nextFloat() - 0.5f) * 1.0f,
                    type = type
                )
            )
        }

        // Ajustează țintele pentru toate elementele (existente și noi)
        geometricElements.forEachIndexed { index, element ->
            if (index < numElements) {
                // The floor of 0.1 keeps shapes at one tenth of their base size even at 0%.
                element.targetSizeFactor = chargePercent.coerceAtLeast(0.1f) // Factor de mărime bazat pe procent
                // Alpha runs from 50 at 0% to 250 at 100%.
                element.targetAlpha = (50 + 200 * chargePercent).toInt().coerceIn(20, 255)
                if (isCurrentlyCharging) {
                    // While charging, every call picks a fresh speed in [-1, 1) degrees per frame.
                    element.rotationSpeed = ((Random.nextFloat() - 0.5f) * 2f).coerceIn(-1f, 1f)
                } else {
                    // When not charging, any speed below 0.1 becomes 0.1, so these shapes all turn
                    // slowly clockwise.
                    element.rotationSpeed = element.rotationSpeed.coerceAtLeast(0.1f) // Se mișcă lent
                }
            } else {
                // Elementul nu mai este activ, dispare
                element.targetSizeFactor = 0f
                // Shapes beyond the target count get zero targets, so run() shrinks and fades them
                // until they are removed.
                element.targetAlpha = 0
                element.rotationSpeed = 0f // Opresc rotația
            }
        }
    }

    private fun startAnimation() {
        // The flag prevents posting the callback twice, which would double the frame rate.
        if (animationRunning || (width <= 0 || height <= 0)) return
        animationRunning = true
        time = 0f // Resetăm timpul
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        // Rotation stays frozen until the next setChargeLevel assigns new speeds.
        geometricElements.forEach { it.rotationSpeed = 0f } // Oprim mișcarea
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the callback on detach keeps the handler from running frames for a view that is
        // no longer on screen.
        stopAnimation()
    }

    override fun run() {
        if (!animationRunning && geometricElements.all { it.currentSize < 1f && it.alpha < 5 }) {
            // Dacă animația este oprită și toate elementele sunt invizibile, ieșim din buclă
            return
        }

        var anyActivity = false
        time += FRAME_INTERVAL_MS / 1200f // Timpul global

        val toRemove = mutableListOf<GeometricElement>()

        geometricElements.forEach { element ->
            // 1. Animare mărime
            val targetSize = element.baseSize * element.targetSizeFactor
            if (abs(element.currentSize - targetSize) > 1f) {
                // Each frame closes a fraction (0.01–0.03) of the remaining gap. With target 50,
                // current 0 and speed 0.02, the step is 1.0. Easing stops once the size is within
                // 1 px.
                element.currentSize += (targetSize - element.currentSize) * element.growthSpeed
                anyActivity = true
            }

            // 2. Animare transparență
            if (element.alpha < element.targetAlpha) {
                // Fading in moves 5 per frame, so 0 → 150 takes 30 frames (about half a second).
                element.alpha = (element.alpha + 5).coerceAtMost(element.targetAlpha)
                anyActivity = true
            } else if (element.alpha > element.targetAlpha) {
                element.alpha = (element.alpha - 8).coerceAtLeast(element.targetAlpha) // Dispare mai rapid
                anyActivity = true
            }

            // 3. Animare rotație
            if (element.rotationSpeed != 0f) {
                element.rotation += element.rotationSpeed
                anyActivity = true
            }

            // 4. Miscare subtilă în timpul încărcării
            if (isCurrentlyCharging) {
                // Drift is scaled by charge, so at 0% shapes stay still. dx and dy lie in [-0.25,
                // 0.25).
                element.x += element.dx * chargePercent
                element.y += element.dy * chargePercent
                // Mică inversare a direcției la marginile ecranului (pentru a păstra în ecran)
                if (element.x < 0 || element.x > width) element.dx *= -1
                // The sign flips once a shape is already past an edge, turning it back toward the
                // view.
                if (element.y < 0 || element.y > height) element.dy *= -1
                anyActivity = true
            }

            // Marchează elementele invizibile și fără mărime pentru eliminare
            if (element.targetSizeFactor == 0f && element.currentSize < 1f && element.alpha < 5) {
                // Only shapes with a zero target factor qualify; active shapes keep at least 0.1,
                // so they are never removed.
                toRemove.add(element)
            }
        }

        // Eliminăm elementele invizibile
        if (toRemove.isNotEmpty()) {
            // Removal happens after the loop, because removing inside forEach would throw
            // ConcurrentModificationException.
            geometricElements.removeAll(toRemove)
            anyActivity = true // Să se forțeze redesenarea după eliminare
        }

        // While charging, every frame redraws even if nothing else changed.
        if (anyActivity || isCurrentlyCharging) {
            invalidate()
        }

        if (!animationRunning && geometricElements.any { it.alpha > 0 || it.currentSize > 1f }) {
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        } else if (!animationRunning) {
            animationRunning = false // Marchează ca oprită pentru a nu reporni inutil
        } else {
            // While running, the loop reposts every frame regardless of activity.
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // drawPaint fills the whole canvas, clearing the previous frame.
        canvas.drawPaint(backgroundPaint)

        geometricElements.forEach { element ->
            if (element.alpha <= 0 || element.currentSize <= 1f) return@forEach

            shapePaint.color = element.color
            shapePaint.alpha = element.alpha
            // The stroke is 2 px plus up to 3 px, scaled by charge and by how far the shape has
            // grown. A fully grown shape at 100% gets 5 px; the result is clamped to 1.5–6.
            shapePaint.strokeWidth = (2 + chargePercent * 3 * (element.currentSize / element.baseSize)).coerceIn(1.5f, 6f)

            canvas.save()
            canvas.translate(element.x, element.y)
            // Translating and then rotating makes each shape spin about its own centre.
            canvas.rotate(element.rotation)

            val halfSize = element.currentSize / 2f

            when (element.type) {
                ShapeType.CIRCLE -> {
                    canvas.drawCircle(0f, 0f, halfSize, shapePaint)
                }
                ShapeType.LINE -> {
                    canvas.drawLine(-halfSize, 0f, halfSize, 0f, shapePaint)
                }
                ShapeType.RECTANGLE -> {
                    canvas.drawRect(-halfSize, -halfSize, halfSize, halfSize, shapePaint)
                }
                ShapeType.TRIANGLE -> {
                    val path = Path().apply {
                        moveTo(0f, -halfSize)
                        // The triangle is as tall as currentSize, with a base 0.866 times that
                        // height, centred on the origin.
                        lineTo(element.currentSize * 0.433f, halfSize)
                        lineTo(-element.currentSize * 0.433f, halfSize)
                        close()
                    }
                    canvas.drawPath(path, shapePaint)
                }
            }
            // Restoring undoes this shape's translate and rotate before the next one is drawn.
            canvas.restore()
        }
    }

    /**
     * Holds one shape's mutable animation state. currentSize and alpha start at 0, so new shapes
     * grow and fade in. growthSpeed, dx and dy are randomised per shape.
     */
    private class GeometricElement(
        var x: Float,
        var y: Float,
        var baseSize: Float,
        var currentSize: Float = 0f,
        var targetSizeFactor: Float = 0f,
        var alpha: Int = 0,
        var targetAlpha: Int = 0,
        var color: Int,
        var rotation: Float = 0f,
        var rotationSpeed: Float = 0f,
        var growthSpeed: Float = (0.01f + Random.nextFloat() * 0.02f), // Viteza cu care crește/scade
        var dx: Float = (Random.nextFloat() - 0.5f) * 0.5f, // Deplasare orizontală
        var dy: Float = (Random.nextFloat() - 0.5f) * 0.5f,  // Deplasare verticală
        var type: ShapeType
    )

    /**
     * values().random() picks among these four types with equal chance.
     */
    private enum class ShapeType {

        CIRCLE,
        LINE,
        RECTANGLE,
        TRIANGLE,

    }
}
