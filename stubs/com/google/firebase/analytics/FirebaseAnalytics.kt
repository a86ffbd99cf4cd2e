// Stand-in for Firebase Analytics (analytics service, not served by the registries here): events
// are written to the log instead of being sent.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name ${params?.keySet()?.associateWith { params.get(it) } ?: emptyMap<String, Any?>()}")
    }

    companion object {
        /**
         * One instance that needs no Context, unlike the real class, which is reached through
         * getInstance(context).
         */
        val instance = FirebaseAnalytics()
    }
}
