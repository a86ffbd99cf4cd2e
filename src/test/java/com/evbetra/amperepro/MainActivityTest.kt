package com.evbetra.amperepro

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
