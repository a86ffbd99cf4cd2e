/*
 * Exercises the theme tab of MainActivity, which holds a grid of 13 charge animations with live
 * previews. The chosen animation is saved to ThemeFragmentPrefs under selectedThemeId. Tapping a
 * card opens an AlertDialog with a preview. Its confirm button either raises the paywall for free
 * users, or saves the theme, updates the chosen card and lets a running ForegroundLockService
 * overlay switch to it on the next battery reading. Premium state and the current theme are set up
 * in SharedPreferences before openThemeTab(), because the tab reads them as it opens.
 */
package com.evbetra.amperepro.presentation

import android.content.Context
import android.content.DialogInterface
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.presentation.premium.PaywallDialog
import com.evbetra.amperepro.service.ForegroundLockService
import com.evbetra.amperepro.view.CosmicPresentation
import com.evbetra.amperepro.view.presentation.AuraPresentation
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ThemeFragmentTest {

    private lateinit var activity: MainActivity
    /**
     * A getter, so each access fetches the preferences from the application context, which also
     * works before the activity exists.
     */
    private val themePrefs get() = TestHost.app.getSharedPreferences("ThemeFragmentPrefs", Context.MODE_PRIVATE)

    @Before
    fun install() = TestHost.grantInstallPermissions()

    private fun openThemeTab() {
        activity = TestHost.startMain()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_theme
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun grid() = activity.findViewById<RecyclerView>(R.id.recyclerViewAnimations).also {
        // An exact 1080-pixel width with an unspecified height, followed by a 20000-pixel layout,
        // gives the cards room, so view holders exist for the positions the tests tap.
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        it.layout(0, 0, 1080, 20000)
    }

    private fun tap(position: Int): AlertDialog {
        grid().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The preview is a platform dialog rather than a fragment, so it is taken from
        // ShadowDialog. The cast fails if it is not an AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun chosenName() = activity.findViewById<TextView>(R.id.textViewAnimationName).text.toString()

    @Test
    fun gridHoldsTheThirteenAnimationsWithPreviews() {
        openThemeTab()
        val grid = grid()
        assertEquals(13, grid.adapter!!.itemCount)
        for (i in 0 until grid.childCount) {
            val preview = grid.getChildAt(i).findViewById<FrameLayout>(R.id.frameCardAnimationPreview).getChildAt(0)
            // Every laid-out card must hold a preview that accepts a charge level, and position 0
            // must be the Aura animation.
            assertTrue(preview is HasChargeLevelSetter)
        }
        assertTrue(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<FrameLayout>(R.id.frameCardAnimationPreview).getChildAt(0) is AuraPresentation)
    }

    @Test
    fun selectWithoutPremiumShowsThePaywallAndSavesNothing() {
        openThemeTab()
        val dialog = tap(2)
        assertEquals("Cosmic", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The dialog's custom view nests a holder FrameLayout, and the holder's first child is the
        // preview frame that hosts the animation.
        val holder = dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as FrameLayout
        val preview = holder.getChildAt(0) as FrameLayout
        assertTrue(preview.getChildAt(0) is CosmicPresentation)
        // The preview frame is 40% of the screen height with the fraction cut off. For example, a
        // 2000-pixel-tall display gives 800 pixels.
        assertEquals((activity.resources.displayMetrics.heightPixels * 0.40).toInt(), preview.height)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming without premium shows the paywall, leaves selectedThemeId unset and keeps
        // Aura as the chosen name.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PaywallDialog") is PaywallDialog)
        assertNull(themePrefs.getString("selectedThemeId", null))
        assertEquals("Aura", chosenName())
    }

    @Test
    fun selectAsPremiumSavesUpdatesTheCardAndTheOverlay() {
        TestHost.app.getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE).edit()
            .putString("purchased_plan_type", "premium").commit()
        themePrefs.edit().putString("selectedThemeId", "AuraPresentation").commit()
        // Overlay permission plus an AC-plugged reading before the service is created makes the
        // service show its overlay at once, using the Aura theme set up here.
        ShadowSettings.setCanDrawOverlays(true)
        TestHost.sendBattery(level = 70, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        Robolectric.buildService(ForegroundLockService::class.java).create()
        // The shadow lists views added through the window manager, which is how the overlay is
        // observed.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(TestHost.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        assertTrue(windows.views.single() is AuraPresentation)

        openThemeTab()
        tap(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The stored id matches the animation's class name, in the same form as the
        // AuraPresentation value set up above.
        assertEquals("CosmicPresentation", themePrefs.getString("selectedThemeId", null))
        assertEquals("Cosmic", chosenName())
        assertTrue(activity.findViewById<FrameLayout>(R.id.frameChosenAnimation).getChildAt(0) is CosmicPresentation)

        // The cleared premium-overlay flag lets the next reading show the new choice.
        TestHost.sendBattery(level = 71, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // single with a predicate ignores any other overlay views and requires exactly one
        // animation among them.
        assertTrue(windows.views.single { it is HasChargeLevelSetter } is CosmicPresentation)
    }

    @Test
    fun unknownSavedThemeFallsBackToTheFirstAndIsRemoved() {
        themePrefs.edit().putString("selectedThemeId", "NoSuchPresentation").commit()
        openThemeTab()
        // An id with no matching animation falls back to the first one, Aura, and the stale value
        // is removed from the preferences.
        assertEquals("Aura", chosenName())
        assertNull(themePrefs.getString("selectedThemeId", null))
    }
}
