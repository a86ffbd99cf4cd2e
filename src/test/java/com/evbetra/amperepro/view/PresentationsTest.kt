/*
 * Renders each presentation and animation view under Robolectric and checks its pixels or its
 * drawn text. The draw helper lays a view out at a fixed size and paints it into a new bitmap.
 * Frames posted to the main looper run only when a test idles it for a set time. Most tests set a
 * level, idle, draw, and then either compare bitmaps with sameAs or count the pixels of one exact
 * colour, before stopping the animation.
 */
package com.evbetra.amperepro.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.view.animation.AbstractInkDropView
import com.evbetra.amperepro.view.animation.CellularGrowthView
import com.evbetra.amperepro.view.animation.CircuitBoardActivationView
import com.evbetra.amperepro.view.animation.CosmicEnergyView
import com.evbetra.amperepro.view.animation.DigitalRainView
import com.evbetra.amperepro.view.animation.GrowingCrystalView
import com.evbetra.amperepro.view.animation.MetroNetworkView
import com.evbetra.amperepro.view.animation.NebulaFormationView
import com.evbetra.amperepro.view.animation.WaveViewOnlyfans
import com.evbetra.amperepro.view.presentation.AuraPresentation
import com.evbetra.amperepro.view.presentation.InkDropPresentation
import com.evbetra.amperepro.view.presentation.MatrixPresentation
import com.evbetra.amperepro.view.presentation.MysticPresentation
import com.evbetra.amperepro.view.presentation.NebulaPresentation
import com.evbetra.amperepro.view.presentation.SnowFallPresentation
import com.evbetra.amperepro.view.presentation.SoundWavePresentation
import com.evbetra.amperepro.view.presentation.StarfieldWarpPresentation
import com.evbetra.amperepro.view.presentation.WaveViewPresentation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import kotlin.math.abs

