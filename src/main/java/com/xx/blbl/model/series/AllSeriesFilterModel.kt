/*
 * The row's key and the value of its chosen option form one entry of the filters map that
 * getAllSeries sends.
 */
package com.xx.blbl.model.series

/** One filter row of the all-series page: its options and the one chosen. */
class AllSeriesFilterModel {
    var title: String = ""
    var iconResourceId: Int = 0
    var key: String = ""
    var options: List<AllSeriesFilterOption>? = null
    var currentSelect: Int = 0
}
