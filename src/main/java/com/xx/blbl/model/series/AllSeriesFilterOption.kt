/*
 * One option of a filter row: the title it shows and the value it sends.
 */
package com.xx.blbl.model.series

class AllSeriesFilterOption {
    var title: String = ""
    var value: String = ""
}
