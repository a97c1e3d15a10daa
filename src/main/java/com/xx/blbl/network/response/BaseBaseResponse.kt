/*
 * Holds an answer with only a status: code defaults to 0, message to null.
 */
package com.xx.blbl.network.response

/**
 * An answer that carries no data.
 */
class BaseBaseResponse {
    var code: Int = 0
    var message: String? = null
}
