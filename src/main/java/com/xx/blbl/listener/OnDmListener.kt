/*
 * Callback interface that delivers a DmModel through onMessage.
 */
package com.xx.blbl.listener

import com.xx.blbl.model.dm.DmModel

interface OnDmListener {
    fun onMessage(dm: DmModel)
}
