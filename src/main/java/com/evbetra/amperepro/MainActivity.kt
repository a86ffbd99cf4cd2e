/*
 * Hosts the bottom-navigation tabs and starts battery monitoring. On create it configures
 * Purchases if needed and sends a user who has not finished onboarding to OnboardingActivity
 * instead. Otherwise it swaps a new tab fragment into the container on each navigation pick.
 * startMonitoring is reached from the permission manager's callback or, after a permission dialog,
 * from onRequestPermissionsResult when the permission is held, and it starts ForegroundLockService
 * as a foreground service.
 */
package com.evbetra.amperepro

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.evbetra.amperepro.presentation.CpuInfoFragment
import com.evbetra.amperepro.presentation.InfoFragment
import com.evbetra.amperepro.presentation.StatsFragment
import com.evbetra.amperepro.presentation.ThemeFragment
import com.evbetra.amperepro.presentation.onboarding.OnboardingActivity
import com.evbetra.amperepro.service.ForegroundLockService
import com.evbetra.amperepro.tool.NotificationPermissionManager
import com.evbetra.amperepro.tool.OnboardingManager
import com.evbetra.amperepro.tool.RevenueCatManager
import com.evbetra.amperepro.viewmodel.StatsViewModel
import com.github.mikephil.charting.data.Entry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.revenuecat.purchases.Purchases

class MainActivity : AppCompatActivity() {

    /** The Stats tab's readings and recording state, kept while its view comes and goes. */
    val viewModel: StatsViewModel by viewModels()
    /**
     * Chart point lists held on the activity, so they live as long as it does rather than as long
     * as a tab's fragment.
     */
    val entriesAmpere = ArrayList<Entry>()
    val entriesVolt = ArrayList<Entry>()
    val entriesTemp = ArrayList<Entry>()
    val entriesmAh = ArrayList<Entry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PaywallDialog and PaywallFragment use Purchases.sharedInstance.
        if (!Purchases.isConfigured) RevenueCatManager.init(applicationContext)
        // This check runs before setContentView. The activity finishes and returns, so on this
        // pass no tabs are built and monitoring is not started.
        if (!OnboardingManager.isOnboardingCompleted(this)) {
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_main)

        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The listener's result decides whether the item shows as selected. It is true only when
        // tabFragment maps the id, so an unknown id leaves the current tab in place.
        navigation.setOnItemSelectedListener { item ->
            tabFragment(item.itemId)?.let { showTab(it) } != null
        }
        // This runs only on a fresh start: setting the id fires the listener above and shows the
        // Info tab. After recreation the fragment manager restores the tab that was showing.
        if (savedInstanceState == null) navigation.selectedItemId = R.id.nav_info

        NotificationPermissionManager.checkAndRequestPermission(this) { startMonitoring() }
    }

    /**
     * This reacts to any request code. It starts monitoring only if the notification permission is
     * held once the dialog closes, so a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (NotificationPermissionManager.hasNotificationPermission(this)) startMonitoring()
    }

    private fun startMonitoring() {
        // The service calls startForeground in its onCreate. Starting it while it already runs
        // reaches the same instance rather than creating a second one.
        ContextCompat.startForegroundService(this, Intent(this, ForegroundLockService::class.java))
    }

    /**
     * Each call builds a new fragment, so a tab's view state is not kept between picks. The Stats
     * tab's data survives in viewModel.
     */
    private fun tabFragment(itemId: Int): Fragment? = when (itemId) {
        R.id.nav_info -> InfoFragment.newInstance()
        R.id.nav_stats -> StatsFragment.newInstance()
        R.id.nav_cpu_info -> CpuInfoFragment.newInstance()
        R.id.nav_theme -> ThemeFragment()
        else -> null
    }

    private fun showTab(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }
}
