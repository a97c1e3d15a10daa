package com.xx.blbl

import android.app.Application
import android.content.Context
import com.xx.blbl.module.networkModule
import com.xx.blbl.module.tempModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Koin's context outlives an Application (Robolectric makes one per test): start it once.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(this@AppController)
                modules(tempModule, networkModule)
            }
        }
    }

    companion object {
        lateinit var instance: AppController
            private set

        fun appContext(): Context = instance.applicationContext
    }
}
