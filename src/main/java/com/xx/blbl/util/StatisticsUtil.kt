/*
 * Forwards analytics events, screen views, device and location user properties, and the user id to
 * Firebase Analytics. Events and the user id also go to App Center, and the id goes to
 * Crashlytics. Every call fetches the Firebase instance through the application-wide AppController
 * context.
 */
package com.xx.blbl.util

import android.os.Build
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.xx.blbl.AppController
import com.xx.blbl.model.common.ZoneModel

object StatisticsUtil {
    fun event(event: String, name: String){
        // Each event carries one parameter, name, sent under the same event key to both services.
        FirebaseAnalytics.getInstance(AppController.instance).logEvent(event, ParametersBuilder().apply { param("name", name) }.bundle)
        Analytics.trackEvent(event, hashMapOf("name" to name))
    }
    fun logScreen(name: String, className: String){
        // Screen views reach Firebase only, not App Center.
        FirebaseAnalytics.getInstance(AppController.instance).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.SCREEN_NAME, name)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        }.bundle)
    }
    fun recordResolution(width: Int, height: Int) {
        // Width comes first, so 1920 and 1080 give 1920x1080.
        val resolution = width.toString()+"x"+height.toString()
        FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("resolution", resolution)
        FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("manufacturer", Build.MANUFACTURER)
        FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("brand", Build.BRAND)
        FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("model", Build.MODEL)
    }
    fun setZoneInfo(model: ZoneModel){
        // Empty fields are skipped, so a previously set property keeps its value instead of being
        // blanked.
        if(model.country.isNotEmpty()){
            FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("country", model.country)
        }
        if(model.city.isNotEmpty()){
            FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("city", model.city)
        }
        if(model.province.isNotEmpty()) {
            FirebaseAnalytics.getInstance(AppController.instance)
                .setUserProperty("province", model.province)
        }
        if(model.isp.isNotEmpty()) {
            FirebaseAnalytics.getInstance(AppController.instance).setUserProperty("isp", model.isp)
        }
    }
    fun setUserId(userId: String){
        // Firebase Analytics, Crashlytics and App Center each receive the identical id string.
        FirebaseAnalytics.getInstance(AppController.instance).setUserId(userId)
        Firebase.crashlytics.setUserId(userId)
        AppCenter.setUserId(userId)
    }
}
