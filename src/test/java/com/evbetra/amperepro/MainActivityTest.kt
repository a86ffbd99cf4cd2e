package com.evbetra.amperepro

import android.Manifest
import android.view.View
import com.evbetra.amperepro.service.ForegroundLockService
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun install() {
        TestHost.grantInstallPermissions()
        TestHost.sendBattery()
    }

    @Test
    fun startsWithBottomNavigationOverFourTabs() {
        val activity = TestHost.startMain()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(View.VISIBLE, navigation.visibility)
        assertEquals(listOf("Info", "Stats", "CPU", "Theme"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
    }

    @Test
    fun startsTheMonitoringServiceOnceNotificationsAreAllowed() {
        shadowOf(TestHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        TestHost.startMain()
        assertEquals(ForegroundLockService::class.java.name, shadowOf(TestHost.app).nextStartedService.component!!.className)
    }
}
