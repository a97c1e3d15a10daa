/*
 * Shows a user's space header (name, avatar, top photo, sign) and a follow button that reflects
 * and toggles the relation to that user. bind sets the name, then, for a non-empty mid, starts two
 * independent requests: the relation check sets the button and followState, and the space request
 * fills the images and text. followState is shared by the check, the redraw and the click handler:
 * -1 until the check answers, 0 when not followed, 1 when followed. Clicks are ignored until the
 * check answers, and each successful toggle flips the state and redraws the button. Focus changes
 * on the button go to the listener with the holder's adapter position.
 */
package com.xx.blbl.ui.viewHolder.user

import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.model.user.CheckRelationModel
import com.xx.blbl.model.user.UserSpaceInfo
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseBaseResponse
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.util.GlideUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UserSpaceHeadViewHolder(val view: View,onFocusListener: OnFocusListener):RecyclerView.ViewHolder(view),
    KoinComponent {
    /**
     * Resolved lazily through Koin on first use, which is the first bind with a non-empty mid.
     */
    private val networkManager: NetworkManager by inject<NetworkManager>()
    val imageTop: AppCompatImageView = view.findViewById(R.id.image_top)
    val imageAvatar:AppCompatImageView = view.findViewById(R.id.imageAvatar)
    val textTitle:AppCompatTextView = view.findViewById(R.id.textTitle)
    val textSub:AppCompatTextView = view.findViewById(R.id.textSub)
    val buttonFollow:AppCompatButton = view.findViewById(R.id.button_follow)
    /**
     * -1 means unknown, 0 not followed and 1 followed; follow uses it both as a guard and to pick
     * the action.
     */
    var followState = -1
    /**
     * Set only by bind with a non-empty mid, so an empty mid keeps the previous user's value.
     */
    var mid = ""
    init {
        buttonFollow.tag = "follow"
        buttonFollow.setOnClickListener {
            follow()
        }
        buttonFollow.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener.onFocus(v,bindingAdapterPosition,hasFocus)
        }
    }
    fun bind(mid:String, name:String) {
        textTitle.text = name
        // An empty mid stops after the title, so followState, the images and the sign keep their
        // previous values.
        if (TextUtils.isEmpty(mid)) {
            return
        }
        this.mid = mid
        // The last user's state is no answer for this one: follow waits for the new check.
        followState = -1
        checkRelation(mid)
        // A failure is silent and leaves the previous avatar, top photo and sign showing. On
        // success the server's name replaces the name passed in.
        networkManager.getUserSpace(mid,object : NetResultCallback<BaseResponse> {
            override fun onFailure(throwable: Throwable?) {

            }

            override fun onResponse(response: BaseResponse?) {
                if (response != null) {
                    (response.data as UserSpaceInfo?)?.let {
                        GlideUtil.showAvatarImage(it.face,imageAvatar)
                        Glide.with(AppController.instance)
                            .load(it.top_photo)
                            .into(imageTop)
                        textTitle.text = it.name
                        textSub.text = it.sign
                    }
                }
            }

        })
    }

    fun checkRelation(mid: String) {
        networkManager.checkUserRelation(mid,object : NetResultCallback<BaseResponse> {
            override fun onFailure(throwable: Throwable?) {
                ToastHandler.showToast(view.context,throwable?.message.toString(), Toast.LENGTH_SHORT)
            }

            override fun onResponse(response: BaseResponse?) {
                // A null response or attribute falls through to the not-followed state. onFailure
                // leaves followState unchanged and tells why.
                setFollowButtonState((response?.data as CheckRelationModel?)?.attribute)
            }

        })
    }
    /**
     * Attribute 2 and attribute 6 both count as followed and get the gray stroke, with the
     * follow_e and mutual_follow labels respectively. Every other value, including null, shows the
     * follow label on a solid blue background.
     */
    private fun setFollowButtonState(state: Int?) {
        when(state) {
            2 -> {
                buttonFollow.text = view.context.getString(R.string.follow_e)
                buttonFollow.setBackgroundResource(R.drawable.ic_stroke_gray)
                followState = 1
            }
            6 -> {
                buttonFollow.text = view.context.getString(R.string.mutual_follow)
                buttonFollow.setBackgroundResource(R.drawable.ic_stroke_gray)
                followState = 1
            }
            else -> {
                buttonFollow.text = view.context.getString(R.string.follow)
                buttonFollow.setBackgroundResource(R.drawable.ic_solid_play_blue)
                followState = 0
            }
        }
    }
    private fun follow() {

        // Guards against clicks before the relation check answers and before any user is bound.
        if (followState==-1 || TextUtils.isEmpty(mid)) {
            return
        }
        // The action is 2 while followed and 1 otherwise. Example: followState 1 sends 2, and on
        // success the state becomes 0 and the button shows follow.
        networkManager.userRelationModify(mid,if (followState==1) 2 else 1,object :
            NetResultCallback<BaseBaseResponse> {
            override fun onFailure(throwable: Throwable?) {
                ToastHandler.showToast(view.context,throwable?.message.toString(), Toast.LENGTH_SHORT)
            }

            override fun onResponse(response: BaseBaseResponse?) {
                if (response != null && response.code==0) {
                    followState = if (followState==1) 0 else 1
                    // Only 2 or 0 are passed, so after a toggle a mutual follow is shown as
                    // follow_e, not mutual_follow.
                    setFollowButtonState(if (followState==1) 2 else 0)
                }else {
                    // A non-zero code shows the server message and leaves followState and the
                    // button unchanged.
                    ToastHandler.showToast(view.context,response?.message.toString(), Toast.LENGTH_SHORT)
                }
            }

        })
    }
    companion object {
        /**
         * Builds the holder and wires the follow button's click and focus listeners in the
         * constructor.
         */
        fun newInstance(view: View,onFocusListener: OnFocusListener):UserSpaceHeadViewHolder {
            return UserSpaceHeadViewHolder(view,onFocusListener)
        }
    }

}
