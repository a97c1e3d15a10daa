/*
 * Stores a property value and calls the callback with the new value whenever an assignment differs
 * from the previous value under !=.
 */
package com.kuaishou.akdanmaku.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * [onChange]的代理
 */
class ChangeObserverDelegate<T : Comparable<*>>(
    initial: T,
    private val onChange: (T) -> Unit
) : ReadWriteProperty<Any, T> {

    private var value = initial

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val oldValue = this.value
        this.value = value
        // Assigning an equal value still stores it but triggers no callback.
        if (oldValue != value) {
            onChange(value)
        }
    }

    override fun toString(): String {
        return value.toString()
    }
}
