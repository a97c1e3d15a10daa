/*
 * Holds a page of followed series: list may be null, and total defaults to 0.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.series.SeriesModel

/** A page of followed anime or series. */
class SeriesListWrapper {
    var list: List<SeriesModel>? = null
    var total: Int = 0
}
