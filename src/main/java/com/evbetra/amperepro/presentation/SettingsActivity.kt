/*
 * Shows SettingsFragment below a toolbar whose Up arrow closes the activity. It configures
 * Purchases first when no earlier screen has done so. It adds the fragment only on a fresh start,
 * because after recreation the fragment manager restores the one already there.
 */
package com.evbetra.amperepro.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evbetra.amperepro.R
import com.evbetra.amperepro.tool.RevenueCatManager
import com.revenuecat.purchases.Purchases

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen that Android brings back without MainActivity still needs Purchases for its paywall.
        if (!Purchases.isConfigured) RevenueCatManager.init(applicationContext)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
