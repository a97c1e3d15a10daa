/*
 * The result of checkSeriesUserState; follow holds the site's follow flag.
 */
package com.xx.blbl.model.series

class CheckUserSeriesResult {
    var follow: Int = 0
}
