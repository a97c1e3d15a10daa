/*
 * Shows the signed-in user's profile in a dialog and lets them open their space, their following
 * or follower lists, or sign out. Construction does all the setup: the init block removes the
 * title, inflates and binds the layout, wires the clicks and fills the views, all before the
 * dialog is shown. Name, VIP, level, coin and avatar come at once from values cached in
 * TempManager, while the following, follower and dynamic counts arrive later from NetworkManager.
 * Sign-out goes through the network, and only a success clears the cached user and broadcasts the
 * change on EventBus.
 */
package com.xx.blbl.ui.dialog

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.model.user.UserStatModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.HandleClick
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Injected through Koin, so both managers are looked up from the container when first used.
 */
class UserInfoDialog(context: Context, themeResId: Int) : AppCompatDialog(
    context,
    themeResId
), KoinComponent {
    /**
     * Bound once in initView during construction; reading any of these view fields before the init
     * block has run throws.
     */
    lateinit var buttonSignOut: AppCompatTextView
    lateinit var buttonMySpace: AppCompatTextView
    lateinit var textFollowing: AppCompatTextView
    lateinit var textFollower: AppCompatTextView
    lateinit var textDynamic: AppCompatTextView
    lateinit var textCoin: AppCompatTextView
    lateinit var textLevel: AppCompatTextView
    lateinit var textName: AppCompatTextView
    lateinit var textVip: AppCompatTextView
    lateinit var imageAvatar: AppCompatImageView

    // 懒加载注入
    private val networkManager: NetworkManager by inject()
    private val tempManager: TempManager by inject()

    /**
     * Convenience constructor that uses the MyDialog style.
     */
    constructor(context: Context) :this(context,R.style.MyDialog)

    init {
        // requestWindowFeature only works before content is set, so it has to come before
        // initView, which calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE) // 去掉标题
        initView()
        setCanceledOnTouchOutside(true) // 点击弹窗以外区域关闭

    }

    private fun initView() {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        val view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_user_info, null)

        imageAvatar =
            view.findViewById<AppCompatImageView>(R.id.image_dialog_user_info_avatar)
        textName = view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_name)
        textVip = view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_vip)
        textLevel = view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_level)
        textCoin = view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_coin)
        textFollowing =
            view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_following)
        textFollower =
            view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_follower)
        textDynamic = view.findViewById<AppCompatTextView>(R.id.text_dialog_user_info_dynamic)
        buttonSignOut =
            view.findViewById<AppCompatTextView>(R.id.button_dialog_user_info_sign_out)
        buttonMySpace =
            view.findViewById<AppCompatTextView>(R.id.button_dialog_user_info_my_space)

        // Sign-out keeps the dialog open until the server answers; see signOut.
        buttonSignOut.setOnClickListener { this.signOut() }
        buttonMySpace.setOnClickListener {
            // Dialog wraps the context it is given, so the handlers pass the wrapper's base
            // context to HandleClick. If getContext() is not a ContextWrapper, the click does
            // nothing and the dialog stays open.
            if (getContext() is ContextWrapper) {
                this.dismiss()
                HandleClick.clickUserSpace(
                    (getContext() as ContextWrapper).baseContext,
                    tempManager.userMid.toString(),
                    tempManager.nickname
                )
            }
        }
        textFollowing.setOnClickListener {
            if (getContext() is ContextWrapper) {
                this.dismiss()
                // The following and follower handlers differ only in the last argument passed
                // here.
                HandleClick.clickFollowingFollower(
                    (getContext() as ContextWrapper).baseContext,
                    tempManager.userMid.toString(),
                    0
                )
            }
        }
        textFollower.setOnClickListener {
            if (getContext() is ContextWrapper) {
                this.dismiss()
                HandleClick.clickFollowingFollower(
                    (getContext() as ContextWrapper).baseContext,
                    tempManager.userMid.toString(),
                    1
                )
            }
        }

        this.setContentView(
            view
        )

        // Runs while the dialog is still being built, so cached values are in place before show().
        updateInfo()
    }

    /**
     * Cached fields are set at once; the three counts keep the layout's text until the request
     * returns. A null response, null data or a failure leaves them untouched.
     */
    private fun updateInfo() {
        GlideUtil.showAvatarImage(tempManager.avatar, imageAvatar)
        this.textName.text = tempManager.nickname
        this.textVip.text = tempManager.userVip
        // The level and the coin balance are put into formatted string resources and are not shown
        // as raw values.
        this.textLevel.text = this.textLevel.context.getString(R.string.dialog_user_level, tempManager.userLevel)
        this.textCoin.text = this.textCoin.context.getString(R.string.dialog_user_coin, tempManager.coinBalance)

        networkManager.getUserStat(object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                if (response != null) {
                    val data = response.data as UserStatModel?
                    if (data != null) {
                        this@UserInfoDialog.textFollowing.text =
                            this@UserInfoDialog.textFollowing.context.getString(
                                R.string.dialog_user_following,
                                data.following
                            )
                        this@UserInfoDialog.textFollower.text =
                            this@UserInfoDialog.textFollowing.context.getString(
                                R.string.dialog_user_follower,
                                data.follower
                            )
                        this@UserInfoDialog.textDynamic.text =
                            this@UserInfoDialog.textFollowing.context.getString(
                                R.string.dialog_user_dynamic,
                                data.dynamic_count
                            )
                    }
                }
            }

            override fun onFailure(throwable: Throwable?) {
            }
        })
    }

    /**
     * Public so other code can sign out through the dialog as well as through the button.
     */
    fun signOut() {
        networkManager.signOut(object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                if (response != null) {
                    // Only code 0 signs out. Any other code leaves the user info in place and the
                    // dialog open, with the server's message.
                    if (response.code == 0) {
                        // Cache is cleared before the events are posted, so subscribers reacting
                        // to "signOut" and then "updateUserInfo" already read the cleared state.
                        tempManager.clearUserInfo()
                        EventBus.getDefault().post("signOut")
                        EventBus.getDefault().post("updateUserInfo")
                        this@UserInfoDialog.dismiss()
                    } else {
                        ToastHandler.getToastInstance(context, response.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(throwable: Throwable?) {
                // A failure only shows a toast when the base context is a MainActivity that is not
                // finishing; otherwise it is silent and the dialog stays open.
                val context = (this@UserInfoDialog.getContext() as? ContextWrapper)?.baseContext
                if (context is MainActivity) {
                    if ((!context.isFinishing)) {
                        ToastHandler.getToastInstance(context, throwable.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })
    }
}
