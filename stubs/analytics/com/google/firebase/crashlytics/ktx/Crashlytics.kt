// Stand-in for firebase-crashlytics(-ktx): the -ktx module is not served and Crashlytics can't start
// without a Firebase project; this keeps the user id that the app sets.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.ktx.Firebase

class FirebaseCrashlytics {
    var userId: String? = null
        private set

    /**
     * Only stores the id for userId to read, whereas the library's class sends it with crash
     * reports and has no getter.
     */
    fun setUserId(id: String) {
        userId = id
    }
}

private val instance = FirebaseCrashlytics()

val Firebase.crashlytics: FirebaseCrashlytics get() = instance
