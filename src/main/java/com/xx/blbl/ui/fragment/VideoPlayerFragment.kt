/*
 * Plays an on-demand video or a live stream in an ExoPlayer and keeps the player's overlays in
 * step with it: titles, subtitles, danmaku, next-item preview, related videos, interaction choices
 * and a clock. onCreate copies the arguments into the shared VideoPlayerPresenter, and
 * onViewCreated binds the views, routes every MyPlayerView setting and button callback to a
 * presenter action or dialog, then calls presenter.getVideo. The presenter calls back into
 * buildPlay or buildPlayLive, the title updaters, setSubtitles, setDmItem and setRelated.
 * buildPlay builds the media source from separate DASH video and audio URLs or from clipped backup
 * segments, then restarts a 500 ms polling runnable. The player is created on start and released
 * on stop, with the position saved in presenter.videoStartPosition so the rebuild resumes there.
 */
package com.xx.blbl.ui.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextClock
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ClippingMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.dm.DmModel
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.interaction.InteractionEdgeQuestionChoiceModel
import com.xx.blbl.model.interaction.InteractionModel
import com.xx.blbl.model.live.LiveQuality
import com.xx.blbl.model.player.PlayInfoModel
import com.xx.blbl.model.player.VideoCodecEnum
import com.xx.blbl.model.series.UgcSeriesModel
import com.xx.blbl.model.subtitle.SubtitleInfoModel
import com.xx.blbl.model.user.OwnerModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.model.video.quality.AudioQuality
import com.xx.blbl.model.video.quality.VideoQuality
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.adapter.RelatedVideoAdapter
import com.xx.blbl.ui.dialog.ChooseEpisodeDialog
import com.xx.blbl.ui.dialog.ChoosePvDialog
import com.xx.blbl.ui.dialog.ChooseUgcEpisodeDialog
import com.xx.blbl.ui.dialog.MoreActionDialog
import com.xx.blbl.ui.dialog.UploaderDetailDialog
import com.xx.blbl.ui.dialog.VideoInfoDialog
import com.xx.blbl.ui.fragment.presenter.VideoPlayerPresenter
import com.xx.blbl.ui.view.exoplayer.DebugTextViewHelper
import com.xx.blbl.ui.view.exoplayer.MyPlayerView
import com.xx.blbl.ui.view.exoplayer.OnPlayerSettingChange
import com.xx.blbl.ui.view.exoplayer.OnVideoSettingChangeListener
import com.xx.blbl.ui.view.interaction.InteractionVideoHandleView
import com.xx.blbl.ui.view.interaction.InteractionViewCallback
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.ModelTransform
import com.xx.blbl.util.StringUtils

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.getKoinScope

@SuppressLint("UnsafeOptInUsageError")
class VideoPlayerFragment : Fragment() {
    /**
     * View and player references are nullable because they exist only between onViewCreated and
     * onDestroyView, which sets most of them back to null.
     */
    var playerView: MyPlayerView? = null
    /**
     * Created lazily by buildPlay or buildPlayLive only while null, and nulled by releasePlayer,
     * so the next start builds a fresh instance.
     */
    var player: ExoPlayer? = null
    /**
     * Set only when presenter.inDebug is on; it is stopped together with the player in
     * releasePlayer and onDestroyView.
     */
    var debugTextHelper: DebugTextViewHelper? = null
    /**
     * Set only by exitNow; once true, onBackPress skips the restart, panel, controller and
     * double-press steps and returns false at once.
     */
    var exitImmediately: Boolean = false  // 控制是否立即退出（不弹出 Toast）
    /**
     * Holds the playback state the fragment reads and writes (model, lists, qualities, positions,
     * flags), and gets this fragment so it can call the methods below.
     */
    val presenter = VideoPlayerPresenter(this)
    /**
     * Resolved from the Koin scope when the fragment is constructed; it supplies the login, VIP
     * and continuation-play settings read below.
     */
    val tempManager: TempManager = getKoinScope().get()
    /**
     * Created in onViewCreated, added to the player in buildPlay and removed in onDestroyView.
     */
    var playerEventListener: PlayerEventListener? = null
    /**
     * Wall-clock time of the last back press that showed the "press again" toast; starting at 0
     * makes the first press always show it.
     */
    var exitTime: Long = 0
    var viewRelated: ConstraintLayout? = null
    var recyclerViewRelated: RecyclerView? = null
    var viewNext: LinearLayoutCompat? = null
    var textNext: AppCompatTextView? = null
    var imageNext: AppCompatImageView? = null
    var viewDebug: LinearLayoutCompat? = null
    var textDebug: AppCompatTextView? = null
    var textSubtitle: AppCompatTextView? = null
    var adapterRelated: RelatedVideoAdapter? = null
    var interactionView: InteractionVideoHandleView? = null
    var textClock: TextClock? = null
    var bottomProgressBar: ProgressBar? = null
    var buttonCloseRelated: AppCompatImageView? = null
    /**
     * Main-looper handler, so dmRunnable touches the player and views on the UI thread.
     */
    var playProgressHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Polling loop that reposts itself every 500 ms whether or not anything plays; it does work
     * only while the player is playing. buildPlay starts it and onDestroyView removes it.
     */
    var dmRunnable: Runnable = object : Runnable {
        override fun run() {
            player?.let {
                if (it.isPlaying) {
                    if (presenter.showBottomProgressBar) {
                        // Duration and position are in milliseconds and are narrowed to Int, so
                        // the bar's max and progress share that unit.
                        bottomProgressBar?.max = it.duration.toInt()
                        bottomProgressBar?.progress = it.currentPosition.toInt()
                    }

                    if (!presenter.useDmPlanB) {
                        // Danmaku is loaded in 6-minute pages, and the +1000 ms moves each
                        // boundary one second earlier. Example: at 359000 ms, (359000 + 1000) /
                        // 360000 = 1; with dmPage 1, dmPage becomes 2 and the next page is
                        // requested. At 0 ms the result is 0, so nothing is fetched beyond what
                        // initDm already asked for.
                        val currentDmPage = (it.currentPosition + 1000) / (6 * 60 * 1000)
                        if (currentDmPage >= presenter.dmPage) {
                            presenter.dmPage += 1
                            presenter.getVideoComment()
                        }
                    }

                    // 检查是否需要显示下一个视频预告
                    if (it.duration - it.currentPosition < 12 * 1000) {
                        // The flag is set even when checkNext returns false, so the check runs at
                        // most once per play period instead of every 500 ms tick.
                        if (!presenter.showNextInThisPlayPeriod && !presenter.isInteractionVideo) {
                            // 连续播放未关闭时才提示下一个视频
                            if (tempManager.continuationPlayType != ContinuationPlayEnum.Disable.order) {
                                if (presenter.checkNext()) {
                                    showHideNext(true)
                                }
                                presenter.showNextInThisPlayPeriod = true
                            }
                        }
                    }
                    // Subtitles are re-evaluated on every tick, so they change at 500 ms
                    // granularity at best.
                    onShowSubtitle(it.currentPosition)

                    if (presenter.isInteractionVideo) {
                        interactionView?.timeCall(it.currentPosition)
                    }
                }
            }
            // Reposted outside the player check, so the loop keeps running while the player is
            // null or paused until the callbacks are removed.
            playProgressHandler.postDelayed(this, 500)
        }
    }

