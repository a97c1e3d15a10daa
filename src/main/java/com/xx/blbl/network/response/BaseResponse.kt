/*
 * Wraps most answers: readers such as MainActivity cast data to the call's model.
 */
package com.xx.blbl.network.response

/**
 * The API's answer: code 0 is success; data is already the model class of the call.
 */
class BaseResponse {
    var code: Int = 0
    var message: String? = null
    var data: Any? = null
}
