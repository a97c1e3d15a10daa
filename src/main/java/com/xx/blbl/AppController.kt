/*
 * Starts the dependency container once per process and makes image loading use the app's HTTP
 * client. The static instance lets code that holds no Android context reach the application.
 */
package com.xx.blbl

import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.xx.blbl.module.networkModule
import com.xx.blbl.module.tempModule
import com.xx.blbl.network.NetworkManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import java.io.InputStream

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else: NetworkManager reads AppController.instance for preferences on
        // every request, and appContext() throws until this assignment has run.
        instance = this
        // Koin's context outlives an Application (Robolectric makes one per test): start it once.
        if (GlobalContext.getOrNull() == null) {
            // This must run before the Glide setup below, which fetches NetworkManager from this
            // container.
            startKoin {
                androidContext(this@AppController)
                modules(tempModule, networkModule)
            }
        }
        // Images go through the app's HTTP client: its cookies and its base-URL setting.
        Glide.get(this).registry.replace(
            GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(GlobalContext.get().get<NetworkManager>().client)
        )
    }

    companion object {
        lateinit var instance: AppController
            private set

        fun appContext(): Context = instance.applicationContext
    }
}
