/*
 * The data of getWatchingNumber; total keeps the count as the text the site sends.
 */
package com.xx.blbl.model.player

class WatchingTotalNumberModel {
    var total: String = ""
}
