/*
 * Fills the header row of a series page and handles its two buttons. bind shows the cover, title,
 * subtitle and description, chooses which episode the continue button opens, and then calls
 * checkFollowState. checkFollowState asks NetworkManager whether the user follows the season and
 * repaints the follow button through updateFollowButton. Clicking the follow button runs
 * cancelFollow or followSeries, depending on the stored follow flag, and only if TempManager
 * reports a login. The check, follow and cancel requests all set the shared loading flag, every
 * callback clears it, and the click handler ignores clicks while it is set.
 */
package com.xx.blbl.ui.viewHolder.series

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.series.CheckUserSeriesResult
import com.xx.blbl.model.series.EpisodesDetailModel
import com.xx.blbl.model.series.FollowSeriesResult
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.Base2Response
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.ModelTransform
import com.xx.blbl.util.StringUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SeriesHeadViewHolder(
    val view: View,
    onItemClickListener: OnItemClickListener,
    onFocusListener: OnFocusListener
) : RecyclerView.ViewHolder(view), KoinComponent {

    val imageCover: AppCompatImageView = view.findViewById(R.id.imageCover)
    val textTitle: AppCompatTextView = view.findViewById(R.id.textTitle)
    val textSubtitle: AppCompatTextView = view.findViewById(R.id.textSubtitle)
    val textDescription: AppCompatTextView = view.findViewById(R.id.textDescription)
    val textWatchInfo: AppCompatTextView = view.findViewById(R.id.textWatchInfo)
    val imageTop: AppCompatImageView = view.findViewById(R.id.imageTop)
    val buttonContinueWatch: AppCompatButton = view.findViewById(R.id.buttonContinueWatch)
    val buttonFollow: AppCompatButton = view.findViewById(R.id.buttonFollow)

    private val networkManager: NetworkManager by inject()
    private val tempManager: TempManager by inject()

    /**
     * Set by bind. followSeries and cancelFollow do nothing while it is null, and
     * updateFollowButton reads its type.
     */
    private var model: EpisodesDetailModel? = null
    /**
     * Episode that the continue button opens. While it is null, clicking the button does nothing.
     */
    private var watchModel: EpisodeModel? = null
    /**
     * Holds progress.last_time as received. The click multiplies it by 1000, so 95 is passed to
     * clickDetail as 95000.
     */
    private var watchProgress: Long = 0
    /**
     * Local copy of the server's follow flag. It chooses between cancelFollow and followSeries,
     * and it picks the button style.
     */
    private var follow = false
    /**
     * True while a check, follow or cancel request is waiting for its callback.
     */
    private var loading = false

    init {
        buttonContinueWatch.tag = "continueWatch"
        buttonContinueWatch.setOnClickListener { v ->
            watchModel?.let {
                HandleClick.clickDetail(v.context, ModelTransform.episode2Video(it), (watchProgress * 1000))
            }
        }
        // Focus changes on both buttons are forwarded with the holder's bindingAdapterPosition, so
        // the listener can tell which row holds the focus.
        buttonContinueWatch.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener.onFocus(v, this.bindingAdapterPosition, hasFocus)
        }
        buttonFollow.tag = "followSeries"
        buttonFollow.setOnClickListener {
            // Dropping clicks during a request keeps a second follow or cancel from being sent
            // before the first answers. This includes the check started by bind.
            if (loading)
                return@setOnClickListener
            // A user who is not logged in gets the login_error toast, and no request is sent.
            if(!tempManager.isLogin) {
                ToastHandler.showToast(view.context, view.context.getString(R.string.login_error), Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (follow) {
                cancelFollow()
            } else {
                followSeries()
            }
        }
        buttonFollow.setOnFocusChangeListener { v, hasFocus ->
            onFocusListener.onFocus(v, this.bindingAdapterPosition, hasFocus)
        }
    }

    fun bind(model: EpisodesDetailModel) {
        this.model = model
        GlideUtil.showPosterImage(model.cover, imageCover)
        GlideUtil.showImage(model.square_cover, imageTop)
        textTitle.text = model.season_title
        var showSubtitle = ""
        // The subtitle is built from up to three parts, each appended after a " | " separator. For
        // example, a desc of "X" with a score of 9.7 and no stat gives "X | 9.7分".
        model.new_ep?.let {
            showSubtitle += it.desc
        }
        model.rating?.let {
            it.score?.let { score ->
                showSubtitle = "${showSubtitle} | ${score}分"
            }
        }
        model.stat?.let {
            showSubtitle =
                "${showSubtitle} | ${StringUtils.genShowCount(it.views)}次观看 | ${
                    StringUtils.genShowCount(
                        it.danmakus
                    )
                }条弹幕"
        }
        textSubtitle.text = showSubtitle
        textDescription.text = model.evaluate
        // 没有观看进度或剧集列表时，按未观看的状态显示
        model.user_status?.progress?.let { progress ->
            textWatchInfo.visibility = View.VISIBLE
            // Stored so that the continue button can resume from this position.
            watchProgress = progress.last_time
            textWatchInfo.text = textWatchInfo.context.getString(
                R.string.user_watch_observe,
                progress.last_ep_index,
                StringUtils.second2ShowTime(progress.last_time)
            )
            buttonContinueWatch.text = buttonFollow.context.getString(R.string.video_watch_now)
            // Looks for the episode whose id equals last_ep_id. If none matches, watchModel is
            // left as it was.
            model.episodes?.let {
                val result = it.filter {
                    it.id == progress.last_ep_id
                }
                if (result.isNotEmpty()) {
                    watchModel = result.first()
                }
            }
        } ?: run {
            // With no progress, the watch info is hidden, the button uses the plain watch text,
            // and the first episode is chosen when the list is not empty.
            textWatchInfo.visibility = View.GONE
            buttonContinueWatch.text = buttonFollow.context.getString(R.string.video_watch)
            model.episodes?.let {
                if (it.isNotEmpty()) {
                    watchModel = it.first()
                }
            }
        }
        // Every bind starts a fresh follow check, so the button reflects the server and not an
        // earlier bind.
        checkFollowState(model.season_id)
    }

    /**
     * 检查订阅状态
     * @param seasonId 剧集季id
     */
    fun checkFollowState(seasonId: Long) {
        loading = true
        // Passes the season id with null as the second argument. The result is cast to
        // CheckUserSeriesResult.
        networkManager.checkSeriesUserState(seasonId, null, object : NetResultCallback<Base2Response?> {
            override fun onResponse(response: Base2Response?) {
                loading = false
                response?.result?.let {
                    val model = it as CheckUserSeriesResult
                    // Only a follow value of 1 counts as followed. Any other value shows the
                    // not-followed style.
                    follow = model.follow == 1
                    updateFollowButton()
                }
            }

            override fun onFailure(throwable: Throwable?) {
                // On failure, follow and the button keep their previous state. Only loading is
                // cleared, so the button can be clicked again.
                loading = false
            }
        })
    }

    /**
     * 添加订阅
     */
    fun followSeries() {
        model?.let {
            this.loading = true
            networkManager.followSeries(
                it.season_id,
                object : NetResultCallback<Base2Response?> {
                    override fun onResponse(response: Base2Response?) {
                        loading = false
                        response?.result?.let {
                            val model = it as FollowSeriesResult
                            // A non-zero status is treated as a successful follow. The server's
                            // toast text is shown whatever the status.
                            if (model.status != 0) {
                                follow = true
                                updateFollowButton()
                            }
                            ToastHandler.showToast(view.context, model.toast, Toast.LENGTH_SHORT)
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        loading = false
                        // A network failure shows the throwable's message and leaves the follow
                        // state unchanged.
                        ToastHandler.showToast(
                            view.context,
                            throwable?.message.toString(),
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            )
        }
    }

    /**
     * 取消订阅
     */
    fun cancelFollow() {
        model?.let {
            loading = true
            networkManager.cancelFollowSeries(
                it.season_id,
                object : NetResultCallback<Base2Response?> {
                    override fun onResponse(response: Base2Response?) {
                        loading = false
                        response?.result?.let {
                            val model = it as FollowSeriesResult
                            // Here a status of 0 means the cancel worked, which is the reverse of
                            // the check in followSeries.
                            if (model.status == 0) {
                                follow = false
                                updateFollowButton()
                            }
                            ToastHandler.showToast(view.context, model.toast, Toast.LENGTH_SHORT)
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        loading = false
                        ToastHandler.showToast(
                            view.context,
                            throwable?.message.toString(),
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            )
        }
    }

    /**
     * 根据订阅状态改变按钮文本
     */
    fun updateFollowButton() {
        // A model type of 1 switches the button to the like wording instead of the follow wording.
        // With no model, the follow wording is used.
        val isAnim = model?.type == 1

        if (follow) {
            // Followed seasons get the green background. Unfollowed ones get the transparent
            // background.
            buttonFollow.setBackgroundResource(R.drawable.bg_green)
            buttonFollow.text =
                buttonFollow.context.getString(if (isAnim) R.string.series_islike else R.string.series_isfollow)
        } else {
            buttonFollow.setBackgroundResource(R.drawable.bg_transparent)
            buttonFollow.text =
                buttonFollow.context.getString(if (isAnim) R.string.series_like else R.string.series_follow)
        }
    }

    companion object {
        fun newInstance(
            view: View,
            onItemClickListener: OnItemClickListener,
            onFocusListener: OnFocusListener
        ): SeriesHeadViewHolder {
            // Only forwards to the constructor, with the same three arguments.
            return SeriesHeadViewHolder(view, onItemClickListener, onFocusListener)
        }
    }
}
