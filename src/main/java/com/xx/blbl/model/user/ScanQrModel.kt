/*
 * url stays null until a QR answer supplies one.
 */
package com.xx.blbl.model.user

/** A sign-in QR code: the URL it encodes and the key to poll with. */
class ScanQrModel {
    var url: String? = null
    var qrcode_key: String = ""
}
