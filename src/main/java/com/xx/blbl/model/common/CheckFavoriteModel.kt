/*
 * Parsed from the favoured check's data; the flag stays false when the answer lacks it.
 */
package com.xx.blbl.model.common

class CheckFavoriteModel {
    var favoured: Boolean = false
}
