/*
 * Drives playback for one player screen. It works out what kind of item videoModel is, fetches its
 * streams, details, subtitles, danmaku and live chat through NetworkManager, and pushes each
 * result to the fragment. getVideo picks a media type and starts a callback chain: page list or
 * episode list, then play info, then buildPlayer, which starts the detail, player-info and
 * watching-count requests. The public fields are shared mutable state; the fragment reads them,
 * and so do playVideoUrl and audioUrl while the player is built. Navigation methods rewrite ids on
 * videoModel in place and re-enter the chain through getPlayInfo or getVideo. Values loaded by
 * checkDefaultSetting, such as qn and videoCodec, only affect requests made after it runs.
 */
package com.xx.blbl.ui.fragment.presenter

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.listener.OnDmListener
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.dm.DmModel
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.interaction.InteractionEdgeQuestionChoiceModel
import com.xx.blbl.model.interaction.InteractionModel
import com.xx.blbl.model.live.LiveDUrlModel
import com.xx.blbl.model.live.LivePlayUrlDataModel
import com.xx.blbl.model.live.LiveQuality
import com.xx.blbl.model.player.DashMediaModel
import com.xx.blbl.model.player.PlayInfoModel
import com.xx.blbl.model.player.VideoCodecEnum
import com.xx.blbl.model.player.VideoSegmentModel
import com.xx.blbl.model.player.WatchingTotalNumberModel
import com.xx.blbl.model.proto.Dm
import com.xx.blbl.model.series.EpisodesDetailModel
import com.xx.blbl.model.series.UgcSeriesModel
import com.xx.blbl.model.subtitle.SubtitleInfoModel
import com.xx.blbl.model.subtitle.SubtitleModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.model.video.detail.VideoDetailModel
import com.xx.blbl.model.video.quality.AudioQuality
import com.xx.blbl.model.video.quality.FnvalGenerator
import com.xx.blbl.model.video.quality.VideoQuality
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.chat.WebSocketEcho
import com.xx.blbl.network.response.Base2Response
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.ChatRoomWrapper
import com.xx.blbl.network.response.PlayerInfoDataWrapper
import com.xx.blbl.network.response.SubtitleResponse
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.fragment.VideoPlayerFragment
import com.xx.blbl.util.AbIdTransform
import com.xx.blbl.util.ModelTransform
import com.xx.blbl.util.PreferenceUtil
import com.xx.blbl.util.StatisticsUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.lang.ref.WeakReference
import java.net.URL

/**
 * The fragment is held only through a WeakReference, so the presenter does not keep it alive.
 * Every callback reaches it through fragmentReference.get()?, so UI updates are silently dropped
 * once the fragment has been collected.
 */
class VideoPlayerPresenter(fragment: VideoPlayerFragment) : KoinComponent {
    /**
     * networkManager is injected lazily on first use; tempManager is resolved from Koin at
     * construction.
     */
    private val networkManager: NetworkManager by inject()
    private val tempManager: TempManager = get()
    /**
     * Nullable: toasts are skipped while it is null, and some toasts also require it to be a
     * MainActivity that is not finishing.
     */
    var context: Context? = null
    private val fragmentReference = WeakReference(fragment)
    var videoModel: VideoModel? = null
    var videoStartPosition: Long = 0
    /**
     * Used only when an episode list arrives and the model has neither bvid nor aid. The index
     * must be above 0 and below the list size; otherwise the last episode is chosen.
     */
    var episodeStartPosition: Int = 0
    var subtitles: List<SubtitleModel>? = null
    var subtitleInfoModels: List<SubtitleInfoModel>? = null
    /**
     * Index into subtitleInfoModels. Setting it to the list size means no track is selected,
     * because getSubtitle treats any out-of-range index as "clear subtitles".
     */
    var currentSelectSubtitleIndex: Int = 0
    var videoQualities: ArrayList<VideoQuality> = arrayListOf()
    var audioQualities: ArrayList<AudioQuality> = arrayListOf()
    var videoCodecs: ArrayList<VideoCodecEnum> = arrayListOf()
    /**
     * videos, backupUrl and audios are written only by buildPlayer.
     */
    var videos: List<DashMediaModel>? = null
        private set
    /**
     * Assigned only when the play info has a non-empty durl list, so it keeps the previous item's
     * value when the new response has none.
     */
    var backupUrl: List<VideoSegmentModel>? = null
        private set
    var audios: List<DashMediaModel>? = null
        private set
    /**
     * Set only when the series has at least one section, and cleared by getVideo. Navigation uses
     * only the episodes of its first section.
     */
    var ugcSeries: UgcSeriesModel? = null
    var videoPvs: List<VideoPvModel>? = null
    /**
     * Queue of upcoming items. nextEpisode plays its head and drops it.
     */
    var currentPlayList: List<VideoModel>? = null
    var relatedVideos: List<VideoModel>? = null
    var episodes: List<EpisodeModel>? = null
    /**
     * Written only by getVideo. Branches in checkNext, previousEpisode, nextEpisode, buildPlayer
     * and playHeartbeat depend on it.
     */
    var currentMediaType: Int = 0
        private set
    /**
     * Index of the current item in whichever list navigation uses: the first series section's
     * episodes, videoPvs, or episodes. Neighbours are found as playPosition plus or minus 1.
     */
    var playPosition: Int = 0
    var subType: Int = 0
    var playInfo: PlayInfoModel? = null
    var isInteractionVideo: Boolean = false
    /**
     * Starts at 0 and is replaced by interactionClick. It is sent with each interaction graph
     * request.
     */
    private var currentEdgeId: Long = 0
    var defaultVideoQuality: VideoQuality = VideoQuality.Q1080P
    var defaultAudioQuality: AudioQuality = AudioQuality.Q192K
    var defaultVideoCodec: VideoCodecEnum = VideoCodecEnum.HEVC
    var defaultLiveQuality: LiveQuality = LiveQuality.HighDefinition
    var lives: List<LiveDUrlModel>? = null
    /**
     * Becomes true after the protobuf danmaku request fails and the fallback request has been
     * started.
     */
    var useDmPlanB: Boolean = false
    /**
     * Page sent with getVideoComment. Page 1 also makes the fragment initialise its danmaku player
     * before the items are set.
     */
    var dmPage: Int = 1
    var defaultPlaySpeed: Float = 1f
    private var autoPlayNext: Boolean = true
    /**
     * Codec currently used to pick a video stream. playVideoUrl may switch it to a Dolby codec,
     * while defaultVideoCodec keeps the value from the preference.
     */
    var videoCodec = VideoCodecEnum.AVC
    /**
     * Initialised once at construction from defaultAudioQuality's starting value. Later writes to
     * defaultAudioQuality, including those in checkDefaultSetting, do not change it.
     */
    var audioQuality = defaultAudioQuality
    var dmFilterWeight: Int = 12
        private set
    /**
     * Quality whose code and derived flags are sent with every play info request.
     * checkDefaultSetting resets it to defaultVideoQuality.
     */
    var qn = VideoQuality.Q1080P
    var dmEnable = true
    var allowVipColorfulDm = false
    var inDebug = true
    var showHideDmSwitch = false
        private set
    var showFfRe = false
        private set
    var showNextPrevious = false
        private set
    var showBottomProgressBar = false
    private var autoExit = false
    var watchingNumber = ""
    var chatRoomWs: WebSocketEcho? = null
    /**
     * Taken when the presenter is created and passed with every heartbeat.
     */
    var startPlayTime = System.currentTimeMillis()
    /**
     * Reset to false each time buildPlayer runs for a new play info.
     */
    var showNextInThisPlayPeriod = false
    var defaultShowSubtitle = false
    var currentSelectVideoQualityIndex = 0
    /**
     * Default before checkDefaultSetting scales it by screen width.
     */
    var subtitleTextSize = 45f
    /**
     * Empty until a player info response reports a non-empty graph_version.
     */
    var interactionGraphId = ""


