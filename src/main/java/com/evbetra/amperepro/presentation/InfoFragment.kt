/*
 * Shows live battery readings. Once the view exists, it binds the layout, gets InfoViewModel and
 * registers a callback with it. Each battery stats object passed to that callback becomes a
 * two-column grid of label/value pairs and updates the current, min and max current texts. The min
 * and max fields persist across callbacks, so they track the extremes this fragment instance has
 * seen. Buttons open the lifetime dialog, the settings screen and the paywall, and the stored
 * purchase plan is read into isPremium after the callback is registered.
 */
package com.evbetra.amperepro.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.evbetra.amperepro.R
import com.evbetra.amperepro.adapter.BatteryInfoAdapter
import com.evbetra.amperepro.databinding.FragmentInfoBinding
import com.evbetra.amperepro.presentation.premium.PaywallDialog
import com.evbetra.amperepro.viewmodel.InfoViewModel

class InfoFragment : Fragment() {

    private lateinit var b: FragmentInfoBinding

    private lateinit var viewModel: InfoViewModel

    private var isPremium: Boolean = false

    /**
     * Both start at the opposite extreme, so the first reading always replaces both; for readings
     * 300, -150, 500 the min text becomes -150 on the second reading and the max text 500 on the
     * third.
     */
    var minValue: Long = Long.MAX_VALUE
    var maxValue: Long = Long.MIN_VALUE

    companion object {
        fun newInstance() = InfoFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view that onCreateView already inflated, so onCreateView only has to inflate
        // the layout.
        b = FragmentInfoBinding.bind(view)
        viewModel = ViewModelProvider(this)[InfoViewModel::class.java]
        b.batteryInfoRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)

        b.batteryLifeTimeButton.setOnClickListener {
            val batteryLifeTimeFragment = BatteryLifetimeFragment()
            batteryLifeTimeFragment.show(
                requireActivity().supportFragmentManager,
                "BatteryLifeTimeFragment"
            )
        }

        viewModel.getBatteryStatsProvider(requireActivity()) {
            val batteryInfoList = parseBatteryInfo(it.toString())
            // A new adapter is built on every callback, so the whole grid is replaced with the
            // latest parsed list.
            b.batteryInfoRecyclerView.adapter = BatteryInfoAdapter(batteryInfoList)

            val currentNow = it.currentNow

            if (currentNow < minValue) {
                minValue = currentNow
                b.minTextView.text = "min $currentNow"
            }

            if (currentNow > maxValue) {
                maxValue = currentNow
                b.maxTextView.text = "max $currentNow"
            }

            b.currentTextView.text = "$currentNow mA"
        }

        b.settings.setOnClickListener {
            startActivity(Intent(requireActivity(), SettingsActivity::class.java))
        }

        checkPremium()

    }

    private fun checkPremium() {
        purchasedPlan()
        b.premiumIcon.setOnClickListener {
            showPaywall()
        }

    }

    private fun showPaywall() {
        val paywallDialog = PaywallDialog()
        paywallDialog.show(requireActivity().supportFragmentManager, "PaywallDialog")
    }

    private fun purchasedPlan() {
        val context = requireContext()
        val purchasedPlanTypeName = getSavedPurchasedPlanTypeFromPaywall(context)
        // Both "ads_free" and "premium" set isPremium; "none" or any other name leaves it at its
        // current value, and nothing here sets it back to false.
        purchasedPlanTypeName?.let {
            when (it) {
                "ads_free" -> isPremium = true
                "premium" -> isPremium = true
                "none" -> {
                }
            }
        }
    }

    private fun getSavedPurchasedPlanTypeFromPaywall(context: Context): String? {
        val prefs = context.getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
        // A missing key yields "none", which leaves isPremium unchanged.
        return prefs.getString("purchased_plan_type", "none")
    }

    private fun parseBatteryInfo(batteryInfo: String): List<Pair<String, String>> {
        return batteryInfo.lines()
            .filter { it.contains(":") }
            .map {
                // Only lines containing a colon reach this point; the key is the text before the
                // first colon and the value is the segment after it, so "voltage: 4200" becomes
                // ("voltage", "4200").
                val parts = it.split(":").map { part -> part.trim() }
                parts[0] to (if (parts.size > 1) parts[1] else "") // Handle missing values gracefully
            }
    }
}
