/*
 * The data of getLiveUrl: the live stream URLs, null when absent.
 */
package com.xx.blbl.model.live

class LivePlayUrlDataModel {
    var durl: List<LiveDUrlModel>? = null
}
