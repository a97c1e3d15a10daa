/*
 * Draws one favorite folder row with its title, item count and cover, and reports clicks and focus
 * gains with the row's adapter position. When the folder has no cover URL but holds content, bind
 * asks NetworkManager for the folder detail. The callback stores the returned cover in preferences
 * under a key built from the folder id. It draws the cover only if the row still shows the same
 * folder object. The folder field is the state that bind and this async callback share.
 */
package com.xx.blbl.ui.viewHolder

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.favorite.FavoriteFolderModel
import com.xx.blbl.model.favorite.FolderDetailModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FavoriteFolderViewHolder private constructor(
    itemView: View,
    onItemClick: OnItemClickListener,
    onFocusListener: OnFocusListener?
) :
    RecyclerView.ViewHolder(itemView), KoinComponent {
    val imageView: AppCompatImageView = itemView.findViewById(R.id.imageView)
    val textView: AppCompatTextView = itemView.findViewById(R.id.textView)
    val textSubView: AppCompatTextView = itemView.findViewById(R.id.textSubView)
    val clickView: ConstraintLayout = itemView.findViewById(R.id.clickView)
    private val networkManager: NetworkManager by inject()
    // The folder bound last: a detail reply for a folder that this row no longer shows is not drawn.
    private var folder: FavoriteFolderModel? = null

    init {
        clickView.setOnClickListener {
            // The position is read when the click happens, so it follows any moves made after the
            // holder was created.
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        onFocusListener?.let {
            // Only focus gains are passed on, so the listener always receives hasFocus as true.
            clickView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
                }
            }
        }
    }

    fun bind(model: FavoriteFolderModel) {
        folder = model
        textView.text = model.title
        // A media_count of 12 gives the text 12个内容.
        textSubView.text = String.format("%d个内容", model.media_count)
        if (TextUtils.isEmpty(model.imageUrl)) {
            // No cover yet: the last folder's goes, and the folder detail is loaded to get one and
            // cache it
            Glide.with(AppController.instance).clear(imageView)
            // An empty folder sends no request and keeps the cleared image.
            if (model.media_count > 0) {
                networkManager.getFavoriteDetail(
                    model.id,
                    object : NetResultCallback<BaseResponse> {
                    // The cover is saved before the identity check, so it is stored even when this
                    // row has since been bound to another folder.
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as FolderDetailModel?)?.let { detail ->
                                PreferenceUtil.putString(
                                    AppController.instance,
                                    "fav${detail.id}", detail.cover
                                )
                            if (folder === model) GlideUtil.showCellImage(detail.cover, imageView)
                        }
                    }

                    // A failed request leaves the cleared image in place.
                    override fun onFailure(throwable: Throwable?) {
                    }

                }
                )
            }
        } else {
            GlideUtil.showCellImage(model.imageUrl, imageView)
        }
    }

    companion object {
        fun newInstance(view: View, onItemClick: OnItemClickListener): FavoriteFolderViewHolder {
            return FavoriteFolderViewHolder(view, onItemClick, null)
        }
    }

}