    fun checkDefaultSetting() {
        // Stored as an int where 1 means on. A missing key defaults to 1, so danmaku is on.
        dmEnable = PreferenceUtil.getInt(
            AppController.instance,
            "dmSwitch",
            1
        ) == 1
        // True for three of the continuation types; any other type, such as Disable, turns off
        // advancing into currentPlayList and relatedVideos.
        autoPlayNext = ContinuationPlayEnum.Recommend.order == tempManager.continuationPlayType
                || ContinuationPlayEnum.CurrentList.order == tempManager.continuationPlayType
                || ContinuationPlayEnum.PlayEpisode.order == tempManager.continuationPlayType
        autoExit =
            PreferenceUtil.getBoolean(
                AppController.instance,
                "exitPlayerAfterPlay",
                false
            )
        inDebug = PreferenceUtil.getBoolean(AppController.instance, "showDebug", false)
        defaultShowSubtitle = PreferenceUtil.getInt(
            AppController.instance,
            "showSubtitle",
            0
        ) == 1
        showFfRe = PreferenceUtil.getBoolean(AppController.instance, "showFfRe", false)
        showNextPrevious =
            PreferenceUtil.getBoolean(AppController.instance, "showNextPrevious", false)
        defaultPlaySpeed =
            PreferenceUtil.getFloat(AppController.instance, "defaultPlaySpeed", 1f)
        showBottomProgressBar =
            PreferenceUtil.getBoolean(AppController.instance, "showBottomProgressBar", false)
        showHideDmSwitch = PreferenceUtil.getBoolean(AppController.instance, "showDmSwitch", false)
        dmFilterWeight = PreferenceUtil.getInt(AppController.instance, "dmFilterWeight", 12)
        allowVipColorfulDm = PreferenceUtil.getBoolean(AppController.instance, "allowVipColorfulDm", false)
        // Each entry whose code equals the stored value is applied, and the last match wins. With
        // no match, videoCodec keeps its current value (AVC at first) and defaultVideoCodec keeps
        // its own (HEVC at first).
        val vCodec = PreferenceUtil.getInt(AppController.instance, "videoCodec", 1)
        VideoCodecEnum.entries.forEach {
            if (it.code == vCodec) {
                videoCodec = it
                defaultVideoCodec = it
            }
        }
        // Same matching rule as the codec. A stored code with no matching entry leaves
        // defaultVideoQuality unchanged.
        val defaultResolution = PreferenceUtil.getInt(AppController.instance, "defaultResolution", 80)
        VideoQuality.entries.forEach {
            if (it.code == defaultResolution) {
                defaultVideoQuality = it
            }
        }
        fragmentReference.get()?.selectVideoCodec(videoCodec)
        // Only defaultAudioQuality is updated here. audioQuality, which audioUrl prefers, is left
        // unchanged.
        val defaultAudioTrack = PreferenceUtil.getInt(AppController.instance, "defaultAudioTrack", 30280)
        AudioQuality.entries.forEach {
            if (it.code == defaultAudioTrack) {
                defaultAudioQuality = it
            }
        }
        // Runs on every call, so any quality chosen since the last call is replaced by the
        // preference.
        qn = defaultVideoQuality
        val subtitleSize =
            PreferenceUtil.getInt(AppController.instance, "subtitleTextSize", 45)
        // Float division scales the stored size to the screen width. For example, 45 on a
        // 1280-wide screen gives 45 × 1280 / 1920 = 30, and on a 3840-wide screen it gives 90.
        subtitleTextSize = subtitleSize*(tempManager.screenWidth/1920f)
    }


