/*
 * Signs the user in with a QR code. It requests a QR code and draws its url as a bitmap into the
 * image view, keeps the returned key, then polls that key every 1.5 s on uiScope. Polling ends on
 * code 0, which posts a "signIn" event and goes back, or on code 86038, which regenerates the QR
 * code and starts polling again. The button runs a one-off check that only updates the result
 * text. qrcodeKey is the state shared between generation and polling.
 */
package com.xx.blbl.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.model.user.ScanQrModel
import com.xx.blbl.model.user.SignInResultModel
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.util.LogUtil
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.xx.blbl.network.NetResultCallback
import org.greenrobot.eventbus.EventBus
import com.xx.blbl.network.response.BaseResponse
import java.util.Hashtable

class SignInFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_sign_in
    override val isSettingsPage: Boolean = true

    lateinit var imageView: AppCompatImageView
    lateinit var textResult: AppCompatTextView

    /**
     * Stays empty until generation succeeds; pollLoginStatus returns early while it is empty, so
     * the button does nothing before then.
     */
    var qrcodeKey: String = ""
    /**
     * Delay before each automatic poll.
     */
    val pollIntervalMillis: Long = 1500L

    override fun initViews(view: View) {
        val title = getString(R.string.sign_in)
        showText(title)

        imageView = view.findViewById(R.id.imageView)
        textResult = view.findViewById(R.id.text_result)

        // A manual check never reschedules, so the single automatic poll chain is not doubled.
        view.findViewById<AppCompatButton>(R.id.button_check_result).setOnClickListener {
            pollLoginStatus(true)
        }

        generateQrCode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling uiScope drops a pending delayed poll after the view is gone.
        scope.cancel()
        uiScope.cancel()
    }

    fun generateQrCode() {
        networkManager.request(networkManager.api.requestQrCode("https://passport.bilibili.com/x/passport-login/web/qrcode/generate"),
            ScanQrModel::class.java, object : NetResultCallback<BaseResponse> {
                override fun onResponse(result: BaseResponse?) {
                    // The cast matches the ScanQrModel class passed to request.
                    val data = result?.data as ScanQrModel?
                    if (data != null) {
                        // With an empty url the image is left unchanged, yet the key is still
                        // stored and polling starts.
                        if (!TextUtils.isEmpty(data.url)) {
                            Glide.with(AppController.appContext())
                                .load(creatBitmap(data.url))
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(imageView)
                        }
                        qrcodeKey = data.qrcode_key
                        scheduleNextPoll()
                    } else {
                        // With no data only the message is shown and no poll is scheduled.
                        textResult.text = result?.message
                    }
                }

                override fun onFailure(error: Throwable?) {
                    imageView.setImageResource(R.drawable.ic_qr_error)
                    textResult.text = error.toString()
                }
            })
    }

    // Renders the content as a 500x500 black-on-white QR code bitmap
    private fun creatBitmap(content: String?): Bitmap? {
        return try {
            val hints = Hashtable<EncodeHintType, String>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // Each true entry in the 500x500 matrix becomes a black pixel; a matrix whose entries
            // are all false would render as solid white.
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 500, 500, hints)
            val pixels = IntArray(500 * 500)
            for (y in 0 until 500) {
                for (x in 0 until 500) {
                    // The array is row-major, so for example x=3, y=2 lands at index 2*500+3 =
                    // 1003.
                    pixels[y * 500 + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
            // A stride of 500 equals the row width, so rows are packed with no padding.
            bitmap.setPixels(pixels, 0, 500, 0, 0, 500, 500)
            bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

    fun scheduleNextPoll() {
        uiScope.launch {
            // delay suspends the coroutine and does not block the main thread.
            delay(pollIntervalMillis)
            pollLoginStatus(false)
        }
    }

    fun pollLoginStatus(updateResultTextOnly: Boolean) {
        if (TextUtils.isEmpty(qrcodeKey)) return
        // The key is read once, so this request uses the key current at call time.
        val key = qrcodeKey
        networkManager.request(networkManager.api.pollQrCode("https://passport.bilibili.com/x/passport-login/web/qrcode/poll", key),
            SignInResultModel::class.java, object : NetResultCallback<BaseResponse> {
                override fun onResponse(result: BaseResponse?) {
                    val data = result?.data as SignInResultModel?
                    when (data?.code) {
                        0 -> {
                            EventBus.getDefault().post("signIn")
                            LogUtil.log("signIn", "signIn")
                            activity?.onBackPressed()
                        }

                        // QR code expired: request a new one
                        86038 -> generateQrCode()
                        else -> {
                            // Any other code, including missing data, reschedules only during
                            // automatic polling.
                            if (!updateResultTextOnly) {
                                scheduleNextPoll()
                            }
                        }
                    }
                    // A manual check shows the server message for every outcome, including success
                    // and expiry.
                    if (updateResultTextOnly) {
                        textResult.text = data?.message
                    }
                }

                override fun onFailure(error: Throwable?) {
                    // Like an answer, a failed request reschedules only the automatic poll.
                    if (!updateResultTextOnly) scheduleNextPoll()
                    // Failure text is shown for both manual and automatic checks.
                    textResult.text = error?.message
                }
            })
    }
}
