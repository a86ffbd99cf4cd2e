/*
 * Steps through three intro pages, each with an image, a headline and a subtext held in pages,
 * using page as the index. The Next button advances the index and redraws until the last page. On
 * the last page the button hands over to the activity's permissions page. The index is saved in
 * onSaveInstanceState and read back in onViewCreated, so recreation keeps the current page.
 */
package com.evbetra.amperepro.presentation.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evbetra.amperepro.R
import com.evbetra.amperepro.databinding.FragmentOnboardingBinding

/** The three intro pages; Next on the last one goes on to the permissions page. */
class OnboardingFragment : Fragment() {

    private val pages = listOf(
        Triple(R.drawable.onboarding_one, R.string.stay_cool, R.string.keep_your_battery_temperature_low_to_extend_its_lifespan),
        Triple(R.drawable.onboarding_two, R.string.charge_smart, R.string.avoid_100_charges_use_optimized_charging_for_battery_health),
        Triple(R.drawable.onboarding_three, R.string.become_its_guardian, R.string.actively_protect_and_extend_its_life_by_avoiding_heat_and_bad_chargers)
    )
    private var page = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOnboardingBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a saved bundle, the flow starts at the first page.
        page = savedInstanceState?.getInt(KEY_PAGE) ?: 0
        val b = FragmentOnboardingBinding.bind(view)
        showPage(b)
        b.buttonNext.setOnClickListener {
            // With three pages, page goes from 0 to 1 to 2. A tap on page 2 moves on to the
            // permissions page instead of advancing.
            if (page < pages.size - 1) {
                page++
                showPage(b)
            } else {
                (requireActivity() as OnboardingActivity).showPermissions()
            }
        }
    }

    private fun showPage(b: FragmentOnboardingBinding) {
        val (image, slogan, smallSlogan) = pages[page]
        b.image.setImageResource(image)
        b.textSlogan.setText(slogan)
        b.textSmallSlogan.setText(smallSlogan)
        // The last page gets the get started text, so the final tap reads as leaving the intro.
        b.buttonNext.setText(if (page == pages.size - 1) R.string.get_started else R.string.next)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PAGE, page)
    }

    companion object {
        private const val KEY_PAGE = "page"
    }
}
