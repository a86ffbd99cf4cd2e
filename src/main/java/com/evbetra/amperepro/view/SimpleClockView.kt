/*
 * Draws the current time above the current date, both centered horizontally, and refreshes them
 * once a second on the main thread. Attaching to a window posts the view itself as a Runnable.
 * Each run reformats both strings from the system clock, invalidates, and reposts itself after
 * 1000 ms until stopClock clears the running flag. Color setters cascade: defaultTextColor sets
 * the time color and a date color with 80% of its alpha, and each of those setters picks a
 * contrasting shadow for its paint.
 */
package com.evbetra.amperepro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.graphics.ColorUtils
import com.evbetra.amperepro.startup.App
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max

class SimpleClockView : View, Runnable {

    private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val datePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var currentTimeString: String = ""
    private var currentDateString: String = ""

    private val handler = Handler(Looper.getMainLooper())
    private var isClockRunning = false

    // Customization properties
    var defaultTextColor: Int = Color.parseColor("#D9FFFFFF") // White with 85% opacity
        set (value) {
            field = value
            timeTextColor = value
            // With the default alpha 0xD9 (217), the date alpha is 217 × 0.80 = 173.6, truncated
            // to 173.
            dateTextColor = ColorUtils.setAlphaComponent(field, (Color.alpha(field) * 0.80f).toInt())
            invalidate()
        }

