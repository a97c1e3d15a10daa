/*
 * Polled through pollQrCode with the qrcode_key from ScanQrModel.
 */
package com.xx.blbl.model.user

/** The state of a QR sign-in poll: code 0 signed in, 86038 expired. */
class SignInResultModel {
    var code: Int = 0
    var message: String? = null
}