    companion object {
        /**
         * Every factory stores the model under "model"; onCreate casts that entry without a
         * fallback, so each factory must set it.
         */
        fun newInstance(videoModel: VideoModel): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable("model", videoModel)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            videoModel: VideoModel,
            videoModels: List<VideoModel>,
        ): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable("model", videoModel)
            // The List is stored as a Serializable, and the cast throws ClassCastException if the
            // runtime list object does not implement Serializable.
            args.putSerializable("list", videoModels as Serializable)
            fragment.arguments = args
            return fragment
        }

        /**
         * progress is a start position in milliseconds, read back in onCreate with a default of 0.
         */
        fun newInstance(videoModel: VideoModel, progress: Long): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable("model", videoModel)
            args.putLong("progress", progress)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs before any view exists, so it fills only presenter fields; "startEpisode" and "list"
     * fall back to 0 and to the presenter's existing list when absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A non-null Bundle without a "model" entry makes this cast throw.
            presenter.videoModel = it.getSerializable("model") as VideoModel
            presenter.videoStartPosition = it.getLong("progress", 0L)
            presenter.episodeStartPosition = it.getInt("startEpisode", 0)
            val lists = it.getSerializable("list") as? List<VideoModel>
            if (lists != null) {
                presenter.currentPlayList = lists
            }
            // 视频模型带有播放历史进度时，从该进度开始播放
            if (presenter.videoModel != null && presenter.videoModel?.progress != 0L) {
                presenter.videoStartPosition = presenter.videoModel?.progress!!
            }
        }
        // The presenter receives the host context here, before onCreateView.
        presenter.context = context
        // 根据用户登录状态设置默认清晰度
        presenter.defaultVideoQuality =
            if (tempManager.isLogin) VideoQuality.Q1080P else VideoQuality.Q720P
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // 将XML布局加载为Fragment的视图
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    /**
     * Order matters: views are bound and listeners attached before presenter.getVideo, because the
     * presenter's callbacks write into these views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化其他需要的视图
        playerView = view.findViewById(R.id.media_player_exo)
        // setDefaultFocusHighlightEnabled exists only from API 26 (O), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) playerView?.setDefaultFocusHighlightEnabled(false)
        // 初始化播放器事件监听
        playerEventListener = PlayerEventListener()

        viewRelated = view.findViewById(R.id.view_relate)
        recyclerViewRelated = view.findViewById(R.id.rv_related)
        // One span in a horizontal GridLayoutManager lays the related videos out as a single
        // scrolling row.
        recyclerViewRelated?.layoutManager =
            GridLayoutManager(view.context, 1, GridLayoutManager.HORIZONTAL, false)
        adapterRelated = RelatedVideoAdapter()
        recyclerViewRelated?.adapter = adapterRelated

        viewNext = view.findViewById(R.id.view_next)
        textNext = view.findViewById(R.id.text_next)
        imageNext = view.findViewById(R.id.image_next)

        viewDebug = view.findViewById(R.id.view_debug)
        textDebug = view.findViewById(R.id.text_debug)
        textSubtitle = view.findViewById(R.id.text_subtitle)
        textClock = view.findViewById(R.id.text_clock)
        bottomProgressBar = view.findViewById(R.id.exo_progress_bottom)
        buttonCloseRelated = view.findViewById(R.id.imageView_close)
        buttonCloseRelated?.setOnClickListener {
            showHideRelated(false)
        }

        // A failure in checkDefaultSetting is only printed, and the presenter keeps whatever
        // defaults it already had.
        try {
            // 检查默认设置
            presenter.checkDefaultSetting()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // While the controller shows, the subtitle is lifted to the larger bottom margin, the
        // bottom progress bar is hidden if it is enabled, and the clock takes the controller's
        // visibility value.
        playerView?.setControllerVisibilityListener(object :
            MyPlayerView.ControllerVisibilityListener {
            override fun onVisibilityChanged(visibility: Int) {
                textSubtitle?.let {
                    var b = resources.getDimension(R.dimen.subtitle_text_margin_bottom)
                    if (visibility == View.VISIBLE) {
                        b = resources.getDimension(R.dimen.subtitle_text_margin_bottom_with_ctl)
                    }
                    // The cast assumes the subtitle view sits in a FrameLayout and throws for any
                    // other parent; the dimension is rounded to whole pixels for the margin.
                    val lp = it.layoutParams as FrameLayout.LayoutParams
                    lp.bottomMargin = b.roundToInt()
                }
                // 控制进度条的显示和隐藏
                if (presenter.showBottomProgressBar) {
                    bottomProgressBar?.visibility =
                        if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                // 时钟随控制器一起显示或隐藏
                textClock?.let { it.visibility = visibility }
            }
        })
        // Handles the controller's own menus and buttons; the OnPlayerSettingChange listener below
        // maps the settings panel to the same actions.
        playerView?.setOnVideoSettingChangeListener(object : OnVideoSettingChangeListener {
            override fun onResolutionChange(pos: Int) {
                changeResolution(pos)
            }

            override fun onAudioChange(pos: Int) {
                changeAudioTrack(pos)
            }

            override fun onVideoCodecChange(pos: Int) {
                changeVideoCodec(pos)
            }

            override fun onSubtitleChange(pos: Int) {
                presenter.currentSelectSubtitleIndex = pos
                presenter.getSubtitle()
            }

            // Button codes: -1 video info, 0 episodes, 1 uploader, 2 more actions, 3 related
            // videos, 4 immediate exit; any other code is ignored.
            override fun onButtonClick(pos: Int) {
                when (pos) {
                    -1 -> {
                        // 显示视频信息
                        showVideoInfo()
                    }

                    0 -> {
                        // 显示选集
                        showChooseEpisode()
                    }

                    1 -> {
                        // 显示 UP 主
                        showOwnerDetailDialog()
                    }

                    2 -> {
                        // 显示更多操作
                        showMoreActionDialog()
                    }

                    3 -> {
                        // 显示相关视频
                        showHideRelated(true)
                    }

                    4 -> {
                        // 立即退出
                        exitNow()
                    }
                }
            }

            // Speed changes get no handling in this fragment.
            override fun onPlaySpeedChange(speed: Float) {
            }

            override fun onLiveQualityChange(pos: Int) {
                changeLiveQuality(pos)
            }

            override fun onNext() {
                presenter.nextEpisode(true)
            }

            override fun onPrevious() {
                presenter.previousEpisode()
            }

            // Menu key: for media type 0 it opens the UGC series list when one exists, otherwise
            // the uploader dialog; type 1 opens the episode list; any other type does nothing.
            override fun onMenuDown() {
                // 视频内容菜单
                if (presenter.currentMediaType == 0) {
                    if (presenter.ugcSeries != null) {
                        // 显示选集
                        showChooseEpisode()
                    } else {
                        showOwnerDetailDialog()
                    }
                } else if (presenter.currentMediaType == 1) {
                    // 显示番剧选集对话框（播放器内）
                    showChooseEpisode()
                }
            }

            // ratio is assigned to resizeMode as it is, so callers must pass a value the view
            // accepts as a resize mode.
            override fun onAspectRatioChange(ratio: Int) {
                if (!isAdded) return
                playerView?.resizeMode = ratio
            }
        })

        // Same actions as the controller listener, except each one also closes the settings panel
        // afterwards.
        playerView?.setOnPlayerSettingChange(object : OnPlayerSettingChange {
            override fun onVideoQualityChange(pos: Int) {
                changeResolution(pos)
                playerView?.showHideSettingView(false)
            }

            override fun onSubtitleChange(pos: Int) {
                presenter.currentSelectSubtitleIndex = pos
                presenter.getSubtitle()
                playerView?.showHideSettingView(false)
            }

            override fun onVideoCodecChange(pos: Int) {
                changeVideoCodec(pos)
                playerView?.showHideSettingView(false)
            }

            override fun onAudioChange(pos: Int) {
                changeAudioTrack(pos)
                playerView?.showHideSettingView(false)
            }
        })

        // Bounds are checked because the adapter position may not match presenter.relatedVideos; a
        // valid pick replaces the model and reloads the video through getVideo, then hides the
        // panel.
        adapterRelated?.onItemClick = (object : OnItemClickListener {
            override fun onClick(view: View?, pos: Int) {
                presenter.relatedVideos?.let {
                    if (pos >= 0 && pos < it.size) {
                        // 切换至相关视频
                        presenter.videoModel = it[pos]
                        presenter.getVideo()
                        showHideRelated(false)
                    }
                }
            }
        })
        // 获取视频详情
        presenter.getVideo()
        viewDebug?.visibility = if (presenter.inDebug) View.VISIBLE else View.GONE

        showHideFfRe(presenter.showFfRe)
        showHideNextPrevious(presenter.showNextPrevious)
        showHideDmSwitchButton(presenter.showHideDmSwitch)
        // The resume toast appears only when a start position exists, whether it came from
        // arguments or from the model's history.
        if (presenter.videoStartPosition > 0) {
            context?.let {
                ToastHandler.showToast(
                    it,
                    getString(R.string.log_continue_play),
                    Toast.LENGTH_SHORT
                )
            }
        }
        // subtitleTextSize is applied as raw pixels (COMPLEX_UNIT_PX), not sp.
        textSubtitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, presenter.subtitleTextSize)
        bottomProgressBar?.visibility =
            if (presenter.showBottomProgressBar) View.VISIBLE else View.GONE

        // The interaction view can pause playback and forward the chosen branch to
        // presenter.interactionClick.
        interactionView = view.findViewById(R.id.interaction_view)
        interactionView?.setCallback(object : InteractionViewCallback {
            override fun pause() {
                playPauseVideo(false)
            }

            override fun click(model: InteractionEdgeQuestionChoiceModel) {
                presenter.interactionClick(model)
            }
        })
    }

    /**
     * Sets the plain title first, then overrides it with "part ｜ title" for the part whose cid
     * matches. A match in the first section of the UGC series sets playPosition and stops the part
     * loop from changing it. Example: parts with cids [10, 11], model cid 11, part "P2" and title
     * "T" give "P2 ｜ T" and playPosition 1.
     */
    fun updatePvTitle() {
        setPlayerTitle(presenter.videoModel?.title.toString())
        updateSubTitle()
        var needUpdatePosition = true
        if (presenter.ugcSeries != null) {
            if (presenter.ugcSeries!!.sections?.isEmpty() == false) {
                val eps = presenter.ugcSeries!!.sections!![0].episodes
                if (eps != null) {
                    for (i in eps.indices) {
                        if (eps[i].cid == presenter.videoModel?.cid) {
                            presenter.playPosition = i
                            needUpdatePosition = false
                        }
                    }
                }
            }
        }

        // The loop does not break, so if several parts share the cid, the last match sets the
        // title and position.
        if (presenter.videoPvs != null) {
            var find = false
            if (presenter.videoPvs!!.isNotEmpty()) {
                for (i in presenter.videoPvs!!.indices) {
                    if (presenter.videoPvs!![i].cid == presenter.videoModel?.cid) {
                        find = true
                        if (!TextUtils.isEmpty(presenter.videoPvs!![i].part)) {
                            if (presenter.videoPvs!![i].part != presenter.videoModel?.title) {
                                val title = String.format(
                                    "%s ｜ %s",
                                    presenter.videoPvs!![i].part,
                                    presenter.videoModel?.title
                                )
                                setPlayerTitle(title)
                            }
                        }
                        if (needUpdatePosition) presenter.playPosition = i
                    }
                }
            }
            // When no part matches and no series episode matched either, the model falls back to
            // the first part's cid.
            if (!find && needUpdatePosition && presenter.videoPvs!!.isNotEmpty()) {
                presenter.videoModel?.cid = presenter.videoPvs!![0].cid
            }
        }
    }

    /**
     * Title precedence for the matching episode: long_title, then title, then the 1-based index.
     * Example: index 2 with both titles empty gives "3 ｜ <video title>". The match also sets
     * presenter.playPosition, which notifyPlayProgress later uses.
     */
    fun updateEpisodeTitle() {
        setPlayerTitle(presenter.videoModel?.title.toString())
        updateSubTitle()
        if (presenter.episodes != null) {
            var find = false
            if (presenter.episodes!!.isNotEmpty()) {
                for (i in presenter.episodes!!.indices) {
                    if (presenter.episodes!![i].cid == presenter.videoModel?.cid) {
                        find = true
                        if (TextUtils.isEmpty(presenter.episodes!![i].long_title)) {
                            if (TextUtils.isEmpty(presenter.episodes!![i].title)) {
                                // 使用集数
                                val title = String.format(
                                    "%d ｜ %s",
                                    i + 1,
                                    presenter.videoModel?.title
                                )
                                setPlayerTitle(title)
                            } else {
                                val title = String.format(
                                    "%s ｜ %s",
                                    presenter.episodes!![i].title,
                                    presenter.videoModel?.title
                                )
                                setPlayerTitle(title)
                            }
                        } else {
                            val title = String.format(
                                "%s ｜ %s",
                                presenter.episodes!![i].long_title,
                                presenter.videoModel?.title
                            )
                            setPlayerTitle(title)
                        }
                        presenter.playPosition = i
                    }
                }
            }
            // When no episode cid matches, the model takes the first episode's cid.
            if (!find) {
                presenter.videoModel?.cid = presenter.episodes!![0].cid
            }
        }
    }

    /**
     * The isAdded guard turns presenter callbacks that arrive after detachment into no-ops.
     */
    fun setPlayerTitle(title: String) {
        if (!isAdded) return
        playerView?.setTitle(title)
    }

    /**
     * When pubdate is 0, pub_time is passed as the date. The watching-count suffix is added only
     * when watchingNumber is non-empty and a context exists to format the string.
     */
    fun updateSubTitle() {
        if (TextUtils.isEmpty(presenter.watchingNumber) || context == null) {
            setPlayerSubTitle(
                presenter.videoModel?.owner?.name,
                presenter.videoModel?.stat?.view,
                if (presenter.videoModel?.pubdate == 0L) presenter.videoModel?.pub_time else presenter.videoModel?.pubdate,
                null
            )
        } else {
            context?.let {
                setPlayerSubTitle(
                    presenter.videoModel?.owner?.name,
                    presenter.videoModel?.stat?.view,
                    if (presenter.videoModel?.pubdate == 0L) presenter.videoModel?.pub_time else presenter.videoModel?.pubdate,
                    String.format(" · %s", it.getString(R.string.playing_number_of_people, presenter.watchingNumber))
                )
            }
        }
    }

    /**
     * Joins the available parts in order: owner, view count, date, extra text. Owner and view
     * count each add a trailing " · ", so a subtitle with only an owner ends in "name · ". The
     * extra text from updateSubTitle starts with its own " · ", while buildPlayLive passes the
     * live label directly after the owner's separator.
     */
    fun setPlayerSubTitle(
        ownerName: String?,
        viewNumber: Long?, publishDate: Long?,
        otherInfo: String?
    ) {
        if (!isAdded) return
        // up主 · 4490万播放 · 2015-01-10 17:22:53 · 9999人正在观看
        var subTitle = ""
        if (ownerName?.isNotEmpty() == true) {
            subTitle += ownerName
            subTitle += " · "
        }
        if (viewNumber != null && viewNumber > 0) {
            subTitle += getString(R.string.play_number_v2, StringUtils.genShowCount(viewNumber))
            subTitle += " · "
        }
        if (publishDate != null && publishDate > 0) {
            subTitle += getString(R.string.send_date_v2, StringUtils.getShowDate4Player(publishDate))
        }
        if (otherInfo != null && otherInfo.isNotEmpty()) {
            subTitle += otherInfo
        }
        playerView?.setSubTitle(subTitle)
    }

    /**
     * Resets danmaku paging to page 1 and requests it; buildPlay calls this on every rebuild, so
     * dmRunnable's page counter restarts with it.
     */
    fun initDm() {
        presenter.dmPage = 1
        presenter.useDmPlanB = false
        presenter.getVideoComment()
    }

    /**
     * Live path: hides the on-demand controls, labels the subtitle as live and disables the bottom
     * progress bar through the presenter flag that dmRunnable and the controller listener read. It
     * neither attaches playerEventListener nor starts dmRunnable; danmaku arrives through
     * addLiveDm.
     */
    fun buildPlayLive() {
        if (!isAdded) return
        showHideRelatedButton(false)
        showHideOwnerButton(false)
        showHideSettingButton(false)
        showHideEpisodeButton(false)
        showHideActionButton(false)
        showHideSubtitleButton(false)
        showHideFfRe(false)
        showHideNextPrevious(false)
        showHideRelatedButton(false)
        showRepeatButton(false)
        showLiveSettingButton(true)
        setPlayerTitle(presenter.videoModel?.title.toString())
        setPlayerSubTitle(
            presenter.videoModel?.owner?.name.toString(),
            null,
            null,
            getString(R.string.live)
        )
        presenter.showBottomProgressBar = false
        bottomProgressBar?.visibility = View.GONE

        // The player is reused when it already exists. The media source below is built with a
        // fresh buildLiveFactory, so its headers follow the current model even when the player is
        // older.
        if (player == null) {
            val factory = DefaultMediaSourceFactory(buildLiveFactory())
            player = ExoPlayer.Builder(AppController.instance)
                .setMediaSourceFactory(factory)
                .build()
            playerView?.player = player
            if (presenter.inDebug) {
                debugTextHelper =
                    DebugTextViewHelper(player, textDebug)
                debugTextHelper?.start()
            }
        }
        presenter.lives?.let {
            if (it.isNotEmpty()) {
                // Only the first entry of presenter.lives is played; an empty list skips playback
                // setup.
                val mediaItem = MediaItem.fromUri(it[0].url)
                val mediaSource = DefaultMediaSourceFactory(buildLiveFactory())
                    .createMediaSource(mediaItem)
                player?.setMediaSource(mediaSource)
                player?.prepare()
                player?.play()
                playerView?.keepScreenOn = true
            }
        }
        // The clock is hidden for live playback.
        textClock?.visibility = View.GONE
        initDmPlayer()
        startDm()
    }

    /**
     * Order: create the player if needed, attach the listener, derive the quality, audio and codec
     * lists, set and prepare the source, seek, play, then push the defaults to the view, restart
     * danmaku and restart the polling loop.
     */
    fun buildPlay(playInfoModel: PlayInfoModel) {
        if (!isAdded) return
        showLiveSettingButton(false)
        if (player == null) {
            val factory = DefaultMediaSourceFactory(buildFactory())
            player = ExoPlayer.Builder(AppController.instance)
                .setMediaSourceFactory(factory)
                .build()
            playerView?.player = player
            if (presenter.inDebug) {
                debugTextHelper = DebugTextViewHelper(player, textDebug)
                debugTextHelper?.start()
            }
        }
        playerEventListener?.let { player?.addListener(it) }
        showHideOwnerButton((presenter.videoModel?.owner != null && !TextUtils.isEmpty(presenter.videoModel?.owner?.mid)))
        checkSupportFormat(playInfoModel)
        // A non-null videos list means DASH, with separate video and audio URLs.
        // MergingMediaSource plays both as one synchronized timeline, and without an audio URL the
        // video source plays alone.
        if (presenter.videos != null) {
            // 播放视频串流
            val mediaItem = MediaItem.fromUri(presenter.playVideoUrl)
            // 播放器加载数据源
            val mediaSourceVideo =
                DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
            val audioUrl = presenter.audioUrl
            if (audioUrl != null) {
                val mediaItem = MediaItem.fromUri(audioUrl)
                val mediaSourceAudio =
                    DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
                player?.setMediaSource(
                    MergingMediaSource(
                        mediaSourceVideo,
                        mediaSourceAudio
                    )
                )
            } else {
                player?.setMediaSource(mediaSourceVideo)
            }
            player?.prepare()
            // After seeking, the start position becomes 1 rather than 0. It stays above 0 for
            // onBackPress's early-restart check, and a later rebuild without a new saved position
            // seeks to 1 ms.
            if (presenter.videoStartPosition != 0L) {
                // The saved position is not applied to an interaction video that has a separate
                // audio URL.
                if (!(audioUrl != null && presenter.isInteractionVideo)) {
                    player?.seekTo(presenter.videoStartPosition)
                    presenter.videoStartPosition = 1L
                }
            }
            player?.play()
        } else if (presenter.backupUrl != null) {
            // An empty backup list returns before the shared steps below, so keep-screen-on, the
            // defaults and the polling loop are not applied.
            if (presenter.backupUrl!!.isEmpty()) return
            val playList = ArrayList<MediaSource>()
            for (i in presenter.backupUrl!!) {
                val mediaItem = MediaItem.fromUri(i.url)
                val mediaSource =
                    DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
                // 按分段时长裁剪
                playList.add(ClippingMediaSource(mediaSource, i.length * 1000L))
            }
            // ConcatenatingMediaSource plays the segments back to back, and the multi-window time
            // bar shows them as one seekable bar.
            val mediaSource = ConcatenatingMediaSource(*playList.toTypedArray())
            player?.setMediaSource(mediaSource)
            player?.prepare()
            playerView?.setShowMultiWindowTimeBar(true)
            if (presenter.videoStartPosition != 0L) {
                player?.seekTo(presenter.videoStartPosition)
                presenter.videoStartPosition = 1L
            }
            player?.play()
        }

        // Focus is requested so remote-control keys reach the player view.
        playerView?.keepScreenOn = true
        playerView?.requestFocus()
        playerView?.setPlaySpeed(presenter.defaultPlaySpeed)
        setVideoQuality(presenter.defaultVideoQuality)
        setAudioQuality(presenter.defaultAudioQuality)
        selectVideoCodec(presenter.videoCodec)
        initDm()
        // Removing before posting keeps exactly one copy of the loop queued, however often
        // buildPlay runs.
        playProgressHandler.removeCallbacks(dmRunnable)
        playProgressHandler.postDelayed(dmRunnable, 100)
    }

    /**
     * The same header map is set as the default request properties and attached again to every
     * DataSpec through ResolvingDataSource, so each request carries it. The Referer is taken from
     * the model's bvid when the factory is built, and it is omitted when there is no model.
     */
    fun buildFactory(): DataSource.Factory {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "Mozilla/5.0 BiliDroid/7.51.0 (user@mail.example)"
        headers["origin"] = "https://www.bilibili.com/"
        presenter.videoModel?.let {
            headers["Referer"] = "https://www.bilibili.com/video/" + it.bvid
        }
        return ResolvingDataSource.Factory(
            DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
        ) { dataSpec -> dataSpec.withRequestHeaders(headers) }
    }

    /**
     * Same construction as buildFactory with the live origin. The referer is the model's
     * redirect_url when non-empty, else the live site root, and there is none when the model is
     * null.
     */
    fun buildLiveFactory(): DataSource.Factory {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "Mozilla/5.0 BiliDroid/7.51.0 (user@mail.example)"
        headers["origin"] = "https://live.bilibili.com/"
        presenter.videoModel?.let {
            if (TextUtils.isEmpty(it.redirect_url)) {
                headers["referer"] = "https://live.bilibili.com"
            } else {
                headers["referer"] = it.redirect_url!!
            }
        }
        return ResolvingDataSource.Factory(
            DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
        ) { dataSpec -> dataSpec.withRequestHeaders(headers) }
    }

    /**
     * Maps the offered quality codes to VideoQuality entries and drops codes of 32 or less. The
     * presenter's list is replaced only when the new list is longer. The entry equal to the
     * default quality becomes the selection, and an empty or unmappable list returns before the
     * audio and codec steps.
     */
    fun checkSupportFormat(playInfoModel: PlayInfoModel) {
        if (playInfoModel.accept_quality != null) {
            if (playInfoModel.accept_quality!!.isEmpty()) return
            val list = ArrayList<VideoQuality>()
            for (i in playInfoModel.accept_quality!!) {
                for (q in VideoQuality.values()) {
                    if (i != null && q.code == i) {
                        if (q.code > 32) {
                            list.add(q)
                        }
                    }
                }
            }
            if (list.isEmpty()) return
            if (presenter.videoQualities.size < list.size) {
                presenter.videoQualities.clear()
                presenter.videoQualities.addAll(list)
            }
            // Every entry is compared and the index is not reset first, so with no match
            // currentSelectVideoQualityIndex keeps its earlier value, which must still be within
            // the list.
            var index = 0
            for (i in presenter.videoQualities) {
                val selectIndex = index
                index++
                if (i.code == presenter.defaultVideoQuality.code) {
                    presenter.currentSelectVideoQualityIndex = selectIndex
                }
            }
            // The default quality snaps to the selected entry, so later rebuilds request a quality
            // that is actually offered.
            presenter.defaultVideoQuality =
                presenter.videoQualities[presenter.currentSelectVideoQualityIndex]
            playerView?.setQualities(presenter.videoQualities)
        }

        // Each DASH audio id adds the AudioQuality with the same code. On the first pass over the
        // enum, presenter.audioQuality is also set to the entry whose code equals
        // defaultAudioQuality's code.
        val audios = ArrayList<AudioQuality>()
        var foundDefaultAudio = false
        playInfoModel.dash?.audio?.let { audioList ->
            for (i in audioList) {
                for (q in AudioQuality.values()) {
                    if (q.code == i.id) audios.add(q)
                    if (q.code == presenter.defaultAudioQuality.code && !foundDefaultAudio) {
                        presenter.audioQuality = q
                        foundDefaultAudio = true
                    }
                }
            }
        }
        // Dolby and lossless entries are appended after the regular tracks, so their indexes in
        // audioQualities, which changeAudioTrack uses, come last.
        if (playInfoModel.dash?.dolby?.audio != null) {
            audios.add(AudioQuality.DolbyAtoms)
        }

        if (playInfoModel.dash?.flac?.audio != null) {
            // 无损音频
            audios.add(AudioQuality.Lossless)
        }

        presenter.audioQualities = audios
        playerView?.setAudiosSelect(audios)

        // Collects each codec family once, in the order it first appears in the DASH video list,
        // by checking the prefix of every stream's codecs string against each enum value.
        if (playInfoModel.dash != null) {
            if (playInfoModel.dash?.video != null) {
                val videoCodecs = ArrayList<VideoCodecEnum>()
                var findConnectAvc = false
                var findConnectHev = false
                var findConnectAv1 = false
                var findDolbyVision = false
                var findVP9 = false
                var findHVC1 = false

                // 识别底层编码格式
                for (i in playInfoModel.dash?.video!!) {
                    if (i.codecs.startsWith(VideoCodecEnum.AVC.value) && !findConnectAvc) {
                        findConnectAvc = true
                        videoCodecs.add(VideoCodecEnum.AVC)
                    }
                    if (i.codecs.startsWith(VideoCodecEnum.HEVC.value) && !findConnectHev) {
                        findConnectHev = true
                        videoCodecs.add(VideoCodecEnum.HEVC)
                    }

                    if (i.codecs.startsWith(VideoCodecEnum.HVC1.value) && !findHVC1) {
                        findHVC1 = true
                        videoCodecs.add(VideoCodecEnum.HVC1)
                    }

                    if (i.codecs.startsWith(VideoCodecEnum.AV1.value) && !findConnectAv1) {
                        findConnectAv1 = true
                        videoCodecs.add(VideoCodecEnum.AV1)
                    }

                    if (i.codecs.startsWith(VideoCodecEnum.HEVCDolbyVision.value) && !findDolbyVision) {
                        findDolbyVision = true
                        videoCodecs.add(VideoCodecEnum.HEVCDolbyVision)
                    }

                    if (i.codecs.startsWith(VideoCodecEnum.VP9.value) && !findVP9) {
                        findVP9 = true
                        videoCodecs.add(VideoCodecEnum.VP9)
                    }
                }

                playerView?.setVideoCodec(videoCodecs)
                playerView?.selectVideoCodec(presenter.videoCodec)
                presenter.videoCodecs = videoCodecs
            }
        }
    }

    /**
     * Updates presenter.videoCodec, then rebuilds the source from presenter.playVideoUrl and
     * audioUrl, re-preparing and seeking back to the captured position. It does nothing without a
     * player, with an out-of-range index or when videos is null.
     */
    fun changeVideoCodec(position: Int) {
        if (player == null) return
        if (position < 0 || position >= presenter.videoCodecs.size) return
        presenter.videoCodec = presenter.videoCodecs[position]
        presenter.videos?.run {
            val current = player!!.currentPosition
            val mediaItem = MediaItem.fromUri(presenter.playVideoUrl)
            val mediaSourceVideo =
                DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
            val audioUrl = presenter.audioUrl
            if (audioUrl != null) {
                val mediaItem = MediaItem.fromUri(audioUrl)
                val mediaSourceAudio =
                    DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
                player?.setMediaSource(MergingMediaSource(mediaSourceVideo, mediaSourceAudio))
                player?.prepare()
                player?.seekTo(current)
                player?.play()
                playerView?.keepScreenOn = true
            } else {
                player?.setMediaSource(mediaSourceVideo)
                player?.prepare()
                player?.seekTo(current)
                player?.play()
            }
        }
    }

    /**
     * Cue times are in seconds and are compared in milliseconds over (from, to]. Example: a cue
     * from 1.5 to 3.0 shows at 2000 ms but not at 1500 ms. Only the first matching cue is shown,
     * and the text is reassigned only when it changes.
     */
    fun onShowSubtitle(position: Long) {
        if (!isAdded) return
        if (presenter.subtitles != null) {
            val list = presenter.subtitles!!.filter {
                (it.from * 1000) < position && (it.to * 1000) >= position
            }
            if (list.isEmpty()) {
                textSubtitle?.visibility = View.GONE
            } else {
                textSubtitle?.visibility = View.VISIBLE
                if (textSubtitle?.text != list[0].content) {
                    textSubtitle?.text = list[0].content
                }
            }
        } else {
            textSubtitle?.visibility = View.GONE
        }
    }

    /**
     * Positions 0 and 1 map to Fluent and StandardDefinition, and any other value to
     * HighDefinition; live info is refetched only when the quality actually changes.
     */
    fun changeLiveQuality(quality: Int) {
        val qn = when (quality) {
            0 -> LiveQuality.Fluent
            1 -> LiveQuality.StandardDefinition
            else -> LiveQuality.HighDefinition
        }
        if (qn != presenter.defaultLiveQuality) {
            presenter.defaultLiveQuality = qn
            presenter.getPlayInfoLive()
        }
    }

    // 切换分辨率
    fun changeResolution(quality: Int) {
        if (quality >= presenter.videoQualities.size) return
        if (presenter.videos == null) return
        presenter.currentSelectVideoQualityIndex = quality
        presenter.defaultVideoQuality = presenter.videoQualities[quality]
        player?.let {
            // Saved so the stream reloaded by getPlayInfo resumes at the current position.
            presenter.videoStartPosition = it.currentPosition
        }
        if (presenter.videoQualities[quality].code > 64 && !tempManager.isVip) {
            activity?.run {
                ToastHandler.getToastInstance(this, getString(R.string.update_vip_tips), Toast.LENGTH_SHORT).show()
            }
        }
        presenter.qn = presenter.videoQualities[quality]
        presenter.getPlayInfo()
    }

    /**
     * Rebuilds the merged source with the chosen audio, keeping the current position; nothing
     * happens without DASH audios, with an invalid index or when audioUrl is null.
     */
    fun changeAudioTrack(position: Int) {
        if (presenter.audios == null) return
        if (presenter.audioQualities.isEmpty() || position < 0 || position >= presenter.audioQualities.size) return
        presenter.audioQuality = presenter.audioQualities[position]
        var currentPos = 0L
        player?.let {
            currentPos = it.currentPosition
        }
        val mediaItem = MediaItem.fromUri(presenter.playVideoUrl)
        val mediaSourceVideo =
            DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
        val audioUrl = presenter.audioUrl
        if (audioUrl != null) {
            val mediaItem = MediaItem.fromUri(audioUrl)
            val mediaSourceAudio =
                DefaultMediaSourceFactory(buildFactory()).createMediaSource(mediaItem)
            player?.setMediaSource(MergingMediaSource(mediaSourceVideo, mediaSourceAudio))
            player?.seekTo(currentPos)
            player?.prepare()
            player?.play()
        }
    }

    // 显示视频信息对话框
    fun showVideoInfo() {
        if (!isAdded) return
        val video = presenter.videoModel ?: return
        context?.let {
            val dialog = VideoInfoDialog(it)
            dialog.show()
            dialog.setInfo(video)
        }
    }

    // 显示选集对话框
    fun showChooseEpisode() {
        if (!isAdded) return
        if (presenter.ugcSeries != null) {
            buildUgcEpisodeDialog(presenter.ugcSeries!!)
        } else if (presenter.episodes != null) {
            buildEpisodeDialog(presenter.episodes!!)
        } else if (presenter.videoPvs != null) {
            buildPvDialog(presenter.videoPvs!!)
        }
    }

    /**
     * Playback pauses first and resumes when the dialog is dismissed. A pick changes only the cid,
     * reloads play info and recomputes the part title and playPosition.
     */
    fun buildPvDialog(pvs: List<VideoPvModel>) {
        player?.pause()
        context?.let {
            if (pvs.isEmpty()) return
            if (context is MainActivity) {
                if ((context as MainActivity).isFinishing) return
                val dialog = ChoosePvDialog(it)
                dialog.show()
                dialog.setData(presenter.videoModel, pvs)
                for (i in pvs.indices) {
                    if (pvs[i].cid == presenter.videoModel?.cid) dialog.setSelect(i)
                }
                dialog.setOnClickListener(object : OnItemClickListener {
                    override fun onClick(view: View?, pos: Int) {
                        presenter.videoModel?.cid = pvs[pos].cid
                        presenter.getPlayInfo()
                        updatePvTitle()
                    }
                })
                dialog.setOnDismissListener {
                    player?.play()
                }
            }
        }
    }

    /**
     * A pick copies the episode's cid, bvid, aid and epid into the model, because each identifies
     * the episode for getPlayInfo and for the progress event.
     */
    fun buildEpisodeDialog(eps: List<EpisodeModel>) {
        player?.pause()
        context?.let {
            if (eps.isEmpty()) return
            if (context is MainActivity) {
                if ((context as MainActivity).isFinishing) return
                val dialog = ChooseEpisodeDialog(it)
                dialog.show()
                dialog.setData(eps)
                presenter.videoModel?.title?.let { it1 -> dialog.setShowTitle(it1) }
                for (i in eps.indices) {
                    if (eps[i].cid == presenter.videoModel?.cid) dialog.setSelect(i)
                }
                dialog.setOnClickListener(object : OnItemClickListener {
                    override fun onClick(view: View?, pos: Int) {
                        presenter.videoModel?.cid = eps[pos].cid
                        presenter.videoModel?.bvid = eps[pos].bvid
                        presenter.videoModel?.aid = eps[pos].aid
                        presenter.videoModel?.epid = eps[pos].id
                        presenter.getPlayInfo()
                        updateEpisodeTitle()
                    }
                })
                dialog.setOnDismissListener {
                    player?.play()
                }
            }
        }
    }

    /**
     * Only the first section's episodes are listed. A pick copies the ids and title and calls
     * getVideo, a full reload rather than just getPlayInfo.
     */
    fun buildUgcEpisodeDialog(series: UgcSeriesModel) {
        player?.pause()
        context?.let { ctx ->
            val eps = series.sections?.getOrNull(0)?.episodes
            if (series.sections.isNullOrEmpty() || eps.isNullOrEmpty()) return
            if (ctx is MainActivity && !ctx.isFinishing) {
                val dialog = ChooseUgcEpisodeDialog(ctx)
                dialog.show()
                dialog.setData(eps)
                dialog.setShowTitle(series.title)
                for (i in eps.indices) {
                    if (eps[i].cid == presenter.videoModel?.cid) dialog.setSelect(i)
                }
                dialog.setOnClickListener(object : OnItemClickListener {
                    override fun onClick(view: View?, pos: Int) {
                        presenter.videoModel?.cid = eps[pos].cid
                        presenter.videoModel?.bvid = eps[pos].bvid
                        presenter.videoModel?.aid = eps[pos].aid
                        presenter.videoModel?.title = eps[pos].title
                        presenter.getVideo()
                    }
                })
                dialog.setOnDismissListener {
                    player?.play()
                }
            }
        }
    }

    /**
     * The message is shown inside the player view's error area rather than as a toast.
     */
    fun showError(error: String) {
        if (!isAdded) return
        playerView?.setCustomErrorMessage(error)
    }

    /**
     * Opens only when the model has an owner with a non-empty mid.
     */
    fun showOwnerDetailDialog() {
        if (!isAdded) return
        val owner = presenter.videoModel?.owner ?: return
        if (TextUtils.isEmpty(owner.mid)) return
        buildOwnerDetailDialog(owner)
    }

    /**
     * A video picked in the uploader dialog inherits the current owner when it has none, so the
     * owner button stays usable after getVideo reloads.
     */
    fun buildOwnerDetailDialog(owner: OwnerModel) {
        player?.pause()
        context?.let {
            if (context is MainActivity) {
                if ((context as MainActivity).isFinishing) return
                val dialog = UploaderDetailDialog(it)
                dialog.show()
                dialog.setOwnerInfo(owner)
                dialog.selectCurrent(presenter.videoModel!!)
                dialog.setOnClickListener(object : UploaderDetailDialog.OnVideoSelected {
                    override fun onVideoSelected(videoModel: VideoModel) {
                        if (videoModel.owner == null) {
                            videoModel.owner = presenter.videoModel?.owner
                        }
                        presenter.videoModel = videoModel
                        presenter.getVideo()
                    }
                })
                dialog.setOnDismissListener {
                    player?.play()
                }
            }
        }
    }

    // 显示更多操作
    fun showMoreActionDialog() {
        if (!isAdded) return
        player?.pause()
        context?.let {
            if (context is MainActivity) {
                if ((context as MainActivity).isFinishing) return
                val dialog = MoreActionDialog(it)
                dialog.show()
                presenter.videoModel?.run { dialog.setModel(this) }
                dialog.setOnDismissListener { player?.play() }
            }
        }
    }

    // 显示或隐藏相关视频布局
    fun showHideRelated(show: Boolean) {
        if (!isAdded) return
        context?.let {
            if (show) {
                if (viewRelated == null) return
                if (presenter.relatedVideos == null || presenter.relatedVideos?.isEmpty() == true) return

                val animShow = AnimationUtils.loadAnimation(it, R.anim.slide_in_bottom)
                animShow.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {

                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        recyclerViewRelated?.requestFocus()
                    }

                    override fun onAnimationRepeat(p0: Animation?) {

                    }
                })
                if (viewRelated?.visibility == View.GONE) {
                    viewRelated?.visibility = View.VISIBLE
                    viewRelated?.startAnimation(animShow)
                }
            } else {
                val animDisappear = AnimationUtils.loadAnimation(it, R.anim.slide_out_bottom)
                if (viewRelated?.visibility == View.VISIBLE) {
                    viewRelated?.visibility = View.GONE
                    viewRelated?.startAnimation(animDisappear)
                }
            }
        }
    }

    // 显示下一项预告
    fun showHideNext(show: Boolean) {
        if (!isAdded) return
        context?.let {
            if (show) {
                if (viewNext == null) return
                val animAppear = AnimationUtils.loadAnimation(it, R.anim.slide_in_left)
                if (viewNext?.visibility == View.GONE) {
                    viewNext?.visibility = View.VISIBLE
                    viewNext?.startAnimation(animAppear)
                }
                Handler(Looper.getMainLooper()).postDelayed({ showHideNext(false) }, 5000)
            } else {
                val animDisappear = AnimationUtils.loadAnimation(it, R.anim.slide_out_left)
                if (viewNext?.visibility == View.VISIBLE) {
                    viewNext?.visibility = View.GONE
                    viewNext?.startAnimation(animDisappear)
                }
            }
        }
    }

    // 设置即将播放的视频信息
    fun setNext(title: String, url: String?) {
        if (!isAdded) return
        textNext?.text = title
        imageNext?.let {
            if (TextUtils.isEmpty(url)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                GlideUtil.showCellImage(url!!, it)
            }
        }
    }

    /**
     * Playback is built in onStart and released in onStop from API 24, where multi-window keeps a
     * paused fragment visible; API 23 and lower use onResume and onPause instead. The SDK_INT
     * checks make exactly one pair run.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) {
            if (presenter.lives != null) {
                buildPlayLive()
            }
            // Rebuilds from the play info the presenter already holds, so returning to the
            // fragment plays again from the saved position.
            presenter.playInfo?.run { buildPlay(this) }
            playerView?.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            if (presenter.lives != null) {
                buildPlayLive()
            }
            presenter.playInfo?.run { buildPlay(this) }
            playerView?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            // The position is saved before release so the next buildPlay seeks back to it.
            player?.let { presenter.videoStartPosition = it.currentPosition }
            playerView?.onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            player?.let { presenter.videoStartPosition = it.currentPosition }
            playerView?.onPause()
            releasePlayer()
        }
    }

    /**
     * Nulling the field lets the next buildPlay or buildPlayLive create a new player.
     */
    fun releasePlayer() {
        // The debug helper's loop reads the player, so it stops with it; buildPlay starts a new one.
        debugTextHelper?.stop()
        player?.release()
        player = null
    }

    /**
     * Returns true when the back press was consumed here and false to let the host leave; the
     * checks run in a fixed order and the first one that applies wins.
     */
    fun onBackPress(): Boolean {
        // 如果是立即退出模式，直接退出不弹 Toast
        if (exitImmediately) {
            notifyPlayProgress()
            return false
        }
        
        // 如果在刚进入播放时点击回退，那么从头开始播放
        // 判断为刚刚进入播放页面，如果刚刚进入（3 秒内）点击回退，那么从头开始播放
        if (System.currentTimeMillis() - presenter.startPlayTime < 3000) {
            if (presenter.videoStartPosition > 0) {
                presenter.videoStartPosition = 0
                restartPlay()
                return true
            }
        }
        // 如果还没退出，那么看看相关视频布局在不在
        if (viewRelated?.visibility == View.VISIBLE) {
            showHideRelated(false)
            // 如果相关视频布局显示中，点击取消并且不再往下执行
            return true
        }
        // 判断控制器是否显示
        if (playerView?.isControllerFullyVisible == true) {
            playerView?.hideController()
            return true
        }
        // 两次返回间隔超过 2 秒时提示再按一次退出
        return if ((System.currentTimeMillis() - exitTime) > 2000) {
            context?.let {
                ToastHandler.getToastInstance(it, getString(R.string.press_twice_exit), Toast.LENGTH_SHORT).show()
            }
            exitTime = System.currentTimeMillis()
            true
        } else {
            notifyPlayProgress()
            false
        }
    }

    // 设置最后进度
    fun notifyPlayProgress() {
        if (presenter.currentMediaType == 1 && presenter.videoModel != null && player != null && presenter.episodes != null) {
            if ((presenter.playPosition < presenter.episodes!!.size)) {
                EventBus.getDefault().post(
                    "playEpisode|${presenter.videoModel!!.epid}|${player!!.currentPosition + 1}|${
                        presenter.episodes!![presenter.playPosition].title
                    }"
                )
            }
        }
        if (presenter.currentMediaType == 0 && presenter.videoModel != null && player != null) {
            EventBus.getDefault()
                .post("playUgc|${presenter.videoModel!!.aid}|${presenter.videoModel!!.cid}|${player!!.currentPosition + 1}")
        }
        playHeartBeat(2)
    }

    // 播放心跳
    fun playHeartBeat(type: Int) {
        player?.let {
            presenter.playHeartbeat(it.currentPosition / 1000, type)
        }
    }

    /**
     * The listener is removed and the polling loop stopped before the player is released, so
     * neither touches a released player. "exitVideoPlayer" is posted last on the EventBus.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
        playerEventListener?.let { player?.removeListener(it) }
        playProgressHandler.removeCallbacks(dmRunnable)
        adapterRelated?.clearAll()
        viewNext?.removeAllViews()
        viewRelated?.removeAllViews()
        playerView?.destroy()
        debugTextHelper?.stop()
        player?.release()

        recyclerViewRelated = null
        textNext = null
        imageNext = null
        adapterRelated = null
        viewNext = null
        viewRelated = null
        playerView = null
        player = null
        textSubtitle = null
        bottomProgressBar = null
        EventBus.getDefault().post("exitVideoPlayer")
    }

    /**
     * Like the wrappers below, this forwards to MyPlayerView and does nothing once the fragment is
     * detached, so late presenter callbacks cannot fail.
     */
    fun showHideRelatedButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideRelatedButton(show)
    }

    fun showHideEpisodeButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideEpisodeButton(show)
    }

    fun showHideSettingButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showSettingButton(show)
    }

    fun showHideActionButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideActionButton(show)
    }

    fun showHideOwnerButton(show: Boolean) {
        if (!isAdded) return
        playerView?.setShowHideOwnerInfo(show)
    }

    fun showHideSubtitleButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideSubtitleButton(show)
    }

    /**
     * Appends an "off" entry with id "-1" to the caller's own list, so the last index always means
     * subtitles off.
     */
    fun setSubtitles(subtitles: ArrayList<SubtitleInfoModel>) {
        if (!isAdded) return
        val subtitleModel = SubtitleInfoModel()
        subtitleModel.id = "-1"
        subtitleModel.lan_doc = getString(R.string.subtitle_off)
        subtitleModel.lan = getString(R.string.subtitle_off)
        subtitles.add(subtitleModel)
        playerView?.setSubtitles(subtitles)
    }

    fun selectSubtitle(index: Int) {
        if (!isAdded) return
        playerView?.selectSubtitle(index)
    }

    fun showHideFfRe(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideFfRe(show)
    }

    fun showHideNextPrevious(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideNextPrevious(show)
    }

    fun showRepeatButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideRepeatButton(show)
    }

    fun showLiveSettingButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideLiveSettingButton(show)
    }

    fun showHideDmSwitchButton(show: Boolean) {
        if (!isAdded) return
        playerView?.showHideDmSwitchButton(show)
    }

    /**
     * The live comment is stamped 500 ms after the view's current danmaku time. Example: a clock
     * of 10000 ms gives progress 10500.
     */
    fun addLiveDm(dm: DmModel) {
        if (!isAdded) return
        playerView?.let {
            // 设置弹幕为当前播放位置
            dm.progress = (it.currentDmTimeMs + 500).toInt()
            it.addOneDm(ModelTransform.dmModel2DmItem(dm))
        }
    }

    /**
     * Seeks only; the source is not rebuilt.
     */
    fun restartPlay() {
        player?.seekTo(0)
    }

    fun initDmPlayer() {
        if (!isAdded) return
        playerView?.initDmPlayer()
    }

    fun startDm() {
        if (!isAdded) return
        playerView?.startDm()
    }

    fun seekDmTo(position: Long) {
        if (!isAdded) return
        playerView?.seekDmTo(position)
    }

    fun pauseDm() {
        if (!isAdded) return
        playerView?.pauseDm()
    }

    /**
     * After new danmaku data is loaded, it starts and is aligned to the player's current position,
     * so comments match the video.
     */
    fun setDmItem(data: List<*>) {
        if (!isAdded) return
        playerView?.updateDmData(data)
        playerView?.startDm()
        player?.let {
            playerView?.seekDmTo(it.currentPosition)
        }
    }

    /**
     * Fills the adapter from presenter.relatedVideos; showHideRelated later refuses to open while
     * that list is null or empty.
     */
    fun setRelated() {
        if (!isAdded) return
        presenter.relatedVideos?.let {
            adapterRelated?.setEntities(it)
        }
    }

    fun selectVideoCodec(videoCodec: VideoCodecEnum) {
        if (!isAdded) return
        playerView?.selectVideoCodec(videoCodec)
    }

    fun setVideoQuality(quality: VideoQuality) {
        if (!isAdded) return
        playerView?.selectQuality(quality)
    }

    fun setAudioQuality(audioQuality: AudioQuality) {
        if(!isAdded) return
        playerView?.selectAudio(audioQuality)
    }

    // 立即退出（不弹出 Toast）
    fun exitNow() {
        exitImmediately = true
        activity?.onBackPressed()
    }

    //region 互动视频
    fun setCurrentInteractionView(model: InteractionModel, cid: Long) {
        interactionView?.apply {
            visibility = View.VISIBLE
            setCurrentCid(cid)
            setModel(model)
        }
    }

    /**
     * Goes through the player view rather than the ExoPlayer directly, so the view handles play
     * and pause itself.
     */
    fun playPauseVideo(play: Boolean) {
        if (play) {
            playerView?.play()
        } else {
            playerView?.pause()
        }
    }
    //endregion

    inner class PlayerEventListener : Player.Listener {
        /**
         * Acts on two event groups. A playing-state change updates keep-screen-on, sends heartbeat
         * 3 when playing or 2 when paused, advances when playback has ended, and syncs danmaku and
         * the clock. A player error shows its message as a toast.
         */
        override fun onEvents(player: Player, events: Player.Events) {
            super.onEvents(player, events)
            if (!isAdded) return
            // 检查是否包含播放/暂停状态变化事件
            if (events.containsAny(Player.EVENT_IS_PLAYING_CHANGED)) {
                playerView?.keepScreenOn = player.isPlaying
                // 发送心跳控制，在播放的时候视为 3，暂停视为 2
                playHeartBeat(if (player.isPlaying) 3 else 2)
                if (player.playbackState == 11) {
                    presenter.nextEpisode()
                    if (presenter.isInteractionVideo) interactionView?.playFinish()
                }
                // 播放已结束且剩余不足 20 毫秒时视为播放完成
                if (player.playbackState == Player.STATE_ENDED && (player.duration - player.currentPosition) < 20) {
                    // 相关视频未显示时才自动播放下一集
                    if (!(viewRelated?.visibility == View.VISIBLE)) {
                        // Advances only while the related panel is hidden. Example: duration
                        // 600000 ms and position 599990 ms leave 10 ms, under the 20 ms limit.
                        presenter.nextEpisode()
                        if (presenter.isInteractionVideo) interactionView?.playFinish()
                    }
                }
                // Danmaku runs and is re-aligned to the player position while playing, and pauses
                // otherwise; the clock is shown only while paused.
                if (player.isPlaying) {
                    startDm()
                    seekDmTo(player.currentPosition)
                    textClock?.visibility = View.GONE
                } else {
                    pauseDm()
                    textClock?.visibility = View.VISIBLE
                }
            }
            // 检查是否包含播放错误事件
            if (events.containsAny(Player.EVENT_PLAYER_ERROR)) {
                // 处理播放错误事件
                context?.run {
                    // A null error message is shown as the text "null", because toString is called
                    // on the nullable value.
                    ToastHandler.getToastInstance(this, player.playerError?.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
