package com.xx.blbl.network

/**
 * The answer of one NetworkManager call, delivered on the main thread.
 */
interface NetResultCallback<in T> {
    fun onResponse(response: T?)
    fun onFailure(throwable: Throwable?)
}
