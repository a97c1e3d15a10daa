/*
 * One stream URL from a live play answer.
 */
package com.xx.blbl.model.live

class LiveDUrlModel {
    var url: String = ""
}
