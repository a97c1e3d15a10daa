package com.xx.blbl.ui.fragment.presenter

import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse

// The heartbeat result and failure are both ignored.
class PlayHeartbeatCallback : NetResultCallback<BaseResponse> {

    override fun onResponse(response: BaseResponse?) {
    }

    /**
     * The throwable is dropped here, so no error reaches the caller.
     */
    override fun onFailure(throwable: Throwable?) {
    }
}
