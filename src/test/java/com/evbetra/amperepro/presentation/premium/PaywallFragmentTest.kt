/*
 * Checks that the close button of PaywallFragment starts MainActivity and finishes the activity
 * that hosts it. The fragment is added with commitNow() into a bare AppCompatActivity, so the
 * navigation is shown not to depend on the onboarding screen being the host.
 */
package com.evbetra.amperepro.presentation.premium

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.databinding.FragmentPaywallBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallFragmentTest {

    @Test
    fun closeGoesToMainActivity() {
        TestHost.grantInstallPermissions()
        // Purchases is configured by the launcher activity, as on a real start.
        TestHost.startMain()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PaywallFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        FragmentPaywallBinding.bind(fragment.requireView()).buttonClose.performClick()

        assertEquals(MainActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Finishing the host means closing the paywall does not leave its activity behind.
        assertTrue(host.isFinishing)
    }
}
