/*
 * Serves as the callback for the live recommend page's request. It hides the fragment's loading
 * state in either case, then passes the answer to the fragment's adapter or shows an error.
 */
package com.xx.blbl.ui.fragment.main.live

import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.LiveListWrapper

/**
 * Fills the recommend page's lanes from the live home answer and ends its loading state.
 */
class RecommendResultListener(private val fragment: LiveRecommendFragment) : NetResultCallback<BaseResponse> {
    override fun onResponse(response: BaseResponse?) {
        fragment.setLoadingVisible(false)
        // A null response or null data shows the response's message, or null if there is no
        // response, and the adapter keeps what it had.
        val data = response?.data as LiveListWrapper? ?: return fragment.showError(response?.message)
        fragment.adapter.setData(data)
    }

    override fun onFailure(throwable: Throwable?) {
        fragment.setLoadingVisible(false)
        fragment.showError(throwable?.message)
    }
}
