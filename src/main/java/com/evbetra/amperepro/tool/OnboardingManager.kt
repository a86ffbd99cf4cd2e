/*
 * Keeps one onboarding-completed flag in the private "AppPrefs" preferences file. The flag reads
 * false until setOnboardingCompleted runs, and nothing here sets it back.
 */
package com.evbetra.amperepro.tool

import android.content.Context

object OnboardingManager {
    private const val PREFS_NAME = "AppPrefs"
    private const val KEY_ONBOARDING_COMPLETED = "onboarding_completed"

    fun isOnboardingCompleted(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_ONBOARDING_COMPLETED, false)
    }

    fun setOnboardingCompleted(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply saves to disk in the background, but later reads in this process see the new value
        // at once.
        prefs.edit().putBoolean(KEY_ONBOARDING_COMPLETED, true).apply()
    }
}
