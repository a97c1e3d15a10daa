package com.xx.blbl

import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.util.PreferenceUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import java.net.URL

/**
 * Signs the test's user in through the replacement server's QR stand-in (generate, scan, poll), then
 * posts "signIn" as SignInFragment does, so MainActivity loads the user.
 */
object TestAccount {
    private val network: NetworkManager get() = GlobalContext.get().get()
    val tempManager: TempManager get() = GlobalContext.get().get()

    fun signIn() {
        var done = false
        network.api.requestQrCode("https://passport.bilibili.com/x/passport-login/web/qrcode/generate").execute().body()!!
            .getAsJsonObject("data").let { data ->
                URL(data.get("url").asString).readText()
                network.request(
                    network.api.pollQrCode("https://passport.bilibili.com/x/passport-login/web/qrcode/poll", data.get("qrcode_key").asString),
                    null, object : NetResultCallback<BaseResponse> {
                        override fun onResponse(response: BaseResponse?) { done = true }
                        override fun onFailure(throwable: Throwable?) { done = true }
                    })
            }
        assertTrue(AppDriver.waitFor { done })
        EventBus.getDefault().post("signIn")
        assertTrue(AppDriver.waitFor { tempManager.isLogin })
    }

    fun signOut() {
        tempManager.clearUserInfo()
        PreferenceUtil.putCookies(AppController.instance, null)
    }
}
