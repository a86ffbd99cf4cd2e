/*
 * Manages the settings screen. Preferences are inflated from XML, three threshold fields are gated
 * by the stored purchase plan, and the notification switch is tied to the POST_NOTIFICATIONS
 * runtime permission. The wave colour entry opens a colour dialog. The permission launcher is
 * registered in onAttach, before preferences are created, and both its result and onResume feed
 * into updateNotificationPreferenceState. isPremium is reread from shared preferences on every
 * threshold edit rather than once.
 */
package com.evbetra.amperepro.presentation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.dialog.ThemeColorDialog
import com.evbetra.amperepro.presentation.premium.PaywallDialog

class SettingsFragment : PreferenceFragmentCompat() {

    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private val NOTIFICATION_PERMISSION = Manifest.permission.POST_NOTIFICATIONS
    private var notificationPreference: SwitchPreferenceCompat? = null
    private var isPremium: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Result launchers must be registered before the fragment reaches STARTED, and registering
        // in onAttach meets that; launching later from a click is then allowed.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // Only the granted case updates the switch; a denial just shows a toast.
                updateNotificationPreferenceState(true)

                Toast.makeText(
                    requireContext(),
                    "Notification permission granted",
                    Toast.LENGTH_SHORT
                ).show()

            } else {

                Toast.makeText(
                    requireContext(),
                    "Notification permission denied",
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)

        // Each threshold edit first rereads the plan, then accepts or rejects the new value
        // through handlePremiumPreferenceChange.
        findPreference<EditTextPreference>("key_temp_threshold")?.setOnPreferenceChangeListener { preference, newValue ->
            purchasedPlan()
            handlePremiumPreferenceChange(preference, newValue)
        }

        findPreference<EditTextPreference>("key_charge_threshold")?.setOnPreferenceChangeListener { preference, newValue ->
            purchasedPlan()
            handlePremiumPreferenceChange(preference, newValue)
        }

        findPreference<EditTextPreference>("key_low_battery_threshold")?.setOnPreferenceChangeListener { preference, newValue ->
            purchasedPlan()
            handlePremiumPreferenceChange(preference, newValue)
        }

        notificationPreference =
            findPreference<SwitchPreferenceCompat>("key_notifications_enabled")?.apply {
                setOnPreferenceClickListener {
                    // The request is asynchronous, so the value returned below reflects the state
                    // before the user answers, and the switch is updated later by the launcher
                    // callback. Below API 33 no request is made, because the check already reports
                    // the permission as granted.
                    if (!isNotificationPermissionGranted()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permissionLauncher.launch(NOTIFICATION_PERMISSION)
                        }
                    }
                    isNotificationPermissionGranted()
                }

            }

        findPreference<Preference>("key_wave_color")?.setOnPreferenceClickListener {
            val themeColorDialog = ThemeColorDialog()
            themeColorDialog.show(parentFragmentManager, "WaveColorDialog")
            true
        }

    }

    private fun handlePremiumPreferenceChange(
        preference: Preference,
        newValue: Any
    ): Boolean {
        // Returning false makes the preference library discard newValue, so a non-premium user's
        // edit is not saved and the paywall opens instead.
        if (isPremium) {
            return true

        } else {

            showPaywall()
            return false
        }
    }

    // Show paywall to unlock premium settings
    private fun showPaywall() {
        val paywallDialog = PaywallDialog()
        paywallDialog.show(requireActivity().supportFragmentManager, "PaywallDialog")
    }

    override fun onResume() {
        super.onResume()
        // Resyncing on every resume keeps the switch in line with permission changes made outside
        // this screen, such as in system settings.
        updateNotificationPreferenceState(isNotificationPermissionGranted())
    }

    private fun isNotificationPermissionGranted(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions count as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    NOTIFICATION_PERMISSION
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The switch mirrors the permission state. When permission is denied it is unchecked but stays
     * enabled, so a tap can request it, and its summary explains why.
     */
    private fun updateNotificationPreferenceState(isGranted: Boolean) {
        notificationPreference?.apply {
            isChecked = isGranted
            isEnabled = true

            if (!isGranted) {
                summary = getString(R.string.pref_summary_notifications_permission_denied)
            } else {
                summary = getString(R.string.pref_summary_notifications_permission)
            }
        }
    }

    private fun purchasedPlan() {
        val context = requireContext()
        val purchasedPlanTypeName = getSavedPurchasedPlanTypeFromPaywall(context)

        purchasedPlanTypeName?.let {
            // Only "premium" sets the flag here; "ads_free", "none" or any other name leaves it as
            // it is, and it is never set back to false.
            when (it) {
                "premium" -> isPremium = true
                "none" -> {
                }
            }
        }


    }

    private fun getSavedPurchasedPlanTypeFromPaywall(context: Context): String? {
        val prefs = context.getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
        // A missing key yields "none".
        return prefs.getString("purchased_plan_type", "none")
    }
}
