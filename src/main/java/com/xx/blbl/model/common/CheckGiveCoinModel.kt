/*
 * Parsed from the coins check's data; multiply stays 0 when the answer lacks it.
 */
package com.xx.blbl.model.common

class CheckGiveCoinModel {
    var multiply: Int = 0
}
