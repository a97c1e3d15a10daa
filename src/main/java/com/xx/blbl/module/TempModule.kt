/*
 * Koin module registering TempManager as a single shared instance.
 */
package com.xx.blbl.module

import org.koin.dsl.module

val tempModule = module {
    single { TempManager() }
}
