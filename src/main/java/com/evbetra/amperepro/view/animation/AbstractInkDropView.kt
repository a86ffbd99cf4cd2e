package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

class AbstractInkDropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private data class InkDrop(
        val id: Long = Random.nextLong(),
        var centerX: Float,
        var centerY: Float,
        var baseColor: Int,
        var currentColor: Int, // Will be updated for hue shift
        var currentRadius: Float = 0f,
        var maxRadius: Float,
        var currentAlpha: Int = 0,
        var maxAlpha: Int,
        var expansionSpeedFactor: Float = Random.nextFloat() * 0.9f + 0.3f,
        var lifeProgress: Float = 0f,
        var path: Path = Path(),
        val numPoints: Int = Random.nextInt(4) + 3,
        val phaseOffsets: List<Float> = List(numPoints) { Random.nextFloat() * 2f * PI.toFloat() },
        // Множитель амплитуды изменения радиуса: от 0.05 до 2.0
        val amplitudeFactors: List<Float> = List(numPoints) { Random.nextFloat() * 1.95f + 0.05f },
        var angularSpeed: Float = (Random.nextFloat() - 0.5f) * 0.6f,
        var currentAngle: Float = Random.nextFloat() * 360f
    )

    private val dropPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()

    private val inkDrops = mutableListOf<InkDrop>()
    private var animationRunning = false
    /**
     * Frames run on the main looper, the same thread as onDraw, so inkDrops is never touched from
     * two threads.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val FRAME_INTERVAL_MS_INK = 20L
    private var time = 0f
    private var chargePercent = 0.5f
    private var isCurrentlyCharging = true

    var inkColors: List<Int> = listOf(
        Color.parseColor("#80FF4500"), Color.parseColor("#A0FF6347"), Color.parseColor("#A0FF8C00"),
        Color.parseColor("#B0FFD700"), Color.parseColor("#90FFB347"), Color.parseColor("#90DA70D6"),
        Color.parseColor("#80BA55D3"), Color.parseColor("#A07090FF"), Color.parseColor("#90C26EFF"),
        Color.parseColor("#90A45EE5")
    )
    var maxInkDropsOnScreen = 5
    var dropBaseRadiusMinFactor = 0.25f
    var dropBaseRadiusMaxFactor = 0.65f
    var dropBaseMaxAlpha = 170
    var dropLifetimeMillis = 9000L
    var blurRadiusAmount = 120f // Можно экспериментировать с этим значением
    var newDropIntervalMillis = 50L
    private var lastDropSpawnTime: Long = 0


    // Режим смешивания цветов
    var colorBlendMode: PorterDuff.Mode = PorterDuff.Mode.SCREEN // Другие варианты: LIGHTEN, ADD, MULTIPLY, OVERLAY, SOFT_LIGHT и т.д.


    init {
        backgroundPaint.color = Color.rgb(15, 15, 25)
        dropPaint.style = Paint.Style.FILL

        // The blur is applied only here, so changing blurRadiusAmount after construction has no
        // effect on dropPaint.
        if (blurRadiusAmount > 0) {
            dropPaint.maskFilter = BlurMaskFilter(blurRadiusAmount, BlurMaskFilter.Blur.NORMAL)
        }
        Log.d("AbstractInkDropView", "View Initialized")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d("AbstractInkDropView", "onSizeChanged: w=$w, h=$h")
        if (w > 0 && h > 0) {
            // Drop positions were drawn for the old size, so they are discarded.
            inkDrops.clear()
            if (!animationRunning) {
                startAnimation()
            }
        }
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        if (!animationRunning && width > 0 && height > 0) {
            startAnimation()
        }
    }

    private fun addNewInkDrop() {
        if (width <= 0 || height <= 0 || inkDrops.size >= maxInkDropsOnScreen) return

        val viewMinDim = min(width, height).toFloat()
        val randomSize = Random.nextFloat()
        // maxR lies between the min and max factors of the shorter side. For a 1000 px side that
        // is 250..650 px.
        val maxR = viewMinDim * (dropBaseRadiusMinFactor + randomSize * (dropBaseRadiusMaxFactor - dropBaseRadiusMinFactor))

        val alphaVariation = 0.7f + 0.3f * Random.nextFloat()
        // This gives 70–100 % of dropBaseMaxAlpha, which is 119..170 for 170. coerceIn throws if
        // dropBaseMaxAlpha is below 80.
        val initialAlpha = (dropBaseMaxAlpha * alphaVariation).toInt().coerceIn(80, dropBaseMaxAlpha)

        val color = inkColors.random()

        inkDrops.add(
            InkDrop(
                centerX = Random.nextFloat() * width,
                centerY = Random.nextFloat() * height,
                baseColor = color,
                currentColor = color, // Начальный текущий цвет - базовый
                maxRadius = maxR,
                maxAlpha = initialAlpha
            )
        )
    }

    private fun startAnimation() {
        // This guard prevents a second chain of posted frames, which would double the animation
        // speed.
        if (animationRunning) return
        if (width <= 0 || height <= 0) return

        animationRunning = true
        time = 0f
        // Back-dating by one interval puts the first spawn check right at its threshold, so a drop
        // can appear on the first frame.
        lastDropSpawnTime= System.currentTimeMillis() - newDropIntervalMillis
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

        // Time advances by the nominal frame length, not by measured wall-clock time.
        val deltaTime = FRAME_INTERVAL_MS_INK / 1000f
        time += deltaTime * 1.0f // Общая скорость анимации

        // The spawn interval is jittered by 0.8..1.2, which gives 40..60 ms with the default 50.
        if (System.currentTimeMillis() - lastDropSpawnTime > newDropIntervalMillis * (0.8f + Random.nextFloat() * 0.4f)) {
            addNewInkDrop()
            lastDropSpawnTime = System.currentTimeMillis()
        }

        val iterator = inkDrops.iterator()
        var needsInvalidate = false
        while (iterator.hasNext()) {
            val drop = iterator.next()
            // Each frame adds a fixed step, so a drop lives dropLifetimeMillis ×
            // expansionSpeedFactor. With the defaults that is 9000 × (0.3..1.2) = 2700..10800 ms,
            // or about 135..540 frames of 20 ms.
            drop.lifeProgress += FRAME_INTERVAL_MS_INK.toFloat() / (dropLifetimeMillis * drop.expansionSpeedFactor)

            val progressSinWave = sin(drop.lifeProgress * PI.toFloat())

            // A drop is removed once its life reaches 1 or, past its peak, its sine envelope falls
            // to 0.02 or below. Either test alone would let a nearly invisible drop linger for a
            // few frames at the end; the envelope starts that low too, hence the peak.
            if (drop.lifeProgress >= 1.0f || (drop.lifeProgress > 0.5f && progressSinWave <= 0.02f)) {
                iterator.remove()
                needsInvalidate = true
            } else {
                needsInvalidate = true
                // Radius and alpha both follow sin(π·life). They are zero at birth, peak at life
                // 0.5, and return toward zero at the end.
                drop.currentRadius = drop.maxRadius * progressSinWave
                drop.currentAlpha = (drop.maxAlpha * progressSinWave).toInt()

                // Hue shift (сдвиг оттенка)
                val hsv = FloatArray(3)
                Color.colorToHSV(drop.baseColor, hsv) // Используем baseColor как отправную точку для сдвига оттенка

                // Амплитуда (в градусах) и частота изменения Hue
                val hueShiftAmplitude = 8f // Базовая амплитуда изменения оттенка
                val hueShiftFrequency = 0.05f // Базовая частота изменения оттенка
                // The random Long id becomes a per-drop phase, so drops do not shift hue in step
                // with each other.
                val individualPhase = (drop.id % 1000) * 0.3f // Смещение фазы из-за id

                // Сдвигаем оттенок от baseColor, а не от currentColor, чтобы избежать накопления ошибок HSV->RGB->HSV
                hsv[0] = (hsv[0] + sin(time * hueShiftFrequency + individualPhase) * hueShiftAmplitude + 360f) % 360f
                // hsv[1] (Saturation) и hsv[2] (Value) сохраняются от baseColor.

                drop.currentColor = Color.HSVToColor(hsv) // Цвет с новым оттенком

                drop.currentAngle += drop.angularSpeed

                // Below 1 px the previous path is kept, and onDraw skips such drops anyway.
                if (drop.currentRadius > 1f && drop.currentAlpha > 0) {
                    val path = drop.path
                    path.reset()

                    val radius = drop.currentRadius
                    val numP = drop.numPoints

                    for (i in 0 until numP) {
                        // Vertices are evenly spaced around the circle, and the whole polygon is
                        // rotated by currentAngle, which is in degrees.
                        val angleRad = (i.toFloat() / numP) * 2f * PI.toFloat() + Math.toRadians(drop.currentAngle.toDouble()).toFloat()
                        val amplitudeRMod = sin(time * 1.2f + drop.phaseOffsets[i] + i * 0.2f) * drop.amplitudeFactors[i]
                        // amplitudeFactors reach up to 2.0, so variantRadius ranges from −radius
                        // to 3 × radius. A negative value places the vertex on the opposite side
                        // of the centre.
                        val variantRadius = radius * (1f + amplitudeRMod)

                        val x = variantRadius * cos(angleRad)
                        val y = variantRadius * sin(angleRad)

                        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                    }
                    path.close()
                }
            }
        }
        if (needsInvalidate) invalidate()

        // A frame is rescheduled only while running, so stopAnimation ends the chain.
        if (animationRunning) {
            handler.postDelayed(this, FRAME_INTERVAL_MS_INK)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint) // Отрисовка фона вью

        // Paint с PorterDuffXfermode: the drop layer is blended onto the background with it
        val inkLayerPaint = Paint()
        inkLayerPaint.xfermode = PorterDuffXfermode(colorBlendMode)

        // Создаем отдельный слой для капель
        val checkPoint = canvas.saveLayer(null, inkLayerPaint)

        for (drop in inkDrops) {
            // Nearly transparent or tiny drops are skipped to avoid building a shader for nothing.
            if (drop.currentAlpha <= 4 || drop.currentRadius <= 1f) continue

            canvas.save()
            // The path is built around the origin, so the canvas is moved to the drop's centre
            // before drawing.
            canvas.translate(drop.centerX, drop.centerY)

            // Paint для градиента капли
            dropPaint.shader = null // Убираем предыдущий шейдер, он будет создан снова

            val gradientStartColor = ColorUtils.setAlphaComponent(drop.currentColor, drop.currentAlpha)
            val gradientEndColor = ColorUtils.setAlphaComponent(drop.currentColor, 0)

            // The gradient fades from currentAlpha at the centre to transparent at currentRadius.
            // Vertices pushed beyond that radius are clamped to the transparent end colour.
            dropPaint.shader = RadialGradient(
                0f, 0f, drop.currentRadius,
                gradientStartColor, gradientEndColor,
                Shader.TileMode.CLAMP
            )

            canvas.drawPath(drop.path, dropPaint) // Path уже содержит форму капли
            canvas.restore()
        }

        canvas.restoreToCount(checkPoint) // Применяем слой к основному холсту
    }
}
