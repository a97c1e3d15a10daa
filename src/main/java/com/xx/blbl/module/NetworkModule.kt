package com.xx.blbl.module

import com.xx.blbl.network.NetworkManager
import org.koin.dsl.module

/**
 * Koin 网络层依赖注入模块
 * 
 * 注册网络相关的单例对象
 */
val networkModule = module {
    // 网络管理器 - 单例
    single { NetworkManager() }
}
