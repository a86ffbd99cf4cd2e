/*
 * Renders an animated night-sky backdrop: a dark fill, a random field of twinkling star dots, and
 * several rotating radial-gradient blobs whose count, opacity and motion follow a charge level.
 * onSizeChanged builds stars and layers for the new size. setChargeLevel stores the level and
 * either rebuilds the layers or retunes the existing ones, and both methods may start the frame
 * loop. The view is its own Runnable: run advances fades, rotation and twinkle on the main-thread
 * Handler every 20 ms and calls invalidate, while onDraw only reads that state. stopAnimation and
 * detaching from the window remove the pending frame.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class NebulaFormationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private val nebulaPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val starPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint()

    private val nebulaLayers = ArrayList<NebulaLayer>()
    private val stars = ArrayList<Star>()

    /**
     * The main looper makes run execute on the UI thread, the same thread as onDraw, so both touch
     * the same lists there.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One frame every 20 ms, so time advances 0.02 per frame.
     */
    private val FRAME_INTERVAL_MS = 20L
    /**
     * Guards startAnimation so the Runnable is never posted twice at once.
     */
    private var animationRunning = false

    /**
     * Stored as a fraction in 0..1, derived from a 0..100 percentage.
     */
    private var chargePercent: Float = 0f
    private var isCurrentlyCharging: Boolean = false
    private var time = 0f

    /**
     * First of each pair is the gradient's center color, second its middle ring; each color's own
     * alpha is further scaled by the layer alpha in onDraw.
     */
    var nebulaBaseColors: List<Pair<Int, Int>> = listOf(
        Pair(Color.parseColor("#80FF69B4"), Color.parseColor("#508A2BE2")),
        Pair(Color.parseColor("#804682B4"), Color.parseColor("#5000FFFF")),
        Pair(Color.parseColor("#80FF8C00"), Color.parseColor("#50FF4500")),
        Pair(Color.parseColor("#8020B2AA"), Color.parseColor("#5048D1CC"))
    )
    var starColor: Int = Color.argb(200, 255, 255, 220)
    /**
     * Layer count scales from base at zero charge to max at full charge.
     */
    var numNebulaLayersBase = 4
    var numNebulaLayersMax = 7
    var numStarsMin = 50
    var numStarsMax = 200
    /**
     * Read only in init, so the value at construction is the blur that gets applied.
     */
    var nebulaBlurRadius = 60f

    init {
        backgroundPaint.color = Color.rgb(5, 5, 15)
        starPaint.style = Paint.Style.FILL
        nebulaPaint.style = Paint.Style.FILL
        if (nebulaBlurRadius > 0) {
            nebulaPaint.maskFilter = BlurMaskFilter(nebulaBlurRadius, BlurMaskFilter.Blur.NORMAL)
        }
        Log.d("NebulaView", "View Initialized")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d("NebulaView", "onSizeChanged: w=$w, h=$h")
        // A zero-sized view skips setup; layers are built once a real size arrives.
        if (w > 0 && h > 0) {
            initializeStars(w, h)
            initializeNebulaLayers(w, h)
            if (isCurrentlyCharging || chargePercent > 0.01f) {
                if (!animationRunning) {
                    Log.d("NebulaView", "onSizeChanged: Starting animation.")
                    startAnimation()
                }
            }
        }
    }

    private fun initializeStars(viewWidth: Int, viewHeight: Int) {
        stars.clear()
        // nextInt(151) + 50 gives 50..200 stars inclusive with the defaults.
        val numStars = Random.nextInt(numStarsMax - numStarsMin + 1) + numStarsMin
        for (i in 0 until numStars) {
            // Radius falls in 1.9..4.8 px and baseline alpha in 100..199.
            stars.add(
                Star(
                    x = Random.nextFloat() * viewWidth,
                    y = Random.nextFloat() * viewHeight,
                    radius = 1.9f + Random.nextFloat() * 2.9f,
                    alpha = 100 + Random.nextInt(100)
                )
            )
        }
    }

    private fun initializeNebulaLayers(viewWidth: Int, viewHeight: Int) {
        nebulaLayers.clear()
        // At charge 0.5: 4 + (3 * 0.5).toInt() = 5 layers; at full charge 7.
        val currentMaxLayers = numNebulaLayersBase + ((numNebulaLayersMax - numNebulaLayersBase) * chargePercent).toInt()
        val baseSize = maxOf(viewWidth, viewHeight).toFloat()

        for (i in 0 until currentMaxLayers) {
            val colorPair = nebulaBaseColors.random()
            // Radius is 15–35% of the larger view side.
            val initialRadius = baseSize * (0.15f + Random.nextFloat() * 0.2f)
            // Centers land within ±15% of each dimension around the middle. Alpha starts at 0 so
            // run fades each layer in; target is 100 + 100p clamped to 30..200, e.g. 150 at p =
            // 0.5.
            nebulaLayers.add(
                NebulaLayer(
                    centerX = viewWidth / 2f + (Random.nextFloat() - 0.5f) * (viewWidth * 0.3f),
                    centerY = viewHeight / 2f + (Random.nextFloat() - 0.5f) * (viewHeight * 0.3f),
                    baseRadius = initialRadius,
                    currentRadius = initialRadius * chargePercent.coerceAtLeast(0.5f),
                    color1 = colorPair.first,
                    color2 = colorPair.second,
                    alpha = 0,
                    targetAlpha = (100 + 100 * chargePercent).toInt().coerceIn(30, 200)
                )
            )
        }
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        Log.d("NebulaView", "setChargeLevel: %=$percentage, charging=$isCharging")
        val oldChargePercent = chargePercent
        // Out-of-range input is clamped, so 150 becomes 1.0.
        chargePercent = percentage.coerceIn(0, 100) / 100f
        isCurrentlyCharging = isCharging

        // && binds tighter than ||: rebuild when the level moves more than 5 points (40%→50%), or
        // when no layers exist yet and charge is positive; 40%→43% only retunes. With zero size
        // the rebuild waits for onSizeChanged.
        if (abs(oldChargePercent - chargePercent) > 0.05f || nebulaLayers.isEmpty() && chargePercent > 0) {
            if (width > 0 && height > 0) initializeNebulaLayers(width, height)
        } else {
            nebulaLayers.forEach { layer ->
                layer.targetAlpha = (80 + 120 * chargePercent).toInt().coerceIn(20, 200)
                // A random speed in ±0.1, times 1.5 while charging or 0.5 otherwise, times the
                // charge floored at 0.1.
                layer.rotationSpeed = (Random.nextFloat() - 0.5f) * 0.2f * (if(isCurrentlyCharging) 1.5f else 0.5f) * chargePercent.coerceAtLeast(0.1f)
                // Scale ranges 0.8 at empty to 1.2 at full.
                layer.scaleFactor = 0.8f + chargePercent * 0.4f // Adjust scale based on charge
            }
        }

        if (isCurrentlyCharging || chargePercent > 0.01f) {
            if (!animationRunning && width > 0 && height > 0) {
                Log.d("NebulaView", "setChargeLevel: Triggering startAnimation.")
                startAnimation()
            }
        }
        // Redraws even when the loop is not running.
        invalidate()
    }

    private fun startAnimation() {
        if (animationRunning || width <= 0 || height <= 0) return
        animationRunning = true
        // Restarts the clock for each new run of the loop.
        time = 0f
        Log.d("NebulaView", "startAnimation: Animation STARTED.")
        // The first frame runs as soon as the queue reaches it; later frames reschedule
        // themselves.
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        // Dropping the pending callback ends the loop, since only run reposts itself.
        handler.removeCallbacks(this)
        Log.d("NebulaView", "stopAnimation CALLED.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        // Nothing left to fade out once stopped: end the loop
        if (!animationRunning && nebulaLayers.all { it.alpha < 5 } && stars.all { it.currentAlpha < 5 }) {
            return
        }

        time += FRAME_INTERVAL_MS / 1000f
        var needsInvalidation = false

        nebulaLayers.forEach { layer ->
            val oldAlpha = layer.alpha
            // Alpha steps 3 per frame toward its target, so 0→150 takes 50 frames, about one
            // second.
            if (layer.alpha < layer.targetAlpha) {
                layer.alpha = (layer.alpha + 3).coerceAtMost(layer.targetAlpha)
            } else if (layer.alpha > layer.targetAlpha) { // Allow fading out
                layer.alpha = (layer.alpha - 3).coerceAtLeast(layer.targetAlpha)
            }
            if (oldAlpha != layer.alpha) needsInvalidation = true

            // Charging speeds rotation by 1.2, otherwise 0.8; the angle is kept in degrees within
            // 0..360.
            layer.rotationAngle += layer.rotationSpeed * (if(isCurrentlyCharging) 1.2f else 0.8f)
            if (layer.rotationAngle > 360) layer.rotationAngle -= 360
            if (layer.rotationAngle < 0) layer.rotationAngle += 360

            // Recomputed every frame from base and scale, replacing the charge-scaled radius set
            // when the layer was built.
            layer.currentRadius = layer.baseRadius * layer.scaleFactor
            if (layer.alpha > 0 || layer.currentRadius > 0) needsInvalidation = true
        }

        // Each frame a star has a 10% chance to reverse, then moves 5..14 steps and is clamped
        // between half its baseline and baseline + 50, e.g. 60..170 for baseline 120.
        stars.forEach { star ->
            if (Random.nextFloat() < 0.1f) {
                star.alphaDirection *= -1
            }
            star.currentAlpha += star.alphaDirection * (Random.nextInt(10) + 5)
            star.currentAlpha = star.currentAlpha.coerceIn(star.alpha / 2, star.alpha + 50)
            needsInvalidation = true
        }

        if (needsInvalidation) invalidate()

        // Continue loop if animationRunning OR if there are still visible layers to fade out
        if (!animationRunning && nebulaLayers.none { it.alpha > 0 } && stars.none {it.currentAlpha > 0}) {
            Log.d("NebulaView", "Run: Loop truly ending.")
            animationRunning = false // Ensure it's marked as not running
        } else {
            // Otherwise the next frame is queued 20 ms later.
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    /**
     * Sums two products of sines and cosines of mixed phases; each product is within [-1, 1], so
     * the halved sum is too.
     */
    private fun pseudoPerlin(x: Float, y: Float, time: Float): Float {
        val phase1 = x * 1.3f + y * 2.1f + time * 0.5f
        val phase2 = x * 2.7f - y * 0.8f - time * 0.8f
        val val1 = sin(phase1)
        val val2 = cos(phase2)
        val val3 = sin(phase2 * 1.5f)
        val val4 = cos(phase1 * 0.5f)
        return (val1 * val2 + val3 * val4) / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Filling the whole canvas clears the previous frame.
        canvas.drawPaint(backgroundPaint)

        // Color is set before alpha because setting the color also replaces the alpha.
        stars.forEach { star ->
            starPaint.color = starColor
            starPaint.alpha = star.currentAlpha.coerceIn(0,255)
            canvas.drawCircle(star.x, star.y, star.radius, starPaint)
        }

        nebulaLayers.forEach { layer ->
            if (layer.alpha > 0 && layer.currentRadius > 10) { // Avoid drawing tiny, transparent layers
                canvas.save()
                // Translating before rotating makes the layer spin about its own center, where the
                // gradient's origin sits.
                canvas.translate(layer.centerX, layer.centerY)
                canvas.rotate(layer.rotationAngle)

                // A color alpha of 128 at layer alpha 150 becomes 128 × 150 / 255 = 75.
                val effectiveColor1 = ColorUtils.setAlphaComponent(layer.color1, (Color.alpha(layer.color1) * layer.alpha / 255f).toInt())
                val effectiveColor2 = ColorUtils.setAlphaComponent(layer.color2, (Color.alpha(layer.color2) * layer.alpha / 255f).toInt())

                // With null positions the three colors are evenly spaced: center color at the
                // origin, second at half the radius, transparent at twice currentRadius.
                nebulaPaint.shader = RadialGradient(
                    0f, 0f, layer.currentRadius * 2f,
                    intArrayOf(effectiveColor1, effectiveColor2, Color.TRANSPARENT), null,
                    Shader.TileMode.CLAMP
                ) // Shader handles alpha
                nebulaPaint.alpha = 255 // Layer alpha handled by shader colors

                canvas.drawCircle(0f,0f, layer.currentRadius * layer.currentRadius, nebulaPaint)
                // Undoes this layer's translate and rotate before the next layer.
                canvas.restore()
            }
        }
    }

    /**
     * Position is fixed; alpha is the twinkle baseline and currentAlpha the value drawn.
     */
    private data class Star(
        val x: Float,
        val y: Float,
        var radius: Float,
        var alpha: Int,
        var currentAlpha: Int = alpha,
        var alphaDirection: Int = 1
    )

    /**
     * Rotation starts at a random angle, with a default speed of up to ±0.1 degrees per frame
     * until setChargeLevel retunes it.
     */
    private data class NebulaLayer(
        var centerX: Float,
        var centerY: Float,
        var baseRadius: Float,
        var currentRadius: Float,
        var color1: Int,
        var color2: Int,
        var alpha: Int,
        var targetAlpha: Int,
        var rotationAngle: Float = Random.nextFloat() * 360f,
        var rotationSpeed: Float = (Random.nextFloat() - 0.5f) * 0.2f,
        var scaleFactor: Float = 1.0f,
        var path: Path = Path(),
        val noiseOffsetX: Float = Random.nextFloat() * 1000f,
        val noiseOffsetY: Float = Random.nextFloat() * 1000f
    )
}
