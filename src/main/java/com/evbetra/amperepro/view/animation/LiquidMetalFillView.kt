package com.evbetra.amperepro.view.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.random.Random

class LiquidMetalFillView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private val liquidPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sparklePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()
    private val reflectionBandPaint = Paint(Paint.ANTI_ALIAS_FLAG) // Για την ανακλώμενη γραμμή/μπάντα

    private val liquidPath = Path()
    private var chargePercent = 0f
    private var time = 0f
    private var animationRunning = false

    private var isCurrentlyCharging = false

    private data class Sparkle(
        var x: Float,
        var y: Float,
        var radius: Float,
        var alpha: Int,
        var speedX: Float,
        var speedY: Float,
        var life: Int
    )
    private val sparkles = mutableListOf<Sparkle>()
    private val handler = Handler(Looper.getMainLooper())

    var liquidBaseColor: Int = Color.parseColor("#B0B0B0")
    var liquidMidColor: Int = Color.parseColor("#D8D8D8")
    var liquidHighlightColor: Int = Color.parseColor("#FFFFFF")
    var liquidShadowColor: Int = Color.parseColor("#888888")
    var sparkleColor: Int = Color.WHITE
    // Το χρώμα και το ύψος της ανακλώμενης μπάντας
    var reflectionBandColor: Int = Color.argb(100, 255, 255, 255) // Ημιδιαφανές λευκό
    var reflectionBandHeightRatio: Float = 0.15f // Ύψος μπάντας ως ποσοστό του συνολικού ύψους του View

    // Animation για την ανακλώμενη μπάντα
    private var reflectionAnimator: ValueAnimator? = null
    private var reflectionY: Float = 0f


    private data class WaveParam(
        val amplitudeRatio: Double,
        val frequency: Double,
        val speed: Double,
        val phaseShift: Double
    )
    private val waveParams = listOf(
        WaveParam(amplitudeRatio = 0.015, frequency = 0.020, speed =  0.05, phaseShift = 0.0),
        WaveParam(amplitudeRatio = 0.010, frequency = 0.035, speed = -0.03, phaseShift = Math.PI / 2)
    )

    init {
        backgroundPaint.color = Color.parseColor("#222222")
        highlightPaint.style = Paint.Style.STROKE
        highlightPaint.strokeWidth = 2f
        sparklePaint.style = Paint.Style.FILL
        reflectionBandPaint.style = Paint.Style.FILL
        startReflectionAnimation() // Δημιουργεί το animator της ανακλώμενης μπάντας
    }

    private fun updateLiquidShader() {
        if (width == 0 || height == 0) return // Δεν έχει γίνει layout ακόμα

        val effectiveShadowColor = ColorUtils.blendARGB(liquidBaseColor, Color.BLACK, 0.3f)
        liquidPaint.shader = LinearGradient(
            width / 2f, 0f, width / 2f, height.toFloat(),
            intArrayOf(
                liquidHighlightColor,
                liquidMidColor,
                liquidBaseColor,
                liquidShadowColor,
                effectiveShadowColor
            ),
            floatArrayOf(0.0f, 0.30f, 0.60f, 0.85f, 1.0f),
            Shader.TileMode.CLAMP
        )
    }

    private fun startReflectionAnimation() {
        reflectionAnimator?.cancel() // Cancel previous if exists
        reflectionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000 // Διάρκεια κίνησης της ανακλώμενης γραμμής (ms)
            interpolator = LinearInterpolator() // Γραμμική κίνηση για τη μπάντα
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // Υπολογισμός θέσης της μπάντας:
                // κατεβαίνει από λίγο πάνω από το view ως το κάτω άκρο και μετά ανεβαίνει ξανά.
                if (progress < 0.5f) { // Κίνηση προς τα κάτω
                    // In the first half progress 0→0.5 maps to a top edge from -height*ratio down
                    // to height; e.g. height 200, ratio 0.15: progress 0 gives -30, 0.25 gives 85,
                    // 0.5 gives 200, so the band enters fully above the view.
                    reflectionY = height * (progress * 2 * (1 + reflectionBandHeightRatio)) - (height * reflectionBandHeightRatio)
                } else { // Κίνηση προς τα πάνω
                    // Mirror of the downward pass: progress 0.5→1 moves the top edge from height
                    // back to -height*ratio, so the cycle ends where it starts and INFINITE
                    // repeats have no jump.
                    reflectionY = height * ((1 - (progress - 0.5f) * 2) * (1 + reflectionBandHeightRatio)) - (height * reflectionBandHeightRatio)
                }

                // Redraws are requested only when liquid or charging is visible; the band position
                // still updates every frame, so it is current when drawing resumes.
                if (isCurrentlyCharging || chargePercent > 0.05f) { // Ζωγράφισε την ανακλώμενη γραμμή μόνο αν υπάρχει γέμισμα ή φόρτιση
                    invalidate()
                }
            }
        }
        // Το animator θα ξεκινήσει ή θα σταματήσει με βάση την κατάσταση φόρτισης και το γέμισμα
    }


    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        val clampedPercentage = percentage.coerceIn(0, 100)
        val newChargePercent = clampedPercentage / 100f

        isCurrentlyCharging = isCharging
        this.chargePercent = newChargePercent

        if (isCurrentlyCharging && !animationRunning) {
            startAnimation()
        }

        if (isCurrentlyCharging || chargePercent > 0.05f) {
            // A never-started animator reports isStarted false, while a paused one needs start()
            // again here; the safe calls make this a no-op before init has created the animator.
            if (reflectionAnimator?.isStarted == false || reflectionAnimator?.isPaused == true) {
                reflectionAnimator?.start()
            }
        } else {
            reflectionAnimator?.pause()
        }

        invalidate()
    }

    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        if(chargePercent < 0.05f && !isCurrentlyCharging) {
            reflectionAnimator?.pause()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationRunning = false
        handler.removeCallbacks(this)
        reflectionAnimator?.cancel()
    }

    // Ενημέρωση shader όταν αλλάξει το μέγεθος του View
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLiquidShader()
        // Αν το reflection animator δεν έχει ξεκινήσει και υπάρχει κάποιο γέμισμα, ξεκίνα το
        if (reflectionAnimator?.isStarted == false && (isCurrentlyCharging || chargePercent > 0.05f)) {
            reflectionAnimator?.start()
        }
    }


    override fun run() {
        // Ticks keep running after animationRunning is cleared until existing sparkles die out, so
        // they fade instead of vanishing.
        if (!animationRunning && sparkles.isEmpty()) return

        time += 0.1f

        // Fill surface in pixels from the top: height 400 at 25% charge gives 300.
        val baseLevel = height * (1 - chargePercent)

        // Sparkles spawn only between 5% and 98% fill, where the surface lies inside the view with
        // room above it.
        if (isCurrentlyCharging && chargePercent > 0.05f && chargePercent < 0.98f && width > 0) {
            // Per-tick spawn chance in percent grows with fill: 8 at 0%, 15.5 at 50%, about 23
            // near full; capped at 30 live sparkles.
            if (Random.nextInt(100) < 8 + (chargePercent * 15) && sparkles.size < 30) {
                var waveOffsetForSparkle = 0.0
                waveParams.forEach { param ->
                    waveOffsetForSparkle += height * param.amplitudeRatio *
                            kotlin.math.sin(Random.nextFloat() * width * param.frequency +
                                    time * param.speed + param.phaseShift) * (chargePercent.coerceAtLeast(0.2f))
                }
                sparkles.add(Sparkle(
                    x = Random.nextFloat() * width,
                    y = baseLevel + waveOffsetForSparkle.toFloat() + (Random.nextFloat() - 0.5f) * 10f,
                    radius = 0.5f + Random.nextFloat() * 1.5f,
                    alpha = 255,
                    speedX = (Random.nextFloat() - 0.5f) * 0.8f,
                    speedY = (Random.nextFloat() - 0.5f) * 0.3f - 0.3f,
                    life = Random.nextInt(15, 40)
                ))
            }
        }

        val iterator = sparkles.iterator()
        while (iterator.hasNext()) {
            val sparkle = iterator.next()
            sparkle.x += sparkle.speedX
            sparkle.y += sparkle.speedY
            sparkle.life--
            sparkle.alpha = (sparkle.alpha * 0.93f).toInt()

            var waveAtSparkleX = 0.0
            waveParams.forEach { param ->
                waveAtSparkleX += height * param.amplitudeRatio *
                        kotlin.math.sin(sparkle.x * param.frequency + time * param.speed + param.phaseShift) * (chargePercent.coerceAtLeast(0.2f))
            }

            // Το σπινθήρισμα δεν βυθίζεται κάτω από την επιφάνεια του υγρού περισσότερο από την ακτίνα του
            if (sparkle.y > baseLevel + waveAtSparkleX.toFloat() + sparkle.radius) {
                sparkle.y = baseLevel + waveAtSparkleX.toFloat() + sparkle.radius
            }


            // Removal also happens when a sparkle rises more than 10% of the height above the base
            // level or drifts past either side.
            if (sparkle.life <= 0 || sparkle.alpha < 10 || sparkle.y < baseLevel - height * 0.1f || sparkle.x < 0 || sparkle.x > width) {
                iterator.remove()
            }
        }

        invalidate()

        if (!animationRunning && sparkles.isEmpty()) {
            animationRunning = false
        } else {
            // Reposts about every 16 ms, roughly one frame at 60 Hz; the same Runnable is removed
            // by stopAnimation and onDetachedFromWindow.
            handler.postDelayed(this, 16)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawPaint(backgroundPaint)

        val w = width.toFloat()
        val h = height.toFloat()
        val baseLevel = h * (1 - chargePercent)

        // At zero charge only the background is painted; the band and highlight thresholds below
        // then cannot apply.
        if (chargePercent <= 0.0f) {
            return // Αν δεν υπάρχει καθόλου φόρτιση, δεν σχεδιάζουμε τίποτα άλλο (ούτε υγρό, ούτε ανακλώμενη μπάντα)
        }

        // 1. Σχεδίαση του κυματιστού υγρού metal
        liquidPath.reset()
        liquidPath.moveTo(0f, h)
        var prevY = 0.0
        // The wave is evaluated at x = 0 so the left edge joins the surface before the 5-pixel
        // sampling loop.
        waveParams.forEach { param -> prevY += h * param.amplitudeRatio * kotlin.math.sin(0.0 * param.frequency + time * param.speed + param.phaseShift) * (chargePercent.coerceAtLeast(0.2f)) }
        liquidPath.lineTo(0f, baseLevel + prevY.toFloat())

        // Sampling every 5 pixels may stop short of the right edge, so the exact value at x = w is
        // added after the loop.
        for (i in 0..w.toInt() step 5) {
            var waveY = 0.0
            waveParams.forEach { param -> waveY += h * param.amplitudeRatio * kotlin.math.sin(i * param.frequency + time * param.speed + param.phaseShift) * (chargePercent.coerceAtLeast(0.2f)) }
            liquidPath.lineTo(i.toFloat(), baseLevel + waveY.toFloat())
        }
        var finalY = 0.0
        waveParams.forEach { param -> finalY += h * param.amplitudeRatio * kotlin.math.sin(w * param.frequency + time * param.speed + param.phaseShift) * (chargePercent.coerceAtLeast(0.2f)) }
        liquidPath.lineTo(w, baseLevel + finalY.toFloat())
        // Closing along the bottom corners makes the path a filled region, which the band clip
        // below relies on.
        liquidPath.lineTo(w, h)
        liquidPath.close()

        canvas.drawPath(liquidPath, liquidPaint)

        // 2. Σχεδίαση της Ανακλώμενης Ταινίας (Reflection Band)
        // Σχεδιάζεται μόνο αν το γέμισμα είναι πάνω από 5%
        if (chargePercent > 0.05f) {
            // Η ταινία θα πρέπει να "κόβεται" από το σχήμα του liquidPath
            // Αυτό γίνεται με το πέρασμα του liquidPath ως clip για τον Canvas
            if (isCurrentlyCharging || reflectionAnimator?.isRunning == true) { // Κατά τη φόρτιση ή όσο παίζει το animation της μπάντας
                val bandHeight = h * reflectionBandHeightRatio
                val bandRect = RectF(0f, reflectionY, w, reflectionY + bandHeight)

                canvas.save() // Αποθήκευση της τωρινής κατάστασης του canvas
                // The band uses the liquid path as its clip, so it shows only inside the liquid;
                // save/restore bounds that clip to this block.
                canvas.clipPath(liquidPath) // Κόψε το canvas στο σχήμα του υγρού

                // Σχεδίαση της ταινίας πάνω στο clipped canvas
                reflectionBandPaint.shader = LinearGradient(
                    0f, reflectionY, 0f, reflectionY + bandHeight,
                    intArrayOf(Color.TRANSPARENT, reflectionBandColor, Color.TRANSPARENT), // Διαφανές -> Ανακλώμενο -> Διαφανές
                    floatArrayOf(0.0f, 0.5f, 1.0f), // Σημεία του χρώματος
                    Shader.TileMode.CLAMP
                )
                canvas.drawRect(bandRect, reflectionBandPaint)
                canvas.restore() // Επαναφορά της κατάστασης του canvas (αφαιρεί το clip)
            }
        }


        // 3. Highlight line στην κορυφή του υγρού
        if (chargePercent > 0.10f) {
            highlightPaint.color = ColorUtils.setAlphaComponent(liquidHighlightColor, 150)
            // Stroke width grows with fill from 2 toward 4: 50% gives 3, full gives 4; the 3 cap
            // is never reached since chargePercent is at most 1.
            highlightPaint.strokeWidth = 2f + (chargePercent * 2f).coerceAtMost(3f)
            val highlightPath = Path()
            var firstPoint = true
            for (i in 0..w.toInt() step 10) {
                var yWaveHighlight = 0.0
                waveParams.forEach { param ->
                    yWaveHighlight += h * param.amplitudeRatio * kotlin.math.sin(i * param.frequency * 1.1 + time * param.speed * 1.1 + param.phaseShift + 0.5) * (chargePercent.coerceAtLeast(0.2f) * 0.7)
                }
                // Λίγο πάνω από την επιφάνεια, χωρίς να βγαίνει πάνω από το όριο του View
                val waveY = (baseLevel + yWaveHighlight.toFloat() - highlightPaint.strokeWidth / 2f).coerceAtLeast(0f)
                if (firstPoint) {
                    highlightPath.moveTo(i.toFloat(), waveY)
                    firstPoint = false
                } else {
                    highlightPath.lineTo(i.toFloat(), waveY)
                }
            }
            canvas.drawPath(highlightPath, highlightPaint)
        }

        // 4. Σχεδίαση σπινθηρισμάτων
        sparkles.forEach { sparkle ->
            if (sparkle.alpha > 10) {
                sparklePaint.color = ColorUtils.setAlphaComponent(sparkleColor, sparkle.alpha)
                canvas.drawCircle(sparkle.x, sparkle.y, sparkle.radius, sparklePaint)
            }
        }
    }
}
