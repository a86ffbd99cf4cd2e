package com.evbetra.amperepro.presentation.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.premium.PaywallFragment
import com.evbetra.amperepro.tool.OnboardingManager
import com.evbetra.amperepro.tool.RevenueCatManager
import com.revenuecat.purchases.Purchases

/**
 * First-run flow: the intro pages, the permissions page, then the paywall page, whose close goes
 * to the main screen.
 */
class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen that Android brings back without MainActivity still needs Purchases for its paywall.
        if (!Purchases.isConfigured) RevenueCatManager.init(applicationContext)
        setContentView(R.layout.activity_onboarding)
        // Only on first creation; after recreation the restored page stays.
        if (savedInstanceState == null) show(OnboardingFragment())
    }

    /**
     * Reached from the intro's last page.
     */
    fun showPermissions() = show(PermissionFragment())

    fun showPaywall() {
        // The intro is done once the plans are shown; later starts open the main screen.
        OnboardingManager.setOnboardingCompleted(this)
        show(PaywallFragment())
    }

    private fun show(fragment: Fragment) {
        // No back stack, so Back leaves onboarding instead of returning to the previous page,
        // whose fragment is destroyed.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainerView, fragment).commit()
    }
}