    /**
     * Property initializers do not run setters, so timePaint gets its color and shadow only when
     * the constructor assigns this property.
     */
    var timeTextColor: Int = defaultTextColor
        set (value) {
            field = value
            timePaint.color = value

            // The shadow is built from the shadow fields as they are at this moment, so later
            // changes to shadowRadius or the shadow colors apply only after a color is set again.
            if (isColorDark(timeTextColor)) {
                timePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, lightShadowColor)
            } else {
                timePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, darkShadowColor)
            }

            invalidate()
        }

    var dateTextColor: Int = ColorUtils.setAlphaComponent(defaultTextColor, (Color.alpha(defaultTextColor) * 0.80f).toInt()) // 20% less opacity
        set (value) {
            field = value
            datePaint.color = value

            if (isColorDark(dateTextColor)) {
                datePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, lightShadowColor)
            } else {
                datePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, darkShadowColor)
            }

            invalidate()
        }

    /**
     * App.isClockSizeSmall() is read once per instance, when the view is constructed.
     */
    var timeTextSize: Float = if (App.isClockSizeSmall()) 30f else 170f
        set (value) {
            field = value
            timePaint.textSize = value
            requestLayout()
            invalidate()
        }

    var dateTextSize: Float = if (App.isClockSizeSmall()) 10f else 60f
        set (value) {
            field = value
            datePaint.textSize = value
            requestLayout()
            invalidate()
        }

    var timeFormat: String = "HH:mm"
    set (value) {
        field = value
        // The new pattern is applied right away, and an invalid pattern makes SimpleDateFormat
        // throw here.
        updateDateTimeStrings()
        invalidate()
    }

    var dateFormat: String = "EEE, dd MMM yyyy"
        set (value) {
            field = value
            updateDateTimeStrings()
            invalidate()
        }

    /**
     * These shadow fields are read only inside the two color setters.
     */
    var shadowRadius: Float = 4f
    var shadowDx: Float = 2f
    var shadowDy: Float = 2f
    var darkShadowColor: Int = Color.parseColor("#80000000") // 50% black
    var lightShadowColor: Int = Color.parseColor("#80FFFFFF") // 50% white

    private val calendar: Calendar = Calendar.getInstance()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Configure Time Paint
        timePaint.textAlign = Paint.Align.CENTER
        timePaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)

        // Configure Date Paint
        datePaint.textAlign = Paint.Align.CENTER
        datePaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)

        // Initialize paints with current property values
        timeTextColor = defaultTextColor
        dateTextColor = ColorUtils.setAlphaComponent(defaultTextColor, (Color.alpha(defaultTextColor) * 0.85f).toInt())
        // The sizes are copied straight onto the paints because the property initializers skipped
        // the setters.
        timePaint.textSize = timeTextSize
        datePaint.textSize = dateTextSize

        Log.d("SimpleClockView", "View Initialized")
        updateDateTimeStrings()
    }

    private fun isColorDark(color: Int): Boolean {
        // This is a weighted luminance on a 0–1 scale, inverted. White gives 0, so it is light and
        // gets the dark shadow. Pure blue (0,0,255) gives 1 − 0.114 = 0.886, so it is dark and
        // gets the light shadow.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return darkness >= 0.5
    }

    private fun updateDateTimeStrings() {
        calendar.timeInMillis = System.currentTimeMillis() // Reset calendar to current time
        // The formatters are rebuilt on every call, so format or locale changes show up on the
        // next tick.
        val timeSdf = SimpleDateFormat(timeFormat, Locale.getDefault())
        val dateSdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        currentTimeString = timeSdf.format(calendar.time)
        currentDateString = dateSdf.format(calendar.time)
    }

    fun startClock() {
        // This guard keeps repeated starts from posting a second chain of ticks.
        if (!isClockRunning) {
            isClockRunning = true
            handler.post(this)
        }
    }

    fun stopClock() {
        isClockRunning = false
        // Removing callbacks drops the pending repost. The cleared flag also stops a run that was
        // already dequeued.
        handler.removeCallbacks(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startClock()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopClock()
    }

    override fun run() {
        if (!isClockRunning) {
            return
        }

        updateDateTimeStrings()
        invalidate()
        // Each tick is scheduled 1000 ms after the previous run rather than at a second boundary,
        // so a minute change can appear up to about a second late.
        handler.postDelayed(this, 1000)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is the wider of the two text bounds plus horizontal padding. The height is
        // both bound heights plus 10 dp (20 px at density 2) plus vertical padding.
        val timeRect = Rect()
        // Use a reasonable sample string for measurement if currentTimeString is empty
        val timeToMeasure = if (currentTimeString.isEmpty()) "00:00" else currentTimeString
        timePaint.getTextBounds(timeToMeasure, 0, timeToMeasure.length, timeRect)

        val dateRect = Rect()
        val dateToMeasure = if (currentDateString.isEmpty()) "Mon, 01 Jan 2000" else currentDateString
        datePaint.getTextBounds(dateToMeasure, 0, dateToMeasure.length, dateRect)

        // Spacing between time and date, in dp
        val spacing = 10f * resources.displayMetrics.density

        val desiredHeight = (timeRect.height() + dateRect.height() + spacing + paddingTop + paddingBottom).toInt()
        val desiredWidth = (max(timeRect.width(), dateRect.width()) + paddingLeft + paddingRight).toInt()

        val minWidth = max(desiredWidth, suggestedMinimumWidth)
        val minHeight = max(desiredHeight, suggestedMinimumHeight)

        // resolveSize keeps the desired size unless the parent's spec is EXACTLY or a smaller
        // AT_MOST.
        setMeasuredDimension(
            resolveSize(minWidth, widthMeasureSpec),
            resolveSize(minHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width.toFloat()
        if (currentTimeString.isEmpty() || currentDateString.isEmpty()) {
            updateDateTimeStrings() // Ensure strings are populated if onDraw is called before run()
        }

        val timeAscent = timePaint.ascent() // Negative value
        val timeDescent = timePaint.descent() // Positive value
        val dateAscent = datePaint.ascent() // Negative value
        val dateDescent = datePaint.descent() // Positive value

        val verticalSpacing = 10f // in pixels

        // The content height comes from font ascent and descent rather than the text bounds used
        // in onMeasure, with a fixed 10 px gap. For example, time −160/40 and date −56/14 give 200
        // + 70 + 10 = 280.
        val contentHeight = (-timeAscent + timeDescent) + (-dateAscent + dateDescent) + verticalSpacing
        // In that example, with a height of 400 and no padding, the time baseline is 160 + (400 −
        // 280)/2 = 220, so the block spans 60 to 340.
        val startY = paddingTop + (-timeAscent) + (height - paddingTop - paddingBottom - contentHeight) / 2f

        // Align.CENTER makes x the text's center, and horizontal padding is not taken into
        // account.
        canvas.drawText(currentTimeString, viewWidth / 2f, startY, timePaint)

        // The date baseline sits below the time descent, the gap and the date ascent: 220 + 40 +
        // 10 + 56 = 326 in the example.
        val datePositionY = startY + (timeDescent + verticalSpacing + (-dateAscent))
        canvas.drawText(currentDateString, viewWidth / 2f, datePositionY, datePaint)
    }
}
