/*
 * Opens PaywallDialog over the main screen and checks plan card selection, the yearly/monthly
 * toggle, the retry when no offerings are loaded, and how a failed restore is reported. Fetches of
 * offerings are counted through the Purchases log handler. With the log level at DEBUG, each debug
 * message containing the network-update text is recorded. startMain() runs first, and the handler
 * is installed before the dialog shows, so the dialog's first fetch is counted.
 */
package com.evbetra.amperepro.presentation.premium

import android.os.Looper
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.databinding.FragmentPaywallBinding
import com.revenuecat.purchases.LogHandler
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaywallDialogTest {

    private lateinit var dialog: PaywallDialog
    /**
     * Binds again on each access, reading the dialog's current view. It throws if the dialog has
     * no view yet.
     */
    private val b get() = FragmentPaywallBinding.bind(dialog.requireView())
    private val offeringRequests = mutableListOf<String>()

    @Before
    fun open() {
        TestHost.grantInstallPermissions()
        val activity = TestHost.startMain()
        // Debug messages reach the handler only at DEBUG level, so the counter depends on this
        // line.
        Purchases.logLevel = LogLevel.DEBUG
        Purchases.logHandler = object : LogHandler {
            override fun v(tag: String, msg: String) = Unit
            override fun d(tag: String, msg: String) { if ("Offerings update from network" in msg) offeringRequests.add(msg) }
            override fun i(tag: String, msg: String) = Unit
            override fun w(tag: String, msg: String) = Unit
            override fun e(tag: String, msg: String, throwable: Throwable?) = Unit
        }
        dialog = PaywallDialog()
        dialog.show(activity.supportFragmentManager, "PaywallDialog")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tappingACardMovesTheSelection() {
        // Premium is selected by default, card and radio button together.
        assertTrue(b.cardPremium.isSelected && b.layoutPremium.radioPremium.isChecked)
        b.cardAdsFree.performClick()
        assertTrue(b.cardAdsFree.isSelected && b.layoutAdsFree.radioAdsFree.isChecked)
        assertFalse(b.cardPremium.isSelected || b.layoutPremium.radioPremium.isChecked)
    }

    @Test
    fun toggleSwitchesBetweenYearlyAndMonthly() {
        // isYearly is private, so it is read by reflection. Renaming the field makes
        // getDeclaredField throw and the test fail.
        val isYearly = PaywallDialog::class.java.getDeclaredField("isYearly").apply { isAccessible = true }
        assertTrue(isYearly.getBoolean(dialog))
        b.buttonMonthly.performClick()
        assertFalse(isYearly.getBoolean(dialog))
        b.buttonYearly.performClick()
        assertTrue(isYearly.getBoolean(dialog))
    }

    @Test
    fun startTrialWithoutOfferingsAsksAgain() {
        // Waits for the dialog's own first fetch, so the count below starts from a settled value.
        TestHost.idleUntil { offeringRequests.isNotEmpty() }
        val before = offeringRequests.size
        b.buttonStartTrial.performClick()
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast())
        // Starting a trial with nothing loaded asks for offerings exactly once more, and the price
        // keeps its placeholder.
        TestHost.idleUntil { offeringRequests.size > before }
        assertEquals(before + 1, offeringRequests.size)
        assertEquals("...", b.layoutPremium.price.text.toString())
    }

    @Test
    fun restoreErrorEnablesTheLinkAgain() {
        b.textRestore.performClick()
        // The link is disabled while a restore runs, which blocks repeated taps, and the error
        // enables it again.
        assertFalse(b.textRestore.isEnabled)
        TestHost.idleUntil { b.textRestore.isEnabled }
        assertTrue(b.textRestore.isEnabled)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
    }
}
