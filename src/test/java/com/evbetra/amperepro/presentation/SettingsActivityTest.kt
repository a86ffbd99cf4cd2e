/*
 * Drives SettingsActivity under Robolectric to check four behaviours. Threshold edits are refused
 * with the paywall for free users and saved for premium ones. The notification switch follows the
 * POST_NOTIFICATIONS grant across a pause and resume. Picking a wave colour stores two colours and
 * closes its dialog. Each test runs the @Before setup, then open(), and only then looks up the
 * fragment, because the fragment getter reads the live controller. Premium state is set up by
 * writing the plan type into PaywallPrefs before open().
 */
package com.evbetra.amperepro.presentation

import android.Manifest
import android.content.Context
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.presentation.dialog.ThemeColorDialog
import com.evbetra.amperepro.presentation.premium.PaywallDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private lateinit var controller: ActivityController<SettingsActivity>
    /**
     * Re-read on every access, so it always points at the activity built by the latest open().
     * Touching it before open() throws, because controller is lateinit.
     */
    private val activity get() = controller.get()
    /**
     * The cast throws ClassCastException if the container holds some other fragment, which turns a
     * wrong screen into a plain failure.
     */
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment

    @Before
    fun install() {
        TestHost.grantInstallPermissions()
        // The launcher has configured the store before any settings screen opens.
        TestHost.startMain()
    }

    private fun open() {
        controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // Runs posted main-thread work, such as fragment transactions queued during setup, so the
        // preferences exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the preference's dialog does when the user confirms a value. */
    private fun edit(key: String, value: String): EditTextPreference {
        val preference = fragment.findPreference<EditTextPreference>(key)!!
        // callChangeListener returns false when the fragment's listener refuses the value. The
        // text is then left as it was, as a real dialog would leave it.
        if (preference.callChangeListener(value)) preference.text = value
        shadowOf(Looper.getMainLooper()).idle()
        return preference
    }

    @Test
    fun thresholdEditWithoutPremiumIsRefusedAndShowsThePaywall() {
        open()
        // The refused 50 leaves the preference at 45, and the paywall is shown by tag instead.
        assertEquals("45", edit("key_temp_threshold", "50").text)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PaywallDialog") is PaywallDialog)
        // Reads the default shared preferences directly, so the test also fails if the refused
        // value reached storage.
        assertEquals("45", PreferenceManager.getDefaultSharedPreferences(activity).getString("key_temp_threshold", null))
    }

    @Test
    fun thresholdEditWithPremiumIsSaved() {
        // commit() writes synchronously, so the plan is in place before the activity reads it in
        // open().
        TestHost.app.getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE).edit()
            .putString("purchased_plan_type", "premium").commit()
        open()
        edit("key_low_battery_threshold", "15")
        assertEquals("15", PreferenceManager.getDefaultSharedPreferences(activity).getString("key_low_battery_threshold", null))
        // A premium edit must not raise the paywall at all.
        assertNull(activity.supportFragmentManager.findFragmentByTag("PaywallDialog"))
    }

    @Test
    fun notificationSwitchMirrorsThePermission() {
        // Denying before open() makes the first bind see the missing permission.
        shadowOf(TestHost.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open()
        val switch = fragment.findPreference<SwitchPreferenceCompat>("key_notifications_enabled")!!
        // The switch stays enabled while unchecked, so the user can still tap it to ask for the
        // permission.
        assertTrue(switch.isEnabled && !switch.isChecked)
        assertEquals(activity.getString(R.string.pref_summary_notifications_permission_denied), switch.summary)
        // A tap asks for the permission.
        switch.performClick()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(TestHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Pause then resume gives the screen a chance to re-read the permission. The same switch
        // object is expected to flip to checked without reopening the activity.
        controller.pause().resume()
        assertTrue(switch.isEnabled && switch.isChecked)
        assertEquals(activity.getString(R.string.pref_summary_notifications_permission), switch.summary)
    }

    @Test
    fun tappingAColourSavesThatPair() {
        open()
        fragment.findPreference<Preference>("key_wave_color")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("WaveColorDialog") as ThemeColorDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvThemes)
        // A RecyclerView creates no item views until it is measured and laid out. The 1000 by 3000
        // box gives position 2 a view holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        // Twelve colour choices are expected in the grid.
        assertEquals(12, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // Brown
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = activity.getSharedPreferences(ThemeColorDialog.PREFS_NAME, Context.MODE_PRIVATE)
        // Both the primary and the secondary brown must be stored, each under its own key, so a
        // single tap writes a pair.
        assertEquals(ContextCompat.getColor(activity, R.color.primary_solid_brown), prefs.getInt(ThemeColorDialog.KEY_WAVE1_COLOR, 0))
        assertEquals(ContextCompat.getColor(activity, R.color.secondary_solid_brown), prefs.getInt(ThemeColorDialog.KEY_WAVE2_COLOR, 0))
        // Saving also dismisses the dialog, so its tag is no longer found.
        assertNull(activity.supportFragmentManager.findFragmentByTag("WaveColorDialog"))
    }
}
