/*
 * Parsed from the triple action's data, with one flag each for like, coin and favourite.
 */
package com.xx.blbl.model.common

class TripleActionResultModel {
    var like: Boolean = false
    var coin: Boolean = false
    var fav: Boolean = false
}