/**
 * Native graphics mode makes Canvas calls paint real pixels, which the pixel counts and the sameAs
 * comparisons depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PresentationsTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Built the way ThemeFragment's providers build them. */
    private val providers: List<(Context, AttributeSet?) -> View> = listOf(
        { c, a -> AuraPresentation(c, a) }, { c, a -> CircuitPresentation(c, a) }, { c, a -> CosmicPresentation(c, a) },
        { c, a -> FireFlyPresentation(c, a) }, { c, a -> GeometricPresentation(c, a) }, { c, a -> InkDropPresentation(c, a) },
        { c, a -> MatrixPresentation(c, a) }, { c, a -> MysticPresentation(c, a) }, { c, a -> NebulaPresentation(c, a) },
        { c, a -> SnowFallPresentation(c, a) }, { c, a -> SoundWavePresentation(c, a) }, { c, a -> StarfieldWarpPresentation(c, a) },
        { c, a -> WaveViewPresentation(c, a) }
    )

    /**
     * Measuring with EXACTLY specs and laying out at the origin fixes the view's size before
     * drawing. Each call returns a new ARGB_8888 bitmap that starts fully transparent, so any
     * non-transparent pixel was painted by the view.
     */
    private fun draw(view: View, width: Int = 300, height: Int = 500): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun eachPresentationTakesALevelDrawsAndStops() {
        for (provider in providers) {
            val view = provider(context, null)
            draw(view)
            (view as HasChargeLevelSetter).setChargeLevel(60, true)
            // Runs the main-looper tasks due within 500 ms, which lets the animation advance its
            // frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // The clock and the monitor change by themselves; the animation is what must stop.
            view.findViewById<View>(R.id.simpleClockView).visibility = View.INVISIBLE
            view.findViewById<View>(R.id.batteryMonitorView).visibility = View.INVISIBLE
            val running = draw(view)
            // Samples 50 pixels down the middle column, every 10 px, and one painted pixel is
            // enough. The class name in the message tells which view failed.
            assertTrue(view.javaClass.simpleName, (0 until 500 step 10).any { running.getPixel(150, it) != Color.TRANSPARENT })

            (view as StoppableAnimation).stopAnimation()
            // Lets any frames still posted run before the two snapshots, which are taken 500 ms
            // apart and must match pixel for pixel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val stopped = draw(view)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertTrue("${view.javaClass.simpleName} still moves after stopAnimation", stopped.sameAs(draw(view)))
        }
    }

    /**
     * Counts only exact colour matches, so anti-aliased edges blended into another shade are not
     * counted.
     */
    private fun countPixels(bitmap: Bitmap, color: Int) =
        (0 until bitmap.width).sumOf { x -> (0 until bitmap.height).count { y -> bitmap.getPixel(x, y) == color } }

    @Test
    fun circuitLightsMoreNodesAtAHigherLevel() {
        val circuit = CircuitBoardActivationView(context)
        val lit = Color.rgb(0, 229, 255)
        circuit.setChargeLevel(20, true)
        val low = countPixels(draw(circuit), lit)
        circuit.setChargeLevel(80, true)
        val high = countPixels(draw(circuit), lit)
        circuit.stopAnimation()
        // If 20% lights 100 pixels, then 80% must light more than 300. No lit pixels at 20% fails,
        // whatever 80% shows.
        assertTrue("lit pixels $low at 20%, $high at 80%", low > 0 && high > 3 * low)
    }

    @Test
    fun waveHeightFollowsThePercentage() {
        val wave = WaveViewOnlyfans(context)
        wave.setWave1Color(Color.BLUE)
        wave.setWave2Color(Color.BLUE)
        // Both waves are blue, so a row counts whichever wave covers it. This counts the blue rows
        // down column 50 of a 100×400 draw after setting the height fraction.
        val filledRows = { percent: Float ->
            wave.setWaveHeightPercent(percent)
            val bitmap = draw(wave, 100, 400)
            (0 until 400).count { bitmap.getPixel(50, it) == Color.BLUE }
        }
        // A fraction of 0.2 expects about 80 filled rows and 0.75 about 300, and the delta of 0.05
        // allows 20 rows either way.
        assertEquals(0.2, filledRows(0.2f) / 400.0, 0.05)
        assertEquals(0.75, filledRows(0.75f) / 400.0, 0.05)
        // At a phone's width the edge is a smooth wave: neighbouring columns differ by a few pixels.
        val bitmap = draw(wave, 1080, 400)
        val edge = (0 until 1080).map { x -> (0 until 400).count { bitmap.getPixel(x, it) == Color.BLUE } }
        // The filled heights of adjacent columns may differ by at most 3 rows, and the whole list
        // of heights is the failure message.
        assertTrue(edge.toString(), edge.zipWithNext().all { (a, b) -> abs(a - b) <= 3 })
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun monitorShowsThePowerInWatts() {
        val monitor = BatteryMonitorView(context)
        monitor.startMonitoring()
        // The expected 3.5 W is 850 000 × 4 123 ÷ 10⁹ ≈ 3.504, shown with one decimal.
        TestHost.sendBattery(current = 850_000, voltage = 4123)
        val texts = mutableListOf<String>()
        draw(monitor, 600, 300)
        // A Canvas subclass records the strings passed to drawText(String, Float, Float, Paint)
        // instead of painting them. Text drawn through the other drawText overloads is not
        // recorded.
        monitor.draw(object : Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        })
        monitor.stopMonitoring()
        assertTrue(texts.toString(), "3.5 W" in texts)
    }

    @Test
    fun inkDropsAndNebulaLayersAreDrawn() {
        // A long life gives each frame a small step, as most drops have.
        val ink = AbstractInkDropView(context).apply { dropLifetimeMillis = 30_000 }
        draw(ink)
        idle(2000)
        // Passes when at least one of the 150 000 pixels differs from rgb(15, 15, 25).
        assertTrue(countPixels(draw(ink), Color.rgb(15, 15, 25)) < 300 * 500)
        ink.stopAnimation()

        val nebula = NebulaFormationView(context)
        draw(nebula)
        nebula.setChargeLevel(80, true)
        idle(2000)
        // After 2 s at 80%, the centre pixel must differ from rgb(5, 5, 15).
        assertNotEquals(Color.rgb(5, 5, 15), draw(nebula).getPixel(150, 250))
        nebula.stopAnimation()
    }

    @Test
    fun aLevelSetWhileUnpluggedStillGrows() {
        val crystal = GrowingCrystalView(context)
        val cells = CellularGrowthView(context)
        draw(crystal)
        draw(cells)
        // A second argument of false is the unplugged case. The snapshots are taken after the
        // level is set, so a change during the 2 s idle shows that growth goes on.
        crystal.setChargeLevel(60, false)
        cells.setChargeLevel(60, false)
        val crystalBefore = draw(crystal)
        val cellsBefore = draw(cells)
        idle(2000)
        assertFalse(crystalBefore.sameAs(draw(crystal)))
        assertFalse(cellsBefore.sameAs(draw(cells)))
        crystal.stopAnimation()
        cells.stopAnimation()
    }

    @Test
    fun unpluggingLetsTheCosmicAndRainLoopsEnd() {
        val cosmic = CosmicEnergyView(context)
        val rain = DigitalRainView(context)
        draw(cosmic)
        draw(rain)
        cosmic.setChargeLevel(60, true)
        rain.setChargeLevel(60, true)
        idle(1000)
        cosmic.setChargeLevel(60, false)
        rain.setChargeLevel(60, false)
        idle(60_000)
        // nextScheduledTaskTime is zero only when the main looper holds no task. Any task still
        // posted after a minute of idling, from these views or from anything else, fails the test.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun metroKeepsItsLitTracksAndStopsItsTrainsWhenUnplugged() {
        val metro = MetroNetworkView(context)
        draw(metro, 80, 400) // narrower than its padding
        draw(metro)
        metro.setChargeLevel(60, true)
        idle(5000)
        metro.setChargeLevel(60, false)
        idle(2000)
        val unplugged = draw(metro)
        // The next reading brings the same level.
        metro.setChargeLevel(60, false)
        idle(2000)
        // Repeating the same unplugged level and idling must leave every pixel as it was, lit
        // tracks included.
        assertTrue(unplugged.sameAs(draw(metro)))
        metro.stopAnimation()
    }
}
