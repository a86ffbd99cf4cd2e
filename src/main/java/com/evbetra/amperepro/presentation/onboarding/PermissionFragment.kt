package com.evbetra.amperepro.presentation.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evbetra.amperepro.databinding.FragmentPermissionBinding

/**
 * Asks for what monitoring and the charging overlay need: no battery optimisation for the app and
 * drawing over other apps. Each card shows whether it is granted.
 */
class PermissionFragment : Fragment() {

    private var binding: FragmentPermissionBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentPermissionBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        // Both settings actions take the package: URI to open this app's own entry.
        val packageUri = Uri.parse("package:" + requireContext().packageName)
        b.cardBatteryPermission.setOnClickListener {
            startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri))
        }
        b.cardOverlayPermission.setOnClickListener {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri))
        }
        // Moves on whether or not either card is granted; the service checks overlay permission on
        // each reading.
        b.buttonEnableFeatures.setOnClickListener {
            (requireActivity() as OnboardingActivity).showPaywall()
        }
    }

    /** The settings screens are answered outside the app, so the cards are refreshed on return. */
    override fun onResume() {
        super.onResume()
        // binding is cleared in onDestroyView, so a resume without a view does nothing.
        val b = binding ?: return
        val context = requireContext()
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Read fresh on each resume, since either may be changed in system settings at any time.
        b.textBatteryLabel.text = status(power.isIgnoringBatteryOptimizations(context.packageName))
        b.textOverlayLabel.text = status(Settings.canDrawOverlays(context))
    }

    private fun status(granted: Boolean) = if (granted) "Granted" else "Tap to allow"

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the fragment does not hold a destroyed view.
        binding = null
    }
}
