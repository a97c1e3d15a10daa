// Stand-in for the ToastCompatWrapper library, which no registry here serves: the two calls the
// app makes, written from its callers, showing plain Android Toasts.
package com.toastfix.toastcompatwrapper

import android.content.Context
import android.widget.Toast

object ToastHandler {
    @JvmStatic
    fun getToastInstance(context: Context?, text: String, duration: Int): Toast =
        Toast.makeText(context, text, duration)

    @JvmStatic
    fun showToast(context: Context, text: String, duration: Int) {
        getToastInstance(context, text, duration).show()
    }
}
