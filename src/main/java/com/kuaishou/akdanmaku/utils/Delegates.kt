package com.kuaishou.akdanmaku.utils

/**
 * 创建值变化回调的代理
 *
 * @param initial 初始值
 * @param change 变化回调
 */
fun <T : Comparable<*>> onChange(
    initial: T,
    change: (newValue: T) -> Unit
): ChangeObserverDelegate<T> = ChangeObserverDelegate(initial, change)
