/*
 * Parsed from the zone call's data; each location field stays empty when it is absent.
 */
package com.xx.blbl.model.common

class ZoneModel {
    var country: String = ""
    var province: String = ""
    var city: String = ""
    var isp: String = ""
}
