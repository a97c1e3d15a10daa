/*
 * One danmaku entry as getDm builds it: progress in milliseconds, with mode and colour as ints.
 */
package com.xx.blbl.model.dm

class DmModel {
    var progress: Int = 0
    var content: String = ""
    var mode: Int = 0
    var color: Int = 0
}
