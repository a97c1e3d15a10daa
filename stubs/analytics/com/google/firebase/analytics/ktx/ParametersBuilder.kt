// Stand-in for firebase-analytics-ktx (not served): builds the Bundle of an event's parameters for
// the real FirebaseAnalytics.logEvent.
package com.google.firebase.analytics.ktx

import android.os.Bundle

class ParametersBuilder {
    val bundle = Bundle()

    /**
     * Takes only String values; the library's builder also has Long, Double and Bundle overloads.
     */
    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
