package com.xx.blbl.ui.dialog

import android.widget.Toast
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.model.user.UserStatModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.MainActivity
import org.greenrobot.eventbus.EventBus

/**
 * Function: 用户信息对话框的网络请求回调
 */
class UserDialogCallback(
    private val dialog: UserProfileDialog,
    private val actionType: Int
) : NetResultCallback<Any> {
    /**
     * The cast is unchecked, so the caller must pair actionType with the matching response type: 0
     * for logout, anything else for user stats.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(data: Any?) {
        when (actionType) {
            0 -> handleLogoutResponse(data as BaseResponse<*>?)
            else -> handleUserStatResponse(data as BaseResponse<UserStatModel>?)
        }
    }

    /**
     * Function: 处理退出登录响应
     */
    private fun handleLogoutResponse(response: BaseResponse<*>?) {
        if (response != null) {
            /**
             * Function: 退出成功，清除账号信息、发送通知并关闭对话框
             */
            if (response.code == 0) {
                // Account data is cleared only when code is 0. A null response or a non-zero code
                // leaves the account as it was and the dialog open; a non-zero code shows its message.
                dialog.accountStore().clear()
                EventBus.getDefault().post("signOut")
                EventBus.getDefault().post("updateUserInfo")
                dialog.dismiss()
            } else {
                ToastHandler.getToastInstance(dialog.context, response.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Function: 处理用户统计信息响应
     */
    private fun handleUserStatResponse(response: BaseResponse<UserStatModel>?) {
        // A null response or null data returns early and leaves the three counters showing their
        // previous text.
        val value = response?.data ?: return
        dialog.textFollowing.text = dialog.textFollowing.context.getString(R.string.dialog_user_profile_following, value.following)
        dialog.textFollower.text = dialog.textFollowing.context.getString(R.string.dialog_user_profile_follower, value.follower)
        dialog.textDynamic.text = dialog.textFollowing.context.getString(R.string.dialog_user_profile_dynamic, value.dynamic_count)
    }

    /**
     * Function: 处理失败
     */
    override fun onFailure(msg: Throwable?) {
        // Only logout failures give feedback. Failures of the user stats request are ignored.
        when (actionType) {
            /**
             * Function: 退出登录失败，显示提示
             */
            0 -> {
                /**
                 * Function: Show a toast when the API fails.
                 */
                val activity = dialog.context
                // The toast shows only while the dialog's context is a MainActivity that is not
                // finishing.
                if (activity is MainActivity && !activity.isFinishing) {
                    ToastHandler.getToastInstance(dialog.context, msg.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // 静默处理用户统计信息的错误
            }
        }
    }
}
