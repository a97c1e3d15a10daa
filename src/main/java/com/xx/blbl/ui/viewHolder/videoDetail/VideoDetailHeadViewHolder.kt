/*
 * Builds the header row of a video detail list and runs the like, coin and favorite actions for
 * it. bind stores the VideoModel and optional playlist, fills the title, cover, description,
 * uploader, stats subtitle and tag chips, and, only when logged in, asks the server for the
 * current like, favorite and coin state. Each state lands in a has* flag and tints its button pink
 * when set or the primary text colour when not. Clicks go through one onClick to like, giveCoin or
 * collection, and long presses open dialogs for the coin count or the target folders. Every action
 * flips its flag only when the response code is 0 and otherwise shows a toast, while one shared
 * loading flag blocks new like, favorite and coin clicks until the pending reply arrives.
 */
package com.xx.blbl.ui.viewHolder.videoDetail

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.common.CheckFavoriteModel
import com.xx.blbl.model.common.CheckGiveCoinModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.detail.VideoDetailModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.FavoriteFoldersWrapper
import com.xx.blbl.util.AbIdTransform
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.PreferenceUtil
import com.xx.blbl.util.StringUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Acts as the click listener for its own buttons so that one onClick dispatches them all.
 * KoinComponent lets the managers below be obtained with by inject().
 */
