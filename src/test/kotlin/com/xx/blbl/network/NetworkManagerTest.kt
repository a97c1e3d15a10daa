package com.xx.blbl.network

import com.xx.blbl.AppController
import com.xx.blbl.AppDriver
import com.xx.blbl.model.user.ScanQrModel
import com.xx.blbl.model.video.detail.VideoDetailModel
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    private lateinit var network: NetworkManager

    @Before
    fun setUp() {
        PreferenceUtil.putString(AppController.instance, "apiBaseUrl", AppDriver.server.base)
        network = GlobalContext.get().get()
    }

    /** Runs one call and waits for its answer. */
    private fun <T> call(block: (NetResultCallback<T>) -> Unit): Pair<T?, Throwable?> {
        var result: Pair<T?, Throwable?>? = null
        block(object : NetResultCallback<T> {
            override fun onResponse(response: T?) { result = response to null }
            override fun onFailure(throwable: Throwable?) { result = null to throwable }
        })
        assertTrue(AppDriver.waitFor { result != null })
        return result!!
    }

    @Test
    fun answersFillTheirModelsOrCarryTheErrorCode() {
        val (ok, _) = call<BaseResponse> { network.getVideoDetail(170001, null, it) }
        assertEquals(0, ok!!.code)
        val detail = ok.data as VideoDetailModel
        assertEquals("BV17x411w7KC", AppDriver.server.video(170001, null)!!.get("bvid").asString)
        assertEquals(AppDriver.server.video(170001, null)!!.get("title").asString, detail.view!!.title)

        val (missing, _) = call<BaseResponse> { network.getVideoDetail(1, null, it) }
        assertEquals(-404, missing!!.code)
    }

    @Test
    fun aServerThatIsDownIsAFailure() {
        PreferenceUtil.putString(AppController.instance, "apiBaseUrl", "http://127.0.0.1:9")
        val (response, error) = call<BaseResponse> { network.getVideoDetail(170001, null, it) }
        assertEquals(null, response)
        assertNotNull(error)
    }

    @Test
    fun aLikeIsSeenByTheNextRead() {
        // Signs in through the QR stand-in: generate, scan, poll; the session cookie is kept.
        val (qr, _) = call<BaseResponse> { network.request(network.api.requestQrCode("https://passport.bilibili.com/x/passport-login/web/qrcode/generate"), ScanQrModel::class.java, it) }
        val key = (qr!!.data as ScanQrModel).qrcode_key
        URL((qr.data as ScanQrModel).url).readText()
        call<BaseResponse> { network.request(network.api.pollQrCode("https://passport.bilibili.com/x/passport-login/web/qrcode/poll", key), null, it) }

        val aid = 170002L
        assertEquals(0, call<BaseResponse> { network.hasLike(aid, null, it) }.first!!.data)
        assertEquals(0, call<BaseResponse> { network.like(aid, null, 1, it) }.first!!.code)
        assertEquals(1, call<BaseResponse> { network.hasLike(aid, null, it) }.first!!.data)
        call<BaseResponse> { network.like(aid, null, 2, it) }

        PreferenceUtil.putCookies(AppController.instance, null)
        assertEquals(-101, call<BaseResponse> { network.hasLike(aid, null, it) }.first!!.code)
    }
}
