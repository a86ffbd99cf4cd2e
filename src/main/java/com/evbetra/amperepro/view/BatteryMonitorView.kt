/*
 * Draws a three-row readout of battery temperature, voltage and power, with power computed as
 * current times voltage. Readings come from a BatteryInfoReceiver registered for
 * ACTION_BATTERY_CHANGED: it is registered when the view attaches to a window and unregistered
 * when it detaches, and each broadcast passes through setBatteryData, which stores the info and
 * requests layout and a redraw. While no info is set, onDraw shows a centered waiting message
 * instead. The text color, text size and shadow settings feed two shared Paints, with labels drawn
 * by labelPaint and values by textPaint, and onMeasure and onDraw both read their metrics.
 */
package com.evbetra.amperepro.view

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import com.evbetra.amperepro.data.BatteryInfo
import com.evbetra.amperepro.startup.App
import com.evbetra.amperepro.tool.BatteryInfoReceiver


class BatteryMonitorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Null means no receiver is registered; startMonitoring checks this to avoid registering
     * twice, and stopMonitoring resets it.
     */
    private var batteryInfoReceiver: BatteryInfoReceiver? = null
    /**
     * Null makes onDraw show the waiting message; otherwise its fields fill the three rows.
     */
    private var currentBatteryInfo: BatteryInfo? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Row pitch as a multiple of labelPaint.fontSpacing, read by both onMeasure and onDraw so the
     * measured height matches the drawn rows.
     */
    private val lineSpacingFactor = 1.5f
    /**
     * Only onMeasure reads this, where it becomes 6% of the current width (0.6 × 0.1); onDraw uses
     * its own 5% gap.
     */
    private val valueOffsetFactor = 0.6f

    @ColorInt
    var textColor: Int = Color.WHITE
        set(value) {
            field = value
            textPaint.color = value
            // Labels keep the same RGB at alpha 200 of 255, so they are slightly translucent next
            // to the values.
            labelPaint.color = ColorUtils.setAlphaComponent(field, 200)
            applyShadowToPaints()
            invalidate()
        }

    /**
     * Chosen once, at construction, from App.isClockSizeSmall(); the setter below does not run for
     * this initial value.
     */
    var textSizeSp: Float = if (App.isClockSizeSmall()) 6F else 18F
        set(value) {
            field = value
            textPaint.textSize = this.spToPx(value)
            // Labels are 85% of the value size, so 18 sp values get 15.3 sp labels.
            labelPaint.textSize = spToPx(field * 0.85f)
            // Layout is requested because onMeasure derives the size from these text metrics.
            requestLayout()
            invalidate()
        }

    // Shadow properties
    var shadowRadius: Float = 3.0f
    /**
     * These shadow fields reach the paints only through applyShadowToPaints, which runs in init
     * and in the textColor setter, so a later change shows only after textColor is assigned.
     */
    var shadowDx: Float = 1.5f
    var shadowDy: Float = 1.5f

    @ColorInt
    var shadowColor: Int = Color.parseColor("#B0000000")

    /**
     * Property initializers skip their custom setters, so the paints must be set up here from the
     * default values.
     */
    init {

        textPaint.apply {
            color = textColor
            textSize = spToPx(textSizeSp)
            textAlign = Paint.Align.LEFT
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        labelPaint.apply {
            color = ColorUtils.setAlphaComponent(textColor, 200)
            textSize = spToPx(textSizeSp * 0.85f)
            textAlign = Paint.Align.LEFT
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }

        applyShadowToPaints()

        Log.d("BatteryMonitorView", "View Initialized")
    }


    /**
     * Scales by screen density and the user's font scale, so 18 sp at density 2.0 and font scale
     * 1.0 gives 36 px.
     */
    private fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            resources.displayMetrics
        )
    }

    /**
     * The label shadow is scaled to 80%: a 3.0 radius and 1.5 offsets become 2.4 and 1.2.
     */
    private fun applyShadowToPaints() {
        textPaint.setShadowLayer(
            shadowRadius,
            shadowDx,
            shadowDy,
            shadowColor
        )

        labelPaint.setShadowLayer(
            shadowRadius * 0.8f,
            shadowDx * 0.8f,
            shadowDy * 0.8f,
            shadowColor
        )
    }

    /**
     * Passing null returns the view to the waiting message.
     */
    fun setBatteryData(info: BatteryInfo?) {
        currentBatteryInfo = info
        requestLayout()
        invalidate()
    }

    fun startMonitoring() {
        if (batteryInfoReceiver == null) {
            batteryInfoReceiver = BatteryInfoReceiver {
                setBatteryData(it)
            }
            // ACTION_BATTERY_CHANGED is sticky, so the last status is delivered right after
            // registration and data can appear without waiting for a change.
            context.registerReceiver(batteryInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the field is cleared either way, so a later startMonitoring registers a new receiver.
     */
    fun stopMonitoring() {
        batteryInfoReceiver?.let {
            try {
                context.unregisterReceiver(it)
                Log.d("BatteryMonitorView", "Battery monitor STOPPED")
            } catch (e: IllegalArgumentException) {
                Log.w("BatteryMonitorView", "Receiver not registered or already unregistered.")
            }
            batteryInfoReceiver = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("BatteryMonitorView", "onAttachedToWindow - Starting monitor")
        startMonitoring()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopMonitoring()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lineHeight = labelPaint.fontSpacing

        // Three rows take two full pitches plus one line: with a factor of 1.5 this is (4.5 − 0.5)
        // = 4 line heights, plus vertical padding.
        val desiredVisualHeight = (lineHeight * (3 * lineSpacingFactor - (lineSpacingFactor - 1))
                + paddingTop + paddingBottom)

        // Sample strings size the widest label and a typical value, so the measured width does not
        // change as readings change.
        val sampleLabelWidth =
            Rect().apply { labelPaint.getTextBounds("Temperature:", 0, "Temperature:".length, this) }
        val sampleValueWidth =
            Rect().apply { textPaint.getTextBounds("-88.8 W", 0, "-88.8 W".length, this) }

        // width is the last laid-out width, which is 0 on the first measure, so the gap term adds
        // nothing then.
        val desiredContentVisualWidth =
            sampleLabelWidth.width() + (width * valueOffsetFactor * 0.1f) + sampleValueWidth.width()

        // resolveSize keeps the desired size under AT_MOST unless it exceeds the limit, and
        // returns the given size under EXACTLY.
        val finalWidth = resolveSize((desiredContentVisualWidth + paddingLeft + paddingRight).toInt()
            .coerceAtLeast(suggestedMinimumWidth), widthMeasureSpec)

        val finalHeight = resolveSize(desiredVisualHeight.toInt()
            .coerceAtLeast(suggestedMinimumHeight), heightMeasureSpec)

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (currentBatteryInfo == null) {
            labelPaint.textAlign = Paint.Align.CENTER
            // ascent is negative, so subtracting half of it moves the baseline down and roughly
            // centers the text vertically.
            canvas.drawText(
                "Waiting for battery data...",
                width / 2f,
                height / 2f - labelPaint.ascent() / 2f,
                labelPaint
            )
            // labelPaint is shared with the row labels, so its alignment is restored to LEFT
            // before returning.
            labelPaint.textAlign = Paint.Align.LEFT
            return
        }

        val labelStartX = paddingLeft.toFloat()
        // The value column starts after the widest label plus 5% of the view width, so all three
        // values line up.
        val valueStartX = labelStartX + labelPaint.measureText("Temperature:") + (width * 0.05f)

        // Subtracting the negative ascent puts the tops of the first row's glyphs at paddingTop.
        var currentY = paddingTop - labelPaint.ascent()

        canvas.drawText("Temperature:", labelStartX, currentY, labelPaint)
        // The temperature and voltage values are printed as their plain string form, with no
        // rounding.
        canvas.drawText("${currentBatteryInfo?.temperature}°C", valueStartX, currentY, textPaint)
        currentY += labelPaint.fontSpacing * lineSpacingFactor

        canvas.drawText("Voltage:", labelStartX, currentY, labelPaint)
        canvas.drawText("${currentBatteryInfo?.voltage} V", valueStartX, currentY, textPaint)
        currentY += labelPaint.fontSpacing * lineSpacingFactor

        // A negative currentNow gives a negative power, which is printed with its minus sign.
        val powerMw = (currentBatteryInfo!!.currentNow * currentBatteryInfo!!.voltage)
        // mA times V gives mW, shown in watts with one decimal: 850 mA at 4.123 V gives 3.5.
        val powerW = "%.1f".format(powerMw / 1000)

        canvas.drawText("Power:", labelStartX, currentY, labelPaint)
        canvas.drawText("$powerW W", valueStartX, currentY, textPaint)
    }
}