class VideoDetailHeadViewHolder(
    val view: View,
    onItemClickListener: OnItemClickListener?,
    onFocusListener: OnFocusListener?
) : RecyclerView.ViewHolder(view), KoinComponent, View.OnClickListener {

    /**
     * Each view is looked up once when the holder is constructed. Because each property is typed
     * non-null, a layout that lacks one of these ids fails at construction rather than later in
     * bind.
     */
    private val imageCover: AppCompatImageView = view.findViewById(R.id.image_view_background)
    private val textTitle: AppCompatTextView = view.findViewById(R.id.text_view_title)
    private val textSubtitle: AppCompatTextView = view.findViewById(R.id.text_view_sub_title)
    private val textDescription: AppCompatTextView = view.findViewById(R.id.text_view_desc)
    private val tagContainer: FlexboxLayout = view.findViewById(R.id.flex_box_layout_tag)
    private val textUploaderName: AppCompatTextView = view.findViewById(R.id.text_view_uploader_name)
    private val imageUploaderAvatar: AppCompatImageView = view.findViewById(R.id.image_view_uploader_avatar)
    private val buttonPlay: AppCompatButton = view.findViewById(R.id.button_play)
    private val buttonLike: AppCompatImageView = view.findViewById(R.id.button_like)
    private val buttonCoin: AppCompatImageView = view.findViewById(R.id.button_give_coin)
    private val buttonFavorite: AppCompatImageView = view.findViewById(R.id.button_favorite)
    /**
     * The whole uploader row is the click target, so both the avatar and the name open the user
     * space.
     */
    private val buttonUploader: LinearLayoutCompat = view.findViewById(R.id.linear_layout_uploader)

    /**
     * This is the VideoModel given to bind, and every network action reads aid and bvid from it,
     * not from the VideoDetailModel. While it is null, the play, uploader, like, coin and favorite
     * actions do nothing.
     */
    private var model: VideoModel? = null
    /**
     * The flags start false and are set by the check* responses and by successful actions. They
     * pick each button's tint, and for like and favorite they also choose what the next request
     * asks for.
     */
    private var hasLike = false
    private var hasCollection = false
    private var hasGiveCoin = false
    /**
     * A single flag is shared by like, coin and favorite. It is set true just before a request and
     * cleared in both onResponse and onFailure, so every exit path resets it.
     */
    private var loading = false

    /**
     * Injected lazily, so the manager is resolved on first use rather than at construction.
     */
    private val networkManager: NetworkManager by inject()

    private val tempManager : TempManager by inject()

    /**
     * When present, this list is forwarded to the play click so the detail screen receives the
     * surrounding videos as well.
     */
    private var playlist: List<VideoModel>? = null

    /**
     * Every button gets a string tag and a focus listener. bindingAdapterPosition is read when
     * focus changes, not when the listener is set, so it reports the holder's current position.
     */
    init {
        buttonPlay.tag = "playVideo"
        buttonLike.tag = "like"
        buttonCoin.tag = "coin"
        buttonFavorite.tag = "favorite"
        buttonUploader.tag = "uploader"
        buttonUploader.setOnClickListener(this)
        buttonUploader.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener?.onFocus(v, bindingAdapterPosition, hasFocus)
        }
        buttonPlay.setOnClickListener(this)
        buttonPlay.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener?.onFocus(v, bindingAdapterPosition, hasFocus)
        }
        buttonLike.setOnClickListener(this)
        buttonLike.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener?.onFocus(v, bindingAdapterPosition, hasFocus)
        }
        buttonFavorite.setOnClickListener(this)
        // Returning true consumes the long press, so no ordinary click, which would toggle the
        // favorite, follows it.
        buttonFavorite.setOnLongClickListener { v ->
            chooseFavoriteFolder(v)
            true
        }
        buttonFavorite.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener?.onFocus(v, bindingAdapterPosition, hasFocus)
        }
        buttonCoin.setOnClickListener(this)
        // A long press on coin opens the count dialog instead of sending the stored default count.
        buttonCoin.setOnLongClickListener { v ->
            chooseGiveCoinNumber(v)
            true
        }
        buttonCoin.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener?.onFocus(v, bindingAdapterPosition, hasFocus)
        }
    }
    companion object {
        /**
         * Only forwards its arguments to the constructor.
         */
        fun newInstance(
            view: View,
            onItemClickListener: OnItemClickListener?,
            onFocusListener: OnFocusListener?
        ): VideoDetailHeadViewHolder {
            return VideoDetailHeadViewHolder(view, onItemClickListener, onFocusListener)
        }
    }

    /**
     * Buttons are matched by reference, and a view that is none of the five is ignored.
     */
    override fun onClick(v: View) {
        if (v === buttonFavorite) {
            collection()
        } else if (v == buttonLike) {
            like()
        } else if (v == buttonCoin) {
            giveCoin()
        } else if (v == buttonUploader) {
            // Both the model and its owner must be non-null; the mid and name come from the
            // VideoModel's owner.
            model?.let {
                it.owner?.let { uploader ->
                    HandleClick.clickUserSpace(
                        v.context,
                        uploader.mid,
                        uploader.name,
                    )
                }
            }
        } else if (v === buttonPlay) {
            model?.let {
                // Copying the mutable property into a local allows a smart cast, so the null check
                // and the use see the same list even if bind runs again.
                val playlist : List<VideoModel>? = playlist
                if (playlist != null) {
                    HandleClick.clickDetail(v.context, it, playlist, false)
                } else {
                    HandleClick.clickDetail(v.context, it)
                }
            }
        }
    }

    /**
     * model and playlist are replaced on every call, even when detailModel.view is null. The text,
     * cover, subtitle and state checks run only when view is non-null, and the tags only when tag
     * is non-null.
     */
    fun bind(detailModel: VideoDetailModel, videoModel: VideoModel?, playlist: List<VideoModel>?) {
        this.model = videoModel
        this.playlist = playlist
        detailModel.view?.let { model ->
            // 设置视频标题
            textTitle.text = model.title
            // 加载视频封面
            GlideUtil.showDetailImage(model.pic, imageCover)
            // TextUtils.isEmpty is true for both null and "", and either one hides the description
            // row entirely.
            if (TextUtils.isEmpty(model.desc)) {
                textDescription.visibility = View.GONE
            } else {
                textDescription.visibility = View.VISIBLE
                // 设置视频简介
                textDescription.text = model.desc
            }

            model.owner?.let {
                // 设置用户名称
                textUploaderName.text = it.name
                // 设置用户头像
                GlideUtil.showAvatarImage(it.face, imageUploaderAvatar, false)
            }

            // The subtitle joins six localized pieces with " · ": publish date, plays, danmaku,
            // likes, coins and favorites, each count shortened by StringUtils.genShowCount. It is
            // left untouched when stat is null.
            model.stat?.let { stat ->
                // 设置副标题
                textSubtitle.text = String.format(
                    "%s · %s · %s · %s · %s · %s",
                    textSubtitle.context.getString(
                        R.string.publish_with_time,
                        StringUtils.getShowDate4Player(model.pubdate)
                    ),
                    textSubtitle.context.getString(
                        R.string.play_count,
                        StringUtils.genShowCount(stat.view)
                    ),
                    textSubtitle.context.getString(
                        R.string.op_danmaku,
                        StringUtils.genShowCount(
                            stat.danmaku
                        )
                    ),
                    textSubtitle.context.getString(
                        R.string.label_like_count,
                        StringUtils.genShowCount(stat.like)
                    ),
                    textSubtitle.context.getString(
                        R.string.label_coin_count,
                        StringUtils.genShowCount(
                            stat.coin
                        )
                    ),
                    textSubtitle.context.getString(
                        R.string.label_collect_count,
                        StringUtils.genShowCount(
                            stat.favorite
                        )
                    )
                )
            }
            // This runs after the model field has been set above, so the three checks query the
            // aid and bvid of the videoModel argument.
            checkState()
        }

        detailModel.tag?.let { tags ->
            // 添加标签
            tagContainer.removeAllViews()
            for (i in tags.indices) {
                val item = tags[i]
                // Topic and bgm tags get no chip. For example, tags of types [normal, topic,
                // normal] yield two chips.
                if (item.tag_type == "topic" || item.tag_type == "bgm") {
                    continue
                }
                // Each chip is a plain TextView built in code, so its styling is set here and not
                // in a layout file.
                val tv = TextView(tagContainer.context).apply {
                    this.text = item.tag_name
                    // The chip's view tag holds the tag_id. Its click handler uses the captured
                    // item and does not read this tag back.
                    this.tag = item.tag_id
                    // The chip is made focusable and clickable so it can take focus and react to
                    // key presses as well as touch.
                    this.isFocusable = true
                    this.isClickable = true
                    tagContainer.context.resources?.let{res->
                        setTextColor(ContextCompat.getColor(view.context, R.color.glass_text_primary))
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.c_13))
                        val layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
                        // Margins and padding are raw pixel values, not dp. getDimension already
                        // returns pixels, which is why the text size uses COMPLEX_UNIT_PX.
                        layoutParams.setMargins(0, 0, 20, 15)
                        this.layoutParams = layoutParams
                        setPadding(20, 10, 20, 10)
                    }
                    setBackgroundResource(R.drawable.input_bg)
                    // The click passes the chip's id, type and name, captured from this loop's
                    // item.
                    setOnClickListener { v ->
                        HandleClick.clickTag(v.context, item.tag_id, item.tag_type, item.tag_name)
                    }
                }
                tagContainer.addView(tv)
            }
        }
    }

    /**
     * The three requests are independent and may answer in any order. Each one writes only its own
     * flag and button, so the order does not matter.
     */
    private fun checkState() {
        // 只有在登录状态才进行检查
        if (tempManager.isLogin) {
            checkLike()
            checkCollection()
            checkCoin()
        }
    }

    // 设置点赞状态
    private fun checkLike() {
        model?.let {
            // The request sends both aid and bvid from the bound model.
            networkManager.hasLike(it.aid, it.bvid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        // The data is cast to Int?, and only a value of 1 counts as liked. A null
                        // response, null data or any other number counts as not liked, while data
                        // of a non-Int type would make the cast throw.
                        val result: Boolean = (response?.data as Int?) == 1
                        if (result) {
                            hasLike = true
                            buttonLike.setColorFilter(
                                ContextCompat.getColor(
                                    view.context,
                                    R.color.glass_pink
                                )
                            )
                        } else {
                            hasLike = false
                            buttonLike.setColorFilter(
                                ContextCompat.getColor(
                                    view.context,
                                    R.color.glass_text_primary
                                )
                            )
                        }
                    }

                    // On failure the flag and tint keep their previous values.
                    override fun onFailure(throwable: Throwable?) {
                    }
                })
        }
    }

    // 设置收藏状态
    private fun checkCollection() {
        model?.let {
            networkManager.hasCollection(it.aid, it.bvid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        // Only favoured == true counts. A null response, null data, or favoured
                        // false or null all leave the video shown as not favorited.
                        val favorite: Boolean =
                            (response?.data as CheckFavoriteModel?)?.favoured == true
                        if (favorite) {
                            hasCollection = true
                            buttonFavorite.setColorFilter(
                                ContextCompat.getColor(
                                    buttonFavorite.context,
                                    R.color.glass_pink
                                )
                            )
                        } else {
                            hasCollection = false
                            buttonFavorite.setColorFilter(
                                ContextCompat.getColor(
                                    view.context,
                                    R.color.glass_text_primary
                                )
                            )
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                })
        }
    }

    // 设置投币状态
    private fun checkCoin() {
        model?.let {
            networkManager.hasGiveCoin(it.aid, it.bvid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        // A multiply of 1 or 2 counts as coins given, while 0, any other number or
                        // null data counts as none.
                        val coin: Boolean =
                            (response?.data as CheckGiveCoinModel?)?.multiply == 1 || (response?.data as CheckGiveCoinModel?)?.multiply == 2
                        if (coin) {
                            hasGiveCoin = true
                            buttonCoin.setColorFilter(
                                ContextCompat.getColor(
                                    buttonCoin.context,
                                    R.color.glass_pink
                                )
                            )
                        } else {
                            hasGiveCoin = false
                            buttonCoin.setColorFilter(
                                ContextCompat.getColor(
                                    view.context,
                                    R.color.glass_text_primary
                                )
                            )
                        }
                    }

                    // On failure the coin state stays as it was.
                    override fun onFailure(throwable: Throwable?) {
                    }
                })
        }
    }

    // 点赞视频
    private fun like() {
        // While a reply is awaited a click sends nothing, so the state can't flip twice.
        if (loading) return
        model?.let {
            loading = true
            // The third argument is 2 when hasLike is already true and 1 otherwise. loading
            // becomes true only when a model exists, because it is set inside let.
            networkManager.like(it.aid, it.bvid, if (hasLike) 2 else 1,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        loading = false
                        // Only code 0 flips the state, and it flips relative to hasLike as read at
                        // response time. For example, with hasLike false, a success sets it true
                        // and tints the button pink.
                        if (response?.code == 0) {
                            if (hasLike) {
                                hasLike = false
                                buttonLike.setColorFilter(
                                    ContextCompat.getColor(
                                        view.context,
                                        R.color.glass_text_primary
                                    )
                                )
                            } else {
                                hasLike = true
                                buttonLike.setColorFilter(
                                    ContextCompat.getColor(
                                        buttonLike.context,
                                        R.color.glass_pink
                                    )
                                )
                            }
                        } else {
                            // On a non-zero code the flag and tint stay put. A null response shows
                            // the text "null", since toString on a null reference returns that
                            // string.
                            ToastHandler.getToastInstance(buttonLike.context, response?.message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ToastHandler.getToastInstance(buttonLike.context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                        // loading is cleared here as well, so a failed request does not lock the
                        // like, coin and favorite buttons.
                        loading = false
                    }
                })
        }
    }

    //给视频投币
    private fun giveCoin() {
        // 已经投过币的就不能投了
        if (hasGiveCoin || loading) {
            return
        }
        model?.let {
            loading = true
            // The count comes from the "giveCoinNumber" preference, with 2 as the default when it
            // is unset. The long-press dialog sends its own choice and does not write this
            // preference.
            val num: Int = PreferenceUtil.getInt(view.context, "giveCoinNumber", 2)
            networkManager.giveCoin(it.aid, it.bvid, num,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        loading = false
                        if (response?.code == 0) {
                            // A successful coin sets hasGiveCoin, which from then on makes a plain
                            // coin click return at once.
                            hasGiveCoin = true
                            buttonCoin.setColorFilter(
                                ContextCompat.getColor(
                                    buttonCoin.context,
                                    R.color.glass_pink
                                )
                            )
                            // A successful coin also marks the video as liked locally, with no
                            // separate like request, so both buttons turn pink together.
                            hasLike = true
                            buttonLike.setColorFilter(
                                ContextCompat.getColor(
                                    buttonLike.context,
                                    R.color.glass_pink
                                )
                            )
                        } else {
                            ToastHandler.getToastInstance(buttonCoin.context, response?.message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ToastHandler.getToastInstance(buttonCoin.context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                        loading = false
                    }
                })
        }
    }

    // 收藏视频
    private fun collection() {
        // While a reply is awaited a click sends nothing, so the state can't flip twice.
        if (loading) return
        model?.let {
            loading = true
            // When aid is 0 and bvid is non-empty, aid is computed from bvid and written back onto
            // the model, so later requests reuse it.
            if (it.aid == 0L && !TextUtils.isEmpty(it.bvid)) {
                it.aid = AbIdTransform.bv2av(it.bvid!!)
            }
            // The request asks for !hasCollection and targets only the default folder id,
            // converted to a string.
            networkManager.collection(it.aid, !hasCollection,
                tempManager.defaultFavoriteFolderId.toString(),
                object :
                    NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        loading = false
                        if (response?.code == 0) {
                            if (hasCollection) {
                                hasCollection = false
                                buttonFavorite.setColorFilter(
                                    ContextCompat.getColor(
                                        view.context,
                                        R.color.glass_text_primary
                                    )
                                )
                            } else {
                                hasCollection = true
                                buttonFavorite.setColorFilter(
                                    ContextCompat.getColor(
                                        buttonFavorite.context,
                                        R.color.glass_pink
                                    )
                                )
                            }
                        } else {
                            ToastHandler.getToastInstance(buttonFavorite.context, response?.message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ToastHandler.getToastInstance(buttonFavorite.context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                        loading = false
                    }
                })
        }
    }

    // 长按投币按钮后，选择是要投1个币还是2个币
    private fun chooseGiveCoinNumber(view: View) {
        // num starts at 2 to match the preselected index 1. A choice at index 0 gives 1 and any
        // other index gives 2, so picking the first entry sends one coin.
        var num = 2
        val strings: Array<String> = view.context.resources.getStringArray(R.array.giveCoinNumber)
        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(R.string.select_result)
        builder.setSingleChoiceItems(strings, 1) { _, which ->
            num = if (which == 0) 1 else 2
        }
        // Confirming sends the chosen num directly from this dialog, without passing through
        // giveCoin.
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            model?.let {
                loading = true
                networkManager.giveCoin(it.aid, it.bvid, num,
                    object : NetResultCallback<BaseResponse> {
                        override fun onResponse(response: BaseResponse?) {
                            loading = false
                            if (response?.code == 0) {
                                // On success this path applies the same updates as giveCoin: it
                                // sets the coin flag and also sets the like flag, tinting both
                                // buttons pink.
                                hasGiveCoin = true
                                buttonCoin.setColorFilter(
                                    ContextCompat.getColor(
                                        buttonCoin.context,
                                        R.color.glass_pink
                                    )
                                )
                                hasLike = true
                                buttonLike.setColorFilter(
                                    ContextCompat.getColor(
                                        buttonLike.context,
                                        R.color.glass_pink
                                    )
                                )
                                // The dialog is dismissed from the network callback, and only when
                                // the response code is 0.
                                dialog?.dismiss()
                            } else {
                                ToastHandler.getToastInstance(buttonLike.context, response?.message.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onFailure(throwable: Throwable?) {
                            ToastHandler.getToastInstance(buttonLike.context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                            loading = false
                        }
                    })
            }
        }
        // Cancel only closes the dialog, so no request is sent and no state changes.
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog?.dismiss()
        }
        builder.show()
    }

    /**
     * The user's folders are fetched first, using tempManager.userMid, and the dialog is built
     * only after they arrive.
     */
    private fun chooseFavoriteFolder(view: View) {
        networkManager.getFavoriteFolders(tempManager.userMid,
            object : NetResultCallback<BaseResponse> {
                override fun onResponse(response: BaseResponse?) {
                    response?.let {
                        val folderLists =
                            response.data as FavoriteFoldersWrapper?
                        val list = folderLists?.list
                        // A null or empty folder list ends the flow silently, with no dialog and
                        // no toast.
                        if (list == null || list.isEmpty()) {
                            return
                        }
                        // The titles are collected in list order, so a dialog index maps straight
                        // to the same index in list.
                        val strings: MutableList<String?> = ArrayList()
                        for (item in list) {
                            strings.add(item.title)
                        }
                        // 默认就是选中第一个
                        val booleans = BooleanArray(strings.size)
                        // The first folder starts checked, and index 0 is seeded into checkedIds
                        // so the list matches the dialog's initial state.
                        booleans[0] = true
                        // 选中的收藏夹的位置列表
                        val checkedIds: MutableList<Int> = ArrayList()
                        checkedIds.add(0)
                        val builder = AlertDialog.Builder(view.context)
                        builder.setTitle(R.string.collect_to)
                        builder.setMultiChoiceItems(
                            strings.toTypedArray<CharSequence?>(), booleans
                        ) { _, which, isChecked ->
                            if (isChecked) {
                                // checkedIds keeps indices in the order they were ticked. remove
                                // takes out the value, not the position, so checking 2 and then
                                // unchecking 0 leaves [2].
                                checkedIds.add(which)
                            } else {
                                checkedIds.remove(which)
                            }
                        }
                        builder.setPositiveButton(R.string.ok) { dialog, _ ->
                            model?.let {
                                loading = true
                                // The same derivation as in collection fills aid from bvid when
                                // aid is 0.
                                if (it.aid == 0L && !TextUtils.isEmpty(it.bvid)) {
                                    it.aid = AbIdTransform.bv2av(it.bvid!!)
                                }
                                var ids = ""
                                var i = 0
                                // The selected folder ids are joined with commas in checkedIds
                                // order, and indices outside list are skipped. For example,
                                // checkedIds [0, 2] with folder ids 11, 22, 33 yields "11,33".
                                for (index in checkedIds) {
                                    val position = i
                                    i++
                                    if (index < 0 || index >= list.size) {
                                        continue
                                    }
                                    ids += list[index].id
                                    if (position != checkedIds.size - 1) {
                                        ids += ","
                                    }
                                }
                                // Every selected folder gets the same direction, !hasCollection,
                                // and a success flips the single hasCollection flag.
                                networkManager.collection(it.aid, !hasCollection, ids,
                                    object :
                                        NetResultCallback<BaseResponse> {
                                        override fun onResponse(response: BaseResponse?) {
                                            loading = false
                                            if (response?.code == 0) {
                                                if (hasCollection) {
                                                    hasCollection = false
                                                    buttonFavorite.setColorFilter(
                                                        ContextCompat.getColor(
                                                            this@VideoDetailHeadViewHolder.view.context,
                                                            R.color.glass_text_primary
                                                        )
                                                    )
                                                } else {
                                                    hasCollection = true
                                                    buttonFavorite.setColorFilter(
                                                        ContextCompat.getColor(
                                                            buttonFavorite.context,
                                                            R.color.glass_pink
                                                        )
                                                    )
                                                }
                                            } else {
                                                // On a non-zero code the toast shows the server
                                                // message, and the favorite state stays as it was.
                                                ToastHandler.getToastInstance(buttonFavorite.context, response?.message.toString(), Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                        override fun onFailure(throwable: Throwable?) {
                                            ToastHandler.getToastInstance(buttonFavorite.context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                                            loading = false
                                        }
                                    })
                            }
                            // The dialog closes right after the request is sent, without waiting
                            // for the reply.
                            dialog.dismiss()
                        }
                        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog?.dismiss()
                        }
                        builder.show()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    // A failure to fetch the folders only shows a toast, and no dialog appears.
                    ToastHandler.showToast(view.context, throwable?.message.toString(), Toast.LENGTH_SHORT)
                }
            })
    }
}
