/*
 * Wraps pgc answers: result is typed Any, so each reader casts it to its model.
 */
package com.xx.blbl.network.response

/**
 * The answer of the series (pgc) calls: the model is under result.
 */
class Base2Response {
    var code: Int = 0
    var message: String? = null
    var result: Any? = null
}
