/*
 * Follows a first launch. MainActivity starts OnboardingActivity and finishes itself. The
 * onboarding then shows three slogan pages, a permission page and a paywall, and closing the
 * paywall starts MainActivity. The @Before step checks the redirect and builds OnboardingActivity
 * from the very intent the launcher started. A later MainActivity start must not redirect again,
 * which shows the finished onboarding is remembered.
 */
package com.evbetra.amperepro.presentation.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.presentation.premium.PaywallFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private lateinit var onboarding: OnboardingActivity

    @Before
    fun firstStart() {
        TestHost.grantInstallPermissions()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity removes the recorded start from the shadow, so a second call on the
        // same activity would not return it again.
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        assertTrue(launcher.isFinishing)
        onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown() = onboarding.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    private fun click(id: Int) {
        onboarding.findViewById<android.view.View>(id).performClick()
        // Idling after each click lets fragment transactions and posted work finish before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun slogan() = onboarding.findViewById<TextView>(R.id.textSlogan).text.toString()

    @Test
    fun pagesThenPermissionsThenPaywallThenMain() {
        assertEquals(onboarding.getString(R.string.stay_cool), slogan())
        // Each Next advances one page, checked by the slogan text.
        click(R.id.buttonNext)
        assertEquals(onboarding.getString(R.string.charge_smart), slogan())
        click(R.id.buttonNext)
        assertEquals(onboarding.getString(R.string.become_its_guardian), slogan())
        click(R.id.buttonNext)
        assertTrue(shown() is PermissionFragment)

        // Enabling features moves on to the paywall fragment in the same container.
        click(R.id.buttonEnableFeatures)
        assertTrue(shown() is PaywallFragment)
        click(R.id.buttonClose)
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)

        // A later start opens the main screen directly.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ?. lets the check pass whether no intent was started at all or one without a
        // component.
        assertNull(shadowOf(later).nextStartedActivity?.component)
        assertNotNull(later.findViewById<BottomNavigationView>(R.id.bottomNavigationView))
    }

    @Test
    fun overlayCardOpensTheOverlaySetting() {
        // Three Next clicks reach the permission page, where the overlay card lives.
        repeat(3) { click(R.id.buttonNext) }
        click(R.id.cardOverlayPermission)
        val intent: Intent = shadowOf(onboarding).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        // The intent targets this app's own entry in the overlay settings through a package: URI.
        assertEquals(Uri.parse("package:" + onboarding.packageName), intent.data)
    }
}
