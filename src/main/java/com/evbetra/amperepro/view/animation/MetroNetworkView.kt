package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Visually represents a battery charge level using an animated metro map.
 */
class MetroNetworkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    // --- Internal Data Classes ---
    private data class MetroStation(
        val id: Int,
        val x: Float, val y: Float, // Position on canvas
        var radius: Float,          // Randomized size (set in generateMetroNetwork)
        var isActive: Boolean = false, // Is the station currently receiving power?
        var activationProgress: Float = 0f, // Visual animation progress (0 to 1)
        var lineColors: MutableSet<Int> = mutableSetOf() // Colors of the lines passing through this station
    )

    private data class MetroTrack(
        val fromStationId: Int, val toStationId: Int,
        val path: Path = Path(),   // Path along the track
        var isActive: Boolean = false,     // Is the track part of the active charge route?
        var activationProgress: Float = 0f, // Visual animation progress (0 to 1)
        val lineColor: Int          // The primary color assigned to this track segment
    )

    private data class MetroTrain(
        val trackIndex: Int,                     // Which track it's traveling on
        var progress: Float = 0f,           // Progress along the current track (0 to 1)
        val speed: Float = 0.02f + Random.nextFloat() * 0.025f, // Travel speed along the track
        var color: Int,                     // Base color of the train
        var direction: Int = 1             // 1 for forward on the track, -1 for backward
    )

    // --- Animation State ---
    private var animationRunning = false
    private var time = 0f // General time accumulator for pulsing effects etc.

    // --- Charge State ---
    private var chargePercent = 0f
    private var isCurrentlyCharging = false // Track actual charging status

    // --- Graphics Objects ---
    private val stationPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val activeStationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE; strokeWidth = 2f
        // SOLID blur keeps the shape opaque and adds a soft halo outside it.
        maskFilter = BlurMaskFilter(6f, BlurMaskFilter.Blur.SOLID) // <-- Dış Bulanıklık
    }
    private val activeTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style =
            Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; maskFilter =
        BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL)
    }
    private val trainPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val backgroundPaint = Paint().apply {
        color = Color.rgb(30, 30, 40)
    }

    // --- Data Structures ---
    private val stations = mutableListOf<MetroStation>()
    private val tracks = mutableListOf<MetroTrack>()
    private val trains = mutableListOf<MetroTrain>()

    // --- Animation Handler ---
    private val handler = Handler(Looper.getMainLooper())

    // --- Configuration Properties (Tune these for appearance) ---
    var stationColorInactive = "#607D8B".toColorInt() // Grayish
    var trackColorInactive = "#455A64".toColorInt()   // Darker Gray
    var stationColorActive = Color.WHITE              // Fallback if no lines assigned
    var lineColors = listOf( // Vibrant metro line colors
        "#F44336".toColorInt(), "#4CAF50".toColorInt(), Color.parseColor("#2196F3"),
        Color.parseColor("#FFC107"), Color.parseColor("#9C27B0")
    )
    var trainColorDimFactor = 0.8f

    // Network Structure Params
    var numStations = 15 // Fixed number regardless of size, adjust as needed
    var stationBaseRadius =
        10f // Base size unit for scaling (radius will be random multiple of this)
    var trackBaseStrokeWidth =
        5f  // Base stroke width for tracks
    var maxTracksPerStation = 3 // Limit connections to avoid visual clutter
    var lineMaxLengthSegments =
        5       // Max segments (stations) per metro line

    // --- Private Constants & Helpers ---
    private val FRAME_INTERVAL_MS_METRO = 40L
    private val pathMeasure = PathMeasure()


    // --- View Lifecycle & Logic ---
    init {
        stationPaint.style = Paint.Style.FILL
        activeStationPaint.style = Paint.Style.FILL_AND_STROKE
        activeStationPaint.strokeWidth = 2f

        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeCap = Paint.Cap.ROUND
        activeTrackPaint.style = Paint.Style.STROKE
        activeTrackPaint.strokeCap = Paint.Cap.ROUND
        trainPaint.style = Paint.Style.FILL
        Log.d("MetroView", "View Initialized")
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        Log.d("MetroView", "onSizeChanged: w=$newWidth, h=$newHeight")
        if (newWidth > 0 && newHeight > 0) {
            generateMetroNetwork(newWidth, newHeight)
            updateActivationState()
            // Start animation if needed
            if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
                startAnimation()
            }
        }
    }
    private fun generateMetroNetwork(viewWidth: Int, viewHeight: Int) {
        stations.clear()
        tracks.clear()
        // Trains refer to tracks by index, so they are dropped together with the tracks they ride
        // on.
        trains.clear()

        // Adjust padding based on station base radius
        val padding = stationBaseRadius * 5f
        // If padding exceeds half the view size, this goes negative. The ratio below floors both
        // sides at 1, so a narrow view still gets a grid.
        val availableWidth = viewWidth - 2 * padding
        val availableHeight = viewHeight - 2 * padding

        // Grid layout calculation
        val aspectRatio = availableWidth.coerceAtLeast(1f) / availableHeight.coerceAtLeast(1f)
        // Columns follow the aspect ratio of the usable area. For example, 1080x600 with padding
        // 50 gives 980x500 and a ratio of 1.96. Then sqrt(15 × 1.96) ≈ 5.4, which rounds to 5
        // columns, and ceil(15 / 5) = 3 rows.
        val cols = sqrt(numStations * aspectRatio).roundToInt().coerceAtLeast(2)
        // There are at least 2 rows and 2 columns, so cells never span the whole area. Spare cells
        // simply stay empty.
        val rows = ceil(numStations.toFloat() / cols).toInt().coerceAtLeast(2)
        val cellWidth = availableWidth / cols
        val cellHeight = availableHeight / rows

        // Generate stations
        for (i in 0 until numStations) {
            val col = i % cols
            val row = i / cols
            val xBase = padding + col * cellWidth
            val yBase = padding + row * cellHeight
            // Jitter within cell, limited influence
            val xJitter = (Random.nextFloat() - 0.5f) * cellWidth * 0.5f
            val yJitter = (Random.nextFloat() - 0.5f) * cellHeight * 0.5f
            val x = xBase + cellWidth / 2f + xJitter
            val y = yBase + cellHeight / 2f + yJitter
            // The radius factor runs from 0.85 to 1.15 of stationBaseRadius.
            val radius = stationBaseRadius * (0.85f + Random.nextFloat() * 0.3f) // Vary size ~ +/- 15%
            stations.add(MetroStation(i, x, y, radius))
        }

        // Generate tracks (lines)
        val stationConnectionCount = MutableList(stations.size) { 0 } // Track connections per station
        var lineCounter = 0

        for (i in stations.indices) {
            // Only start a line if the station hasn't reached its max connections
            if (stationConnectionCount[i] < maxTracksPerStation) {
                var currentStation = stations[i]
                val lineColor = lineColors[lineCounter % lineColors.size] // Cycle through line colors
                // nextInt(bound) needs a positive bound, so lineMaxLengthSegments must be at least
                // 2. With the default of 5 this yields 2 to 5 segments.
                val maxLineLength = Random.nextInt(lineMaxLengthSegments - 1) + 2 // Line length between 2 and lineMaxLengthSegments stations
                var segmentsInLine = 0

                // A line stops growing once its current station reaches maxTracksPerStation.
                // Connections are counted on both ends of every track.
                while (segmentsInLine < maxLineLength && stationConnectionCount[stations.indexOf(currentStation)] < maxTracksPerStation) {
                    // Find potential next stations
                    val potentialNext = stations.filter { candidate ->
                        candidate.id != currentStation.id &&
                                stationConnectionCount[stations.indexOf(candidate)] < maxTracksPerStation &&
                                // Ensure track doesn't already exist in either direction
                                tracks.none { track ->
                                    (track.fromStationId == currentStation.id && track.toStationId == candidate.id) ||
                                            (track.fromStationId == candidate.id && track.toStationId == currentStation.id)
                                }
                    }.sortedBy { candidate ->
                        // Prioritize closer stations (optional, adds realism)
                        hypot(currentStation.x - candidate.x, currentStation.y - candidate.y)
                    }.take(3) // Consider only a few nearest potential neighbors

                    // Every candidate is either full or already linked to this station, so the
                    // line ends early.
                    if (potentialNext.isEmpty()) break // No valid next stations found, end this line

                    // The next station is picked at random among up to the three nearest, so lines
                    // wander while staying local.
                    val nextStation = potentialNext.random(Random)

                    // Create the path between the two stations
                    val path = Path().apply {
                        moveTo(currentStation.x, currentStation.y)
                        val dx = nextStation.x - currentStation.x
                        val dy = nextStation.y - currentStation.y

                        // Decide path type: mostly lines, but allow L-shape bends
                        val isMostlyHorizontal = abs(dx) > abs(dy) * 1.5f
                        val isMostlyVertical = abs(dy) > abs(dx) * 1.5f
                        val useLShape =
                            Random.nextFloat() < 0.7f // 70% chance for an L-shape even if not strongly H/V

                        if (isMostlyHorizontal || isMostlyVertical || useLShape) {
                            // Randomly decide between an L-shape bend and a straight line
                            if (Random.nextBoolean()) {
                                // Horizontal then Vertical
                                if (abs(dx) > cellWidth * 0.3 && abs(dy) > cellHeight * 0.3) { // Only bend if both distances are significant
                                    lineTo(nextStation.x, currentStation.y) // Move horizontally
                                    lineTo(
                                        nextStation.x,
                                        nextStation.y
                                    ) // Move vertically to destination
                                } else {
                                    // Too close, just draw a straight line
                                    lineTo(nextStation.x, nextStation.y)
                                }
                            } else {
                                // Straight line
                                lineTo(nextStation.x, nextStation.y)
                            }
                        } else {
                            // Use a slight quadratic curve for mostly diagonal connections
                            val midX =
                                (currentStation.x + nextStation.x) / 2f + (Random.nextFloat() - 0.5f) * cellWidth * 0.2f
                            // The control point is jittered by up to ±10% of a cell around the
                            // midpoint, which gives a gentle curve.
                            val midY =
                                (currentStation.y + nextStation.y) / 2f + (Random.nextFloat() - 0.5f) * cellHeight * 0.2f
                            quadTo(midX, midY, nextStation.x, nextStation.y)
                        }
                    }

                    val track = MetroTrack(currentStation.id, nextStation.id, path, lineColor = lineColor)
                    tracks.add(track)

                    // Update connection counts and line color for stations
                    stationConnectionCount[stations.indexOf(currentStation)]++
                    stationConnectionCount[stations.indexOf(nextStation)]++
                    currentStation.lineColors.add(lineColor)
                    nextStation.lineColors.add(lineColor)

                    currentStation = nextStation // Move to the next station for the next segment
                    segmentsInLine++
                }
                // The colour index advances only for lines that produced a track, so consecutive
                // real lines get distinct colours.
                if (segmentsInLine > 0) lineCounter++ // Only increment line color index if a line was actually made
            }
        }
        Log.d("MetroView", "Generated ${stations.size} stations and ${tracks.size} tracks.")
    }
    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // Clamped to 0..1. Because the tests use > 0.01, exactly 1% while not charging does not
        // start the animation.
        this.chargePercent = percentage.coerceIn(0, 100) / 100f
        this.isCurrentlyCharging = isCharging
        updateActivationState()

        // Ensure animation is running if it should be
        if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning && width > 0 && height > 0) {
            startAnimation()
        }
        invalidate()
    }

    private fun updateActivationState() {
        if (stations.isEmpty()) return
        // Truncates toward zero. For example, 10 tracks at 37% gives 3, and any charge below
        // 1/tracks.size lights none.
        val tracksToActivate = (tracks.size * chargePercent).toInt()

        if (tracks.size > 1 && tracks.none { it.isActive || it.activationProgress > 0f }) { // Shuffle if more than one track to vary activation order
            // Shuffled only while every track is dark, so later levels keep the lit prefix that
            // run() checks by index, and trains keep their tracks.
            tracks.shuffle(Random)
        }


        tracks.forEachIndexed { index, track ->
            val shouldBeActive = index < tracksToActivate
            // Only the progress is reset here. The isActive flag flips in run() once progress
            // reaches 1 or 0.
            if (shouldBeActive && !track.isActive) {
                track.activationProgress = 0f // Start animation
            } else if (!shouldBeActive && track.isActive) {
                track.activationProgress = 1f // Start deactivation visual
            }
            // No else: If state matches desired state, animation handles progress
        }

        stations.forEach { station ->
            val connected = tracks.any {
                (it.fromStationId == station.id || it.toStationId == station.id) && it.isActive
            }
            if (connected && !station.isActive) {
                station.activationProgress = 0f
            } else if (!connected && station.isActive) {
                station.activationProgress = 1f // Start deactivation visual
            }
        }
    }

    /**
     * Re-entry is ignored, so two posting loops never run at once. It does nothing until the view
     * has a size.
     */
    private fun startAnimation() {
        if (animationRunning) return
        if (width > 0 && height > 0) {
            animationRunning = true
            time = 0f
            Log.d("MetroView", "Animation STARTED.")
            handler.post(this)
        }
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        Log.d("MetroView", "Animation STOPPED.")
    }

    /**
     * Stopping on detach removes the pending frame from the main-thread handler, so the view is
     * not kept alive by it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        // The loop stops early only when stopped, with no trains and every track fully dark. A
        // fading track keeps it alive.
        if (!animationRunning && trains.isEmpty() && tracks.all { !it.isActive && it.activationProgress == 0f }) {
            Log.d("MetroView", "Run: Loop exit - conditions met.")
            return
        }

        // Time advances by a fixed 0.04 s per tick, assuming the 40 ms post delay. Real frame
        // timing is not measured.
        val deltaTimeSec = FRAME_INTERVAL_MS_METRO / 1000f
        time += deltaTimeSec

        var needsRedraw = false

        // Update station activation progress based on connection status
        stations.forEach { station ->
            val connected = tracks.any {
                (it.fromStationId == station.id || it.toStationId == station.id) && it.isActive
            }
            val previousProgress = station.activationProgress

            // Stations fade in at 0.06 per tick (about 17 ticks, roughly 0.7 s) and out at 0.08
            // (about 13 ticks).
            if (connected && !station.isActive && station.activationProgress < 1f) {
                station.activationProgress = (station.activationProgress + 0.06f).coerceAtMost(1f)
                if (station.activationProgress >= 1f) station.isActive = true
            } else if (!connected && station.isActive && station.activationProgress > 0f) {
                station.activationProgress = (station.activationProgress - 0.08f).coerceAtLeast(0f) // Slightly faster fade
                if (station.activationProgress <= 0f) station.isActive = false
            }

            if(previousProgress != station.activationProgress) needsRedraw = true

        }


        // Update track activation progress
        tracks.forEachIndexed { index, track ->
            val previousProgress = track.activationProgress
            val fromStation = stations.find { it.id == track.fromStationId }
            val toStation = stations.find { it.id == track.toStationId }
            // Whether a track should be lit depends on its position in the list. updateActivationState
            // shuffles the list only while every track is dark, so the lit prefix stays put. For
            // example, 12 tracks at 50% light the first 6.
            val trackIsTargetActive = tracks.indexOf(track) < (tracks.size * chargePercent).toInt()

            // Tracks fade in at 0.05 per tick (20 ticks, 0.8 s) and out at 0.07 (about 15 ticks).
            if (trackIsTargetActive && track.activationProgress < 1f) {
                track.activationProgress = (track.activationProgress + 0.05f).coerceAtMost(1f) // Slower for tracks
                if (track.activationProgress >= 1f) track.isActive = true
            } else if (!trackIsTargetActive && track.activationProgress > 0f) {
                track.activationProgress = (track.activationProgress - 0.07f).coerceAtLeast(0f)
                if (track.activationProgress <= 0f) track.isActive = false
            }

            if (previousProgress != track.activationProgress) needsRedraw = true

            // Spawn trains on active tracks if charging
            if (track.isActive && isCurrentlyCharging) {
                val activeTrainsOnThisTrack = trains.count { t -> t.trackIndex == index }
                // Spawn chance per tick is chargePercent × 5%. At full charge and 25 ticks per
                // second, that averages about 1.25 spawns per second per empty track.
                if (activeTrainsOnThisTrack < 1 && Random.nextFloat() < chargePercent * 0.05f) { // Max 1 train per track
                    val trainColor = ColorUtils.blendARGB(track.lineColor, Color.WHITE, 0.3f)
                    trains.add(MetroTrain(index, color = trainColor, direction = if (Random.nextBoolean()) 1 else -1))
                    needsRedraw = true // Train added
                }
            }
        }

        // Trains run only while charging, and only on lit tracks.
        trains.removeAll { !isCurrentlyCharging || !tracks[it.trackIndex].isActive }
        // Update train positions
        trains.forEach { train ->
            train.progress += train.speed * train.direction
            // Trains bounce between the ends. Progress is clamped to the end it overshot, then
            // runs back.
            if (train.progress >= 1f || train.progress <= 0f) {
                train.direction *= -1 // Reverse direction
                if (train.progress >= 1f) train.progress = 1f else train.progress = 0f // Clamp
            }
            needsRedraw = true // Always redraw trains
        }

        if (needsRedraw) {
            invalidate()
        }

        // Continue loop if conditions are met
        if (!animationRunning && trains.isEmpty() && tracks.none { it.activationProgress > 0f && it.activationProgress < 1f }) {
            animationRunning = false
            Log.d("MetroView", "Run: Loop ending.")
        } else {
            // Posting this same Runnable lets removeCallbacks(this) in stopAnimation cancel the
            // pending frame.
            handler.postDelayed(this, FRAME_INTERVAL_MS_METRO)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)

        // Draw tracks first (underneath stations)
        tracks.forEach { track ->
            val progress = track.activationProgress
            // Interpolate color: inactive -> line color
            val currentColor = ColorUtils.blendARGB(trackColorInactive, track.lineColor, progress)
            // Alpha is set after color because setting the color also replaces its alpha.
            activeTrackPaint.color = currentColor
            // Interpolate stroke width (e.g., 60% to 180% of base width)
            activeTrackPaint.strokeWidth = trackBaseStrokeWidth * (0.6f + 1.2f * progress)
            // Interpolate alpha (e.g., 100 to 255) for smoother fade
            activeTrackPaint.alpha = (100 + 155 * progress).toInt().coerceIn(50, 255)
            if (activeTrackPaint.alpha > 0 && activeTrackPaint.strokeWidth > 0.1f) {
                canvas.drawPath(track.path, activeTrackPaint)
            }
        }

        // Draw stations on top
        stations.forEach { station ->
            val progress = station.activationProgress
            // Determine station color (blend from inactive to primary connected line color)
            val stationColor = if (station.lineColors.isNotEmpty()) {
                // Simple: use the first color for blending. Could average later.
                ColorUtils.blendARGB(stationColorInactive, station.lineColors.first(), progress)
            } else {
                // Fallback if not connected to any line
                ColorUtils.blendARGB(stationColorInactive, stationColorActive, progress)
            }
            activeStationPaint.color = stationColor

            // Interpolate alpha (e.g., 150 to 255) for smoother fade
            activeStationPaint.alpha = (150 + 105 * progress).toInt().coerceIn(100, 255)

            // Interpolate radius (e.g., 80% to 120% of base radius)
            val currentRadius = station.radius * (0.8f + 0.4f * progress)
            if (activeStationPaint.alpha > 0 && currentRadius > 0.5f) {
                canvas.drawCircle(station.x, station.y, currentRadius, activeStationPaint)
                // Draw a smaller white circle in the center when active for emphasis
                if (progress > 0.7f) {
                    // The style is switched to plain fill for the centre dot and restored
                    // afterwards. The next station relies on FILL_AND_STROKE.
                    activeStationPaint.style = Paint.Style.FILL
                    activeStationPaint.color = Color.WHITE
                    // The centre dot only appears above 70% progress, at alpha 105 to 150.
                    activeStationPaint.alpha = (150 * progress).toInt() // Fade in the white center
                    canvas.drawCircle(station.x, station.y, currentRadius * 0.5f, activeStationPaint)
                    activeStationPaint.style = Paint.Style.FILL_AND_STROKE // Reset paint style
                }
            }
        }

        // Draw trains on top of tracks and stations
        trains.forEach { train ->
            val track = tracks.getOrNull(train.trackIndex) ?: return@forEach
            // One PathMeasure is reused for all trains to avoid per-frame allocation. setPath
            // rebinds it each time.
            pathMeasure.setPath(track.path, false)
            val trackLength = pathMeasure.length
            val position = FloatArray(2)
            pathMeasure.getPosTan(trackLength * train.progress.coerceIn(0f, 1f), position, null)

            trainPaint.color = train.color
            // Fade alpha towards the track ends using a sine wave
            trainPaint.alpha =
                (255 * sin(train.progress.coerceIn(0f, 1f) * Math.PI.toFloat())).toInt()
                    .coerceIn(50, 255)
            // Make train smaller near the ends of the track
            val trainRadius = stationBaseRadius * 0.6f * sin(train.progress.coerceIn(0f, 1f) * Math.PI.toFloat()).coerceAtLeast(0.5f)

            // Faint or tiny trains below these thresholds are skipped.
            if (trainPaint.alpha > 10 && trainRadius > 1.0f) {
                canvas.drawCircle(position[0], position[1], trainRadius, trainPaint)
            }
        }
    }
}
