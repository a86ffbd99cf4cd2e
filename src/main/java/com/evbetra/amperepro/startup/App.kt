package com.evbetra.amperepro.startup

import android.app.Application

class App : Application() {

    companion object {
        /**
         * Views built inside the app's screens use the small clock and monitor text; the overlay
         * service clears this while it builds its full-screen view.
         */
        private var clockSizeSmall = true

        /**
         * Process-wide; the overlay service sets it false only while building its view.
         */
        fun isClockSizeSmall() = clockSizeSmall

        fun setClockSizeSmall(small: Boolean) {
            clockSizeSmall = small
        }
    }
}