    fun getVideo() {
        // media type: 0 = ugc video, 1 = pgc episode, 2 = live
        currentMediaType = 0
        // The last path segment of redirect_url decides the type: a segment starting with "ss" or
        // "ep" means 1, otherwise a host starting with "live" means 2. A URL that fails to parse
        // is caught and leaves type 0.
        val redirectUrl = videoModel?.redirect_url
        if (!TextUtils.isEmpty(redirectUrl)) {
            try {
                val reUrl = URL(redirectUrl)
                val path = reUrl.path
                val paths = path.split("/")
                // For a path "/a/b/ep12", split gives ["", "a", "b", "ep12"], so the last segment
                // is "ep12". A trailing slash makes the last segment empty, which matches neither
                // prefix.
                val lastPath = paths.last()
                if (lastPath.startsWith("ss") || lastPath.startsWith("ep"))
                    currentMediaType = 1
                else if (reUrl.host.startsWith("live"))
                    currentMediaType = 2
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A non-zero epid or sid forces type 1 even when the URL pointed at a live host.
        if ((videoModel?.epid ?: 0L) != 0L || (videoModel?.sid ?: 0L) != 0L)
            currentMediaType = 1
        // Each branch starts an asynchronous request using the ids that are on videoModel at this
        // moment. The aid/bvid completion below happens after these calls.
        if (currentMediaType == 0) {
            getVideoPv()
            StatisticsUtil.event("playUgc", videoModel?.title.toString())
        } else if (currentMediaType == 1) {
            getVideoEpisodes()
            StatisticsUtil.event("playPgc", videoModel?.title.toString())
        } else if (currentMediaType == 2) {
            getPlayInfoLive()
            StatisticsUtil.event("playLive", videoModel?.title.toString())
        }
        // Per-item state left from the previous item is cleared here.
        subtitles = null
        isInteractionVideo = false; ugcSeries = null; episodes = null
        // Fills a missing or zero aid from a non-empty bvid.
        if ((videoModel?.bvid != null) && (videoModel?.aid == 0L || videoModel?.aid == null) && !TextUtils.isEmpty(
                videoModel!!.bvid
            )
        ) {
            videoModel?.aid = AbIdTransform.bv2av(videoModel?.bvid!!)
        }
        // Fills an empty bvid from a non-zero aid by converting the string "av" + aid. For
        // example, aid 42 is passed as "av42".
        if ((videoModel?.aid ?: 0L) != 0L && TextUtils.isEmpty(videoModel?.bvid)) {
            val aid = videoModel?.aid
            val av = "av$aid"
            videoModel?.bvid = AbIdTransform.av2bv(av)
        }
    }

    fun getVideoPv() {
        videoModel?.apply {
            // A non-zero code toasts only when context is a MainActivity that is not finishing.
            // Both the response path and the failure path continue to getPlayInfo, so play info is
            // requested even when the page list is missing.
            networkManager.getVideoPv(aid, bvid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(response: BaseResponse?) {
                    if (response?.code != 0 && context is MainActivity &&!(context as MainActivity).isFinishing) {
                        ToastHandler.getToastInstance(context,response?.message.toString(),Toast.LENGTH_SHORT).show()
                    }
                    val videoPvModels: List<VideoPvModel>? = response?.data as List<VideoPvModel>?
                    if (videoPvModels != null) {
                        // Replaced only when the response carries a list. Otherwise the previous
                        // videoPvs stays.
                        videoPvs = videoPvModels
                        fragmentReference.get()?.updatePvTitle()
                    }
                    getPlayInfo()
                }

                override fun onFailure(throwable: Throwable?) {
                    context?.let {
                        ToastHandler.getToastInstance(it,throwable?.message.toString(),Toast.LENGTH_SHORT).show()
                    }
                    getPlayInfo()
                }

            })
        }

    }

    fun getVideoEpisodes() {
        videoModel?.apply {
            try {
                // With neither id set, ids are parsed from redirect_url first so that the request
                // carries one.
                if (epid == 0L && sid == 0L) {
                    tryToGetIdFromUrl(this)
                }
                // Zero ids are sent as null, so only the ids actually known reach the request.
                networkManager.getVideoEpisodes(
                    if (sid != 0L) sid else null,
                    if (epid != 0L) epid else null,
                    object : NetResultCallback<Base2Response> {
                        override fun onResponse(response: Base2Response?) {
                            if (response?.code != 0&& context is MainActivity &&!(context as MainActivity).isFinishing) {
                                ToastHandler.getToastInstance(context,response?.message.toString(),Toast.LENGTH_SHORT).show()
                            }
                            val episodesDetailModel = response?.result as EpisodesDetailModel?
                            if (episodesDetailModel != null) {
                                // Writing season_id makes sid non-zero, which sends the following
                                // getPlayInfo down the pgc branch.
                                videoModel?.sid = episodesDetailModel.season_id
                                episodesDetailModel.title?.let { videoModel?.title = it }
                                (episodesDetailModel.episodes)?.let { episodes ->
                                    if (episodes.isNotEmpty()) {
                                        this@VideoPlayerPresenter.episodes = episodes
                                        var episode = episodes.last()
                                        // An episode is adopted only when the model has neither
                                        // bvid nor aid. With 5 episodes, episodeStartPosition 2
                                        // picks index 2, while 0 or 7 picks the last episode
                                        // (index 4).
                                        if (TextUtils.isEmpty(this@apply.bvid) && this@apply.aid == 0L) {
                                            if (episodeStartPosition > 0 && episodeStartPosition < episodes.size) {
                                                episode = episodes[episodeStartPosition]
                                            }
                                            videoModel?.bvid = episode.bvid
                                            videoModel?.aid = episode.aid
                                            videoModel?.cid = episode.cid
                                        }
                                    }
                                }
                                // Season type, later sent with every heartbeat as subType.
                                subType = episodesDetailModel.type
                            }
                            // The title refresh and the play info request run even when result is
                            // null or the code is non-zero.
                            fragmentReference.get()?.updateEpisodeTitle()
                            getPlayInfo()
                        }

                        override fun onFailure(throwable: Throwable?) {
                            if (context is MainActivity &&!(context as MainActivity).isFinishing) {
                                ToastHandler.getToastInstance(context,throwable.toString(),Toast.LENGTH_SHORT).show()
                            }
                            getPlayInfo()
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
                getVideoPv()
            }
        }
    }

    fun getPlayInfo() {
        videoModel?.apply {
            // Routing rule: with no epid and no sid the item is treated as ugc; any non-zero one
            // sends it to the pgc endpoint.
            if (epid == 0L && sid == 0L) {
                getPlayInfoUgcWbi()
            } else {
                getPlayInfoPgc()
            }
        }
    }

    fun getPlayInfoUgcWbi() {
        videoModel?.apply {
            // FnvalGenerator derives the extra format parameters from qn, so changing qn before
            // this call changes what the server is asked for.
            networkManager.getVideoPlayInfoWbi(aid, bvid, cid, qn.code,
                FnvalGenerator.getFnval(qn),
                FnvalGenerator.getFourk(qn),
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as PlayInfoModel?)?.also {
                            playInfo = it
                            buildPlayer(it)
                        }
                        // A non-zero code toasts only for non-VIP users, then retries through the
                        // non-Wbi endpoint. A network failure shows the error and does not retry.
                        if (response?.code != 0) {
                            if (!tempManager.isVip&& context != null) {
                                ToastHandler.getToastInstance(context,response?.message.toString(),Toast.LENGTH_SHORT).show()
                            }
                            getPlayInfoUgc()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        fragmentReference.get()?.showError(throwable?.message.toString())
                        context?.let {
                            ToastHandler.getToastInstance(it,throwable?.message.toString(),Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        }
    }

    fun getPlayInfoUgc() {
        videoModel?.apply {
            networkManager.getVideoPlayInfo(aid, bvid, cid, qn.code,
                FnvalGenerator.getFnval(qn),
                FnvalGenerator.getFourk(qn),
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as PlayInfoModel?)?.also {
                            playInfo = it
                            buildPlayer(it)
                        }
                        // Unlike the Wbi variant, a non-zero code here ends the chain. It shows
                        // the error, and non-VIP users get the localized need_vip_or_old_version
                        // toast.
                        if (response?.code != 0) {
                            if (!tempManager.isVip&& context != null) {
                                ToastHandler.getToastInstance(context,context!!.getString(R.string.need_vip_or_old_version),Toast.LENGTH_SHORT).show()
                            }
                            fragmentReference.get()?.showError(response?.message.toString())
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        fragmentReference.get()?.showError(throwable?.message.toString())
                        context?.let {
                            ToastHandler.getToastInstance(it,throwable?.message.toString(),Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        }
    }

    fun getPlayInfoPgc() {
        videoModel?.apply {
            // Same flow as getPlayInfoUgc, but epid is added and the play info is read from
            // result, not data.
            networkManager.getVideoPlayPgcInfo(
                aid,
                bvid,
                epid,
                cid,
                qn.code,
                FnvalGenerator.getFnval(qn),
                FnvalGenerator.getFourk(qn),
                object : NetResultCallback<Base2Response> {
                    override fun onResponse(response: Base2Response?) {
                        (response?.result as PlayInfoModel?)?.also {
                            playInfo = it
                            buildPlayer(it)
                        }
                        if (response?.code != 0) {
                            if (!tempManager.isVip&& context != null) {
                                ToastHandler.getToastInstance(context,context!!.getString(R.string.need_vip_or_old_version),Toast.LENGTH_SHORT).show()
                            }
                            fragmentReference.get()?.showError(response?.message.toString())
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        fragmentReference.get()?.showError(throwable?.message.toString())
                        context?.let {
                            ToastHandler.getToastInstance(it,throwable?.message.toString(),Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        }

    }

    fun getPlayInfoLive() {
        videoModel?.apply {
            networkManager.getLiveUrl(
                aid,
                defaultLiveQuality.code,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as LivePlayUrlDataModel?)?.durl?.also {
                            lives = it
                            buildPlayLive()
                            getChatRoomInfo()
                        }
                        if (response?.code != 0) {
                            if (!tempManager.isVip&& context != null) {
                                ToastHandler.getToastInstance(context,context!!.getString(R.string.need_vip_or_old_version),Toast.LENGTH_SHORT).show()
                            }
                            fragmentReference.get()?.showError(response?.message.toString())
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        fragmentReference.get()?.showError(throwable?.message.toString())
                    }
                })
        }
    }

    /**
     * dmEnable is checked on every message, so turning danmaku off drops live messages without
     * closing the socket.
     */
    private val onLiveDm = object : OnDmListener {
        override fun onMessage(text: DmModel) {
            if (dmEnable) {
                fragmentReference.get()?.addLiveDm(text)
            }
        }
    }

    fun getChatRoomInfo() {
        videoModel?.apply {
            networkManager.getLiveChatRoomUrl(
                aid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as ChatRoomWrapper?)?.also { chatRoom ->
                            val token = chatRoom.token
                            var url = ""
                            // Only the first host is used, and its wss_port is combined with the
                            // host into a secure WebSocket address ending in "/sub".
                            chatRoom.host_list?.let {
                                if (it.isNotEmpty()) {
                                    val host = it[0]
                                    url = "wss://${host.host}:${host.wss_port}/sub"
                                }
                            }
                            // The socket is built only when both the address and the token are
                            // non-empty. build may return null, in which case no listener is
                            // attached. Request failures are ignored.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token))
                                chatRoomWs = WebSocketEcho.build(url, token, aid, tempManager.userMid)?.apply {
                                    setOnDmListener(onLiveDm)
                                }
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                })
        }
    }

    fun buildPlayer(info: PlayInfoModel) {
        videos = info.dash?.video
        // Audio tracks are gathered in this order: regular tracks, Dolby tracks, then the single
        // flac track. audioUrl's highest-id fallback looks at all of them.
        val audioList = arrayListOf<DashMediaModel>()
        info.dash?.audio?.let { audioList.addAll(it) }
        info.dash?.dolby?.audio?.let { audioList.addAll(it) }
        info.dash?.flac?.audio?.let { audioList.add(it) }
        audios = audioList
        info.durl?.takeIf { it.isNotEmpty() }?.let {
            backupUrl = it
        }
        // The fragment builds playback before the follow-up requests start. The related button
        // shown here for type 0 may then be hidden by getVideoDetail.
        fragmentReference.get()?.buildPlay(info)
        if (currentMediaType == 0) fragmentReference.get()?.showHideRelatedButton(true)
        else fragmentReference.get()?.showHideRelatedButton(false)
        // These three requests run independently of each other, and each updates the fragment when
        // its own response arrives.
        getVideoDetail()
        showNextInThisPlayPeriod = false
        getPlayerInfoWbi()
        getWatchingNumber()
    }

    fun buildPlayLive() {
        fragmentReference.get()?.buildPlayLive()
    }

    fun tryToGetIdFromUrl(model: VideoModel) {
        try {
            // An unparsable URL, or a suffix that is not a number, is caught and leaves the ids
            // unchanged. For example, "ss12" becomes 12 in sid.
            val reUrl = URL(model.redirect_url)
            val path = reUrl.path
            val paths = path.split("/")
            val lastPath = paths[paths.size - 1]
            if (lastPath.startsWith("ss")) {
                // Ids are written to videoModel, not to model. The only caller in this file passes
                // videoModel itself.
                videoModel?.sid = lastPath.replace("ss", "").toLong()
            }
            if (lastPath.startsWith("ep")) {
                videoModel?.epid = lastPath.replace("ep", "").toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getVideoComment() {
        videoModel?.apply {
            networkManager.getVideoCommentWbi(
                cid,
                aid,
                dmPage,
                object : NetResultCallback<Dm.DmSegMobileReply> {
                    override fun onResponse(response: Dm.DmSegMobileReply?) {
                        // Protobuf elements are turned into danmaku items, using dmFilterWeight
                        // and the VIP colour flag as filters.
                        response?.elemsList?.also {
                            if (dmPage == 1) {
                                fragmentReference.get()?.initDmPlayer()
                            }
                            fragmentReference.get()?.setDmItem(
                                ModelTransform.dmProtobuf2DmModel(
                                    it,
                                    dmFilterWeight,
                                    allowVipColorfulDm
                                )
                            )
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        // On failure, the fallback request is started and useDmPlanB is then set
                        // to true.
                        getDmPlanB(cid)
                        useDmPlanB = true
                    }
                }
            )
        }
    }

    fun getDmPlanB(cid: Long) {
        networkManager.getDm(cid, object : NetResultCallback<MutableList<DmModel>> {
            override fun onResponse(response: MutableList<DmModel>?) {
                response?.also { it ->
                    fragmentReference.get()?.initDmPlayer()
                    fragmentReference.get()?.setDmItem(it.map { dm -> ModelTransform.dmModel2DmItem(dm) })
                }
            }

            override fun onFailure(throwable: Throwable?) {
            }
        })
    }

    fun playHeartbeat(playTimeSecond: Long, playType: Int) {
        // Live items send no heartbeat. For other items, both the response and the failure are
        // ignored.
        if (currentMediaType == 2) {
            return
        }
        videoModel?.apply {
            networkManager.playHeartbeat(
                this,
                userMid = tempManager.userMid,
                playTimeSecond,
                playType,
                startPlayTime,
                subType,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                }
            )
        }
    }

    fun getVideoDetail() {
        videoModel?.apply {
            networkManager.getVideoDetail(
                aid,
                bvid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as VideoDetailModel?)?.let { videoDetailModel ->
                            videoDetailModel.related?.let {
                                if (it.isNotEmpty()) {
                                    relatedVideos = it
                                    fragmentReference.get()?.setRelated()
                                    fragmentReference.get()?.showHideRelatedButton(true)
                                } else {
                                    fragmentReference.get()?.showHideRelatedButton(false)
                                }
                            }
                            videoDetailModel.view?.let {
                                // A series is kept only when it has sections, so checkNext and the
                                // episode methods can read sections[0].
                                it.ugc_season?.also { series ->
                                    if (series.sections?.isNotEmpty() == true) {
                                        ugcSeries = series
                                    }
                                }
                                // Owner, stats, publish date and description are copied onto
                                // videoModel before the title refresh, so the refresh can show
                                // them.
                                videoModel?.owner = it.owner
                                videoModel?.stat = it.stat
                                videoModel?.pubdate = it.pubdate
                                videoModel?.desc = it.desc
                                if (currentMediaType == 0)
                                    fragmentReference.get()?.updatePvTitle()
                                else
                                    fragmentReference.get()?.updateEpisodeTitle()
                                // The owner button is shown only when the owner's mid is
                                // non-empty.
                                fragmentReference.get()?.showHideOwnerButton(!TextUtils.isEmpty(videoModel?.owner?.mid))
                            }
                        } ?: kotlin.run {
                            fragmentReference.get()?.showHideRelatedButton(false)
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        fragmentReference.get()?.showHideRelatedButton(false)
                    }
                }
            )
        }
    }

    fun getPlayerInfoWbi() {
        videoModel?.apply {
            networkManager.getPlayerInfoWbi(
                aid,
                bvid,
                cid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as PlayerInfoDataWrapper?)?.subtitle?.subtitles?.let {
                            if (it.isNotEmpty()) {
                                this@VideoPlayerPresenter.subtitleInfoModels = it
                                // With 2 tracks, showing by default selects index 0. Otherwise the
                                // index is set to 2, which is out of range, so getSubtitle clears
                                // subtitles.
                                currentSelectSubtitleIndex = if (defaultShowSubtitle) 0 else it.size
                                fragmentReference.get()?.setSubtitles(it as ArrayList<SubtitleInfoModel>)
                                fragmentReference.get()?.selectSubtitle(currentSelectSubtitleIndex)
                                getSubtitle()
                            } else {
                                fragmentReference.get()?.showHideSubtitleButton(false)
                            }
                        } ?: kotlin.run {
                            fragmentReference.get()?.showHideSubtitleButton(false)
                        }
                        (response?.data as PlayerInfoDataWrapper?)?.interaction?.let {
                            // A non-empty graph_version marks the item as interactive, restarts
                            // playback and loads the graph. From then on nextEpisode does nothing.
                            if (it.graph_version != "") {
                                isInteractionVideo = true
                                interactionGraphId = it.graph_version
                                fragmentReference.get()?.restartPlay()
                                getInteractionVideoInfo()
                            }
                        }
                        // A non-zero code repeats the same handling through the non-Wbi endpoint,
                        // so subtitles and interaction can be processed twice.
                        if (response?.code != 0) {
                            getPlayerInfo()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                }
            )
        }
    }

    fun getPlayerInfo() {
        videoModel?.apply {
            networkManager.getPlayerInfo(
                aid,
                bvid,
                cid,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as PlayerInfoDataWrapper?)?.subtitle?.subtitles?.let {
                            if (it.isNotEmpty()) {
                                this@VideoPlayerPresenter.subtitleInfoModels = it
                                currentSelectSubtitleIndex = if (defaultShowSubtitle) 0 else it.size
                                fragmentReference.get()?.setSubtitles(it as ArrayList<SubtitleInfoModel>)
                                fragmentReference.get()?.selectSubtitle(currentSelectSubtitleIndex)
                                getSubtitle()
                            } else {
                                fragmentReference.get()?.showHideSubtitleButton(false)
                            }
                        } ?: kotlin.run {
                            fragmentReference.get()?.showHideSubtitleButton(false)
                        }
                        (response?.data as PlayerInfoDataWrapper?)?.interaction?.let {
                            if (it.graph_version != "") {
                                isInteractionVideo = true
                                interactionGraphId = it.graph_version
                                fragmentReference.get()?.restartPlay()
                                getInteractionVideoInfo()
                            }
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                }
            )
        }
    }

    fun getSubtitle() {
        subtitleInfoModels?.let {
            // A track is fetched only when the index is in range and that track has a URL. Any
            // other index clears subtitles straight away.
            if (currentSelectSubtitleIndex in 0 until it.size && !TextUtils.isEmpty(it[currentSelectSubtitleIndex].subtitle_url)) {
                networkManager.getSubtitle(it[currentSelectSubtitleIndex].subtitle_url, object :
                    NetResultCallback<SubtitleResponse> {
                    override fun onResponse(response: SubtitleResponse?) {
                        // subtitles is set when the response arrives. A failure leaves the
                        // previous value in place.
                        response?.body?.also { list ->
                            subtitles = list
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                })
            } else {
                subtitles = null
            }
        }
    }

    fun getWatchingNumber() {
        videoModel?.apply {
            networkManager.getWatchingNumber(aid, bvid, cid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(response: BaseResponse?) {
                    (response?.data as WatchingTotalNumberModel?)?.total?.also {
                        watchingNumber = it
                        fragmentReference.get()?.updateSubTitle()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                }

            })
        }
    }

    fun checkNext(): Boolean {
        // Announces what nextEpisode would play and returns true, or false when nothing follows.
        // For type 0, candidates are checked in the same order nextEpisode uses.
        when (currentMediaType) {
            0 -> {
                ugcSeries?.also { series ->
                    series.sections?.takeIf { it.isNotEmpty() }?.get(0)?.episodes?.also {
                        // The first series section takes priority. A neighbour with arc data shows
                        // arc's title and cover; otherwise only the video title is shown.
                        if (playPosition + 1 < it.size) {
                            val video = it[playPosition + 1]
                            video.arc?.also {
                                fragmentReference.get()?.setNext(it.title, it.pic)
                            } ?: kotlin.run {
                                fragmentReference.get()?.setNext(video.title, null)
                            }
                            return true
                        }
                    }
                }
                videoPvs?.also {
                    if (it.isNotEmpty()) {
                        // With 3 pages and playPosition 1, page index 2 is announced. Its part
                        // name is used, or "2" when the name is empty.
                        if (playPosition + 1 < it.size) {
                            var video = it[playPosition + 1].part
                            if (TextUtils.isEmpty(video)) {
                                video = (playPosition + 1).toString()
                            }
                            fragmentReference.get()?.setNext(video, null)
                            return true
                        }
                    }
                }
                currentPlayList?.also {
                    // The playlist and related heads are offered only when autoPlayNext is on.
                    if (it.isNotEmpty() && autoPlayNext) {
                        val video = it[0]
                        fragmentReference.get()?.setNext(video.title, video.pic)
                        return true
                    }
                }
                relatedVideos?.also {
                    if (it.isNotEmpty() && autoPlayNext) {
                        val video = it[0]
                        fragmentReference.get()?.setNext(video.title, video.pic)
                        return true
                    }
                }
            }

            1 -> {
                episodes?.also {
                    if (it.isNotEmpty()) {
                        if (playPosition + 1 < it.size) {
                            // For episodes, long_title is preferred and title is used when it is
                            // empty. Live items always return false.
                            var episode = it[playPosition + 1].long_title
                            if (TextUtils.isEmpty(episode)) episode = it[playPosition + 1].title
                            fragmentReference.get()?.setNext(episode, null)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun previousEpisode() {
        when (currentMediaType) {
            0 -> {
                ugcSeries?.also { series ->
                    series.sections?.takeIf { it.isNotEmpty() }?.get(0)?.episodes?.also {
                        // The bounds check keeps playPosition - 1 within 0 until size, so position
                        // 0 has no previous item.
                        if (playPosition - 1 < it.size && playPosition - 1 >= 0) {
                            val video = it[playPosition - 1]
                            videoModel?.cid = video.cid
                            videoModel?.bvid = video.bvid
                            videoModel?.aid = video.aid
                            videoModel?.title = video.title
                            getPlayInfo()
                            return
                        }
                    }
                }
                videoPvs?.also {
                    if (it.isNotEmpty()) {
                        if (playPosition - 1 < it.size && playPosition - 1 >= 0) {
                            // For pages, only cid changes, because all pages belong to the same
                            // video.
                            videoModel?.cid = it[playPosition - 1].cid
                            getPlayInfo()
                            fragmentReference.get()?.updatePvTitle()
                        }
                    }
                }
            }

            1 -> {
                episodes?.also {
                    if (it.isNotEmpty() && playPosition - 1 < it.size && playPosition - 1 >= 0) {
                        videoModel?.cid = it[playPosition - 1].cid
                        videoModel?.bvid = it[playPosition - 1].bvid
                        videoModel?.aid = it[playPosition - 1].aid
                        videoModel?.epid = it[playPosition - 1].id
                        getPlayInfo()
                    }
                }
            }
        }
    }

    fun nextEpisode(fromUser: Boolean = false) {
        // Automatic advance with continuation disabled only checks whether to exit. A user request
        // skips this check.
        if (!fromUser&&tempManager.continuationPlayType == ContinuationPlayEnum.Disable.order) {
            ifNeedExit()
            return
        }
        if (isInteractionVideo) return
        when (currentMediaType) {
            0 -> {
                ugcSeries?.also { series ->
                    series.sections?.takeIf { it.isNotEmpty() }?.get(0)?.episodes?.also {
                        if (playPosition + 1 < it.size) {
                            val video = it[playPosition + 1]
                            videoModel?.cid = video.cid
                            videoModel?.bvid = video.bvid
                            videoModel?.aid = video.aid
                            videoModel?.title = video.title
                            getPlayInfo()
                            return
                        }
                    }
                }
                videoPvs?.also {
                    if (it.isNotEmpty()) {
                        if (playPosition + 1 < it.size) {
                            videoModel?.cid = it[playPosition + 1].cid
                            getPlayInfo()
                            fragmentReference.get()?.updatePvTitle()
                            return
                        }
                    }
                }
                if (!fromUser&&tempManager.continuationPlayType == ContinuationPlayEnum.PlayEpisode.order) {
                    ifNeedExit()
                    return
                }
                currentPlayList?.also {
                    if (it.isNotEmpty() && autoPlayNext) {
                        // The playlist head becomes the new item and getVideo restarts the whole
                        // chain. For example, [A, B, C] plays A and leaves [B, C], and [C] plays C
                        // and leaves null.
                        videoModel = it[0]
                        getVideo()
                        fragmentReference.get()?.showHideRelated(false)
                        currentPlayList = if (it.size > 1) it.subList(1, it.size) else null
                        return
                    }
                }
                relatedVideos?.also {
                    if (it.isNotEmpty() && autoPlayNext) {
                        // relatedVideos is not trimmed here. Its head changes only when
                        // getVideoDetail for the new item returns a non-empty related list.
                        videoModel = it[0]
                        getVideo()
                        fragmentReference.get()?.showHideRelated(false)
                        return
                    }
                }
            }

            // Moving to the next episode copies its cid, bvid, aid and id into videoModel. The
            // epid set here keeps getPlayInfo on the pgc branch.
            1 -> {
                episodes?.also {
                    if (it.isNotEmpty() && playPosition + 1 < it.size) {
                        videoModel?.cid = it[playPosition + 1].cid
                        videoModel?.bvid = it[playPosition + 1].bvid
                        videoModel?.aid = it[playPosition + 1].aid
                        videoModel?.epid = it[playPosition + 1].id
                        getPlayInfo()
                        return
                    }
                }
            }
        }
        // Reached when no branch above started another item. It exits only if autoExit is set.
        ifNeedExit()
    }

    /**
     * The first stream whose codecs string starts with the codec value is used. If that stream has
     * no playable URL, "" is returned at once and no other stream is tried.
     */
    val playVideoUrl: String get() {
        if (videos.isNullOrEmpty()) return ""
        videos?.also {
            // With Dolby quality, Dolby Vision is tried first and then HVC1. The match is written
            // to videoCodec, so audioUrl read afterwards can pick the Dolby audio track.
            if (defaultVideoQuality == VideoQuality.Dolby) {
                it.forEach { v ->
                    if (v.codecs.startsWith(VideoCodecEnum.HEVCDolbyVision.value)) {
                        return if (v.playableURLs().isEmpty()) "" else {
                            videoCodec = VideoCodecEnum.HEVCDolbyVision
                            v.playableURLs()[0]
                        }
                    }
                }
                it.forEach { v ->
                    if (v.codecs.startsWith(VideoCodecEnum.HVC1.value)) {
                        return if (v.playableURLs().isEmpty()) "" else {
                            videoCodec = VideoCodecEnum.HVC1
                            v.playableURLs()[0]
                        }
                    }
                }
            }
            // Then the current codec, then the preferred codec, and finally the first stream in
            // the list.
            it.forEach { v ->
                if (v.codecs.startsWith(videoCodec.value)) {
                    return if (v.playableURLs().isEmpty()) "" else {
                        v.playableURLs()[0]
                    }
                }
            }

            it.forEach { v ->
                if (v.codecs.startsWith(defaultVideoCodec.value)) {
                    return if (v.playableURLs().isEmpty()) "" else {
                        v.playableURLs()[0]
                    }
                }
            }

            return if (it[0].playableURLs().isEmpty()) "" else {
                it[0].playableURLs()[0]
            }
        } ?: kotlin.run {
            return ""
        }

    }

    /**
     * Order: the DolbyAtoms track when a Dolby video codec is active, then the selected
     * audioQuality, then the stream with the highest id. Returns null when there are no audio
     * streams, or when that last stream has no playable URL.
     */
    val audioUrl: String? get() {
        // The Dolby audio branch depends on videoCodec, so this value reflects any switch made by
        // reading playVideoUrl earlier.
        if (audios.isNullOrEmpty()) return null
        audios?.also {
            if (videoCodec == VideoCodecEnum.HEVCDolbyVision || videoCodec == VideoCodecEnum.HVC1) {
                it.forEach { a ->
                    if (a.id == AudioQuality.DolbyAtoms.code && a.playableURLs().isNotEmpty()) {
                        fragmentReference.get()?.setAudioQuality(AudioQuality.DolbyAtoms)
                        defaultAudioQuality = AudioQuality.DolbyAtoms
                        return a.playableURLs()[0]
                    }
                }
            }

            it.forEach { a ->
                if (a.id == audioQuality.code && a.playableURLs().isNotEmpty()) {
                    fragmentReference.get()?.setAudioQuality(audioQuality)
                    return a.playableURLs()[0]
                }
            }

            // Highest-id fallback: for ids 1, 3 and 2 the stream with id 3 is picked. If no
            // AudioQuality entry has that code, audioQuality stays unchanged.
            var max = it[0]
            it.forEach { a ->
                if (a.id > max.id)
                    max = a
            }

            AudioQuality.entries.forEach { a ->
                if (a.code == max.id) {
                    audioQuality = a
                    defaultAudioQuality = a
                    fragmentReference.get()?.setAudioQuality(audioQuality)
                }
            }

            return max.playableURLs().firstOrNull()
        } ?: kotlin.run {
            return null
        }
    }

    fun getInteractionVideoInfo() {
        videoModel?.apply {
            // Sends the graph id from player info and the edge chosen last, which is 0 before any
            // choice. The current cid goes to the fragment with the graph.
            networkManager.getInteractionVideoInfo(
                aid,
                bvid,
                interactionGraphId,
                currentEdgeId,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        (response?.data as InteractionModel?)?.also {
                            isInteractionVideo = true
                            fragmentReference.get()?.setCurrentInteractionView(it, cid)
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                    }
                })
        }
    }

    fun interactionClick(model: InteractionEdgeQuestionChoiceModel) {
        // A choice with a zero cid is ignored. Otherwise the edge is recorded and play info is
        // requested for the new cid. buildPlayer then reaches getPlayerInfoWbi, which loads the
        // graph again for this edge.
        model.cid.takeIf { it != 0L }?.also {
            videoModel?.cid = it
            currentEdgeId = model.id
            getPlayInfoUgcWbi()
        }
    }

    fun release() {
        // Releases the live chat socket, if one was built, and drops the reference.
        chatRoomWs?.also {
            it.release()
        }
        chatRoomWs = null
    }

    fun ifNeedExit() {
        // Leaves the player only when the exitPlayerAfterPlay preference was loaded as true.
        if (autoExit) {
            fragmentReference.get()?.exitNow()
        }
    }
}
