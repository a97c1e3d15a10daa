/*
 * Gives screen size helpers for an Activity and a focus effect that enlarges a view while it holds
 * focus. The size methods choose an API by Android version. From API 30 they read the current
 * window metrics and subtract the system bar insets; before that they read the default display's
 * metrics.
 */
package com.xx.blbl.util

import android.animation.TimeInterpolator
import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets

object CommonUtil {
    fun getScreenWidth(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.run {
                // Insets are read ignoring visibility, so hidden system bars still count: bounds
                // 1080 wide with left 0 and right 126 gives 954.
                bounds.width() - windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                ).run {
                    left + right
                }
            }
        } else {
            DisplayMetrics().let { displayMetrics ->
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
        }
    }

    fun getScreenHeight(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.run {
                // Same as the width case but with top and bottom insets: a window 2400 high with
                // insets 96 and 48 gives 2256.
                bounds.height() - windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                ).run {
                    top + bottom
                }
            }
        } else {
            DisplayMetrics().let { displayMetrics ->
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
        }
    }

    fun setFocusHighLight(view: View, interpolator: TimeInterpolator?, alpha: Boolean) {
        // Fixes the effect at 1.1 times normal size over 600 ms.
        setFocusHighLight(view, 1.1f, 600, interpolator, alpha)
    }

    private fun setFocusHighLight(
        view: View,
        scale: Float,
        duration: Long,
        interpolator: TimeInterpolator?,
        alpha: Boolean
    ) {
        // Replaces any focus listener already set on the view, since a View holds only one.
        view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (interpolator != null) {
                    view.animate().setInterpolator(interpolator).scaleX(scale)
                        .scaleY(scale)
                        .setDuration(duration)
                        .start()
                } else {
                    view.animate().scaleX(scale)
                        .scaleY(scale)
                        .setDuration(duration)
                        .start()
                }
            } else {
                view.animate().scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(duration)
                    .start()
            }
        }
    }
}
