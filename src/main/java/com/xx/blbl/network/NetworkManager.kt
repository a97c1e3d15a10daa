/*
 * Turns each ApiService call into a typed answer for the UI. A public method picks the call and
 * the model type; request, request2 or requestNoData says how to unpack the JSON envelope; and
 * enqueue runs the call, converts the body and gives the callback exactly one of onResponse or
 * onFailure on the main thread. The cookie jar and the base-URL interceptor both read preferences
 * through AppController.instance on every request, so that instance must be set before the first
 * call. Calls that change state add the csrf value taken from the stored bili_jct cookie.
 */
package com.xx.blbl.network

import android.os.Handler
import android.os.Looper
import android.util.Xml
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.xx.blbl.AppController
import com.xx.blbl.model.common.CheckFavoriteModel
import com.xx.blbl.model.common.CheckGiveCoinModel
import com.xx.blbl.model.common.TripleActionResultModel
import com.xx.blbl.model.common.ZoneModel
import com.xx.blbl.model.dm.DmModel
import com.xx.blbl.model.interaction.InteractionModel
import com.xx.blbl.model.live.LiveAreaCategoryParent
import com.xx.blbl.model.live.LivePlayUrlDataModel
import com.xx.blbl.model.player.PlayInfoModel
import com.xx.blbl.model.player.WatchingTotalNumberModel
import com.xx.blbl.model.proto.Dm
import com.xx.blbl.model.series.CheckUserSeriesResult
import com.xx.blbl.model.series.EpisodesDetailModel
import com.xx.blbl.model.series.FollowSeriesResult
import com.xx.blbl.model.series.timeline.TimeLineADayModel
import com.xx.blbl.model.user.CheckRelationModel
import com.xx.blbl.model.user.UserDetailInfoModel
import com.xx.blbl.model.user.UserSpaceInfo
import com.xx.blbl.model.user.UserStatModel
import com.xx.blbl.model.favorite.FolderDetailModel
import com.xx.blbl.model.search.HotWordModel
import com.xx.blbl.model.search.SearchAllResponseData
import com.xx.blbl.model.search.SearchType
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.model.video.detail.VideoDetailModel
import com.xx.blbl.network.response.AllSeriesWrapper
import com.xx.blbl.network.response.Base2Response
import com.xx.blbl.network.response.BaseBaseResponse
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.ChannelVideoListWrapper
import com.xx.blbl.network.response.ChatRoomWrapper
import com.xx.blbl.network.response.FavoriteFoldersWrapper
import com.xx.blbl.network.response.HistoryListWrapper
import com.xx.blbl.network.response.LaterWatchWrapper
import com.xx.blbl.network.response.LanePageWrapper
import com.xx.blbl.network.response.PlayerInfoDataWrapper
import com.xx.blbl.network.response.PopularVideoWrapper
import com.xx.blbl.network.response.RecommendVideoWrapper
import com.xx.blbl.network.response.RegionVideoWrapper
import com.xx.blbl.network.response.SearchResponseWrapper
import com.xx.blbl.network.response.SeriesListWrapper
import com.xx.blbl.network.response.SearchSuggestWrapper
import com.xx.blbl.network.response.SubtitleResponse
import com.xx.blbl.network.response.UserDynamicResponse
import com.xx.blbl.network.response.UserListWrapper
import com.xx.blbl.util.PreferenceUtil
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.xmlpull.v1.XmlPullParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Calls the site's API and hands each caller its answer on the main thread, with `data` (or
 * `result`) already the model class of the call. The session cookies that sign-in returns are kept
 * in preferences and sent with every request. The preference "apiBaseUrl", when set, points every
 * request, whatever host it names, at that address instead.
 */
class NetworkManager {

    /**
     * One Gson is shared by the Retrofit converter and the fromJson calls below, so both read
     * models the same way.
     */
    private val gson = Gson()
    /**
     * Bound to the main looper; the callbackExecutor below posts every Retrofit callback through
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Keeps cookies as name=value strings in preferences, so a session outlives the process; a
     * cookie's other attributes are not stored.
     */
    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // getCookies must return a mutable list, because the list is edited in place and then
            // written back.
            val kept = PreferenceUtil.getCookies(AppController.instance)
            // Removes any stored entry with the same name first, so a refreshed cookie replaces
            // the old one rather than duplicating it; for example, stored [a=1, b=2] with incoming
            // a=3 ends as [b=2, a=3].
            cookies.forEach { cookie -> kept.removeAll { it.startsWith(cookie.name + "=") } }
            kept.addAll(cookies.map { it.name + "=" + it.value })
            PreferenceUtil.putCookies(AppController.instance, kept)
        }

        // Every stored string is parsed against the URL of the current request, so each cookie
        // goes to whatever host is asked; mapNotNull drops strings that Cookie.parse rejects.
        override fun loadForRequest(url: HttpUrl): List<Cookie> =
            PreferenceUtil.getCookies(AppController.instance).mapNotNull { Cookie.parse(url, it) }
    }

    /**
     * Public so that AppController can give Glide this same client, cookie jar and host rewrite
     * included.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .addInterceptor { chain ->
            val request = chain.request()
            // Read on every request, so a changed preference applies without rebuilding the
            // client; a value that does not parse as a URL gives null and leaves the request
            // untouched.
            val base = PreferenceUtil.getString(AppController.instance, "apiBaseUrl").toHttpUrlOrNull()
            if (base == null) {
                chain.proceed(request)
            } else {
                // Only the scheme, host and port are swapped, while the path and query stay. For
                // example, with a base of http on host h and port 8080, a live-host request keeps
                // its path but goes to h:8080 over http. Any path in the base itself is ignored.
                val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        .build()

    /**
     * Relative ApiService paths resolve against this base. callbackExecutor posts each Retrofit
     * callback to mainHandler, which is why every NetResultCallback, and every body conversion,
     * runs on the main thread.
     */
    val api: ApiService = Retrofit.Builder()
        .baseUrl("https://api.bilibili.com/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(ApiService::class.java)

    /**
     * The CSRF token is the session's bili_jct cookie.
     */
    private fun csrf(): String =
        PreferenceUtil.getCookies(AppController.instance).firstOrNull { it.startsWith("bili_jct=") }
            ?.substringAfter('=') ?: ""

    /**
     * Answers the callback with a BaseResponse whose data is read as the given type, from `data`
     * or, where a host answers without it (search), from the named member.
     */
    fun request(call: Call<JsonObject>, type: Type?, callback: NetResultCallback<BaseResponse>, member: String = "data") {
        // A missing code reads as 0. With a null type, data stays null, which serves calls whose
        // callers need only code and message.
        enqueue(call, callback) { body ->
            BaseResponse().apply {
                code = body.get("code")?.asInt ?: 0
                message = body.get("message")?.asString
                // When the member is absent, body.get returns null and Gson's fromJson gives null
                // for a null element, so data ends up null instead of the call failing.
                data = type?.let { gson.fromJson<Any>(body.get(member), it) }
            }
        }
    }

    /**
     * Same as request, but for answers that put their payload under result (season, episode play,
     * follow and timeline calls); here a type is required.
     */
    private fun request2(call: Call<JsonObject>, type: Type, callback: NetResultCallback<Base2Response>) {
        enqueue(call, callback) { body ->
            Base2Response().apply {
                code = body.get("code")?.asInt ?: 0
                message = body.get("message")?.asString
                result = gson.fromJson<Any>(body.get("result"), type)
            }
        }
    }

    /**
     * For answers that carry only status fields; Gson maps the whole body onto BaseBaseResponse.
     */
    private fun requestNoData(call: Call<JsonObject>, callback: NetResultCallback<BaseBaseResponse>) {
        enqueue(call, callback) { body -> gson.fromJson(body, BaseBaseResponse::class.java) }
    }

    /**
     * Every call passes through here: for each call, exactly one of onResponse or onFailure
     * reaches the callback, both on the main thread.
     */
    private fun <B, T> enqueue(call: Call<B>, callback: NetResultCallback<T>, convert: (B) -> T) {
        call.enqueue(object : Callback<B> {
            override fun onResponse(call: Call<B>, response: Response<B>) {
                val body = response.body()
                // Retrofit gives a null body for a non-2xx status and for an empty success; either
                // is reported as an HttpException that wraps the Response.
                if (body == null) {
                    callback.onFailure(HttpException(response))
                    return
                }
                // Conversion errors (malformed JSON, mismatched types, bad protobuf) become
                // onFailure instead of being thrown on the main thread.
                val result = try {
                    convert(body)
                } catch (e: Exception) {
                    callback.onFailure(e)
                    return
                }
                // Called outside the try, so an exception thrown inside the caller's onResponse is
                // not turned into onFailure.
                callback.onResponse(result)
            }

            // Network and I/O errors, and cancelled calls, arrive here.
            override fun onFailure(call: Call<B>, t: Throwable) {
                callback.onFailure(t)
            }
        })
    }

    fun getUserInfo(callback: NetResultCallback<BaseResponse>) =
        request(api.getUserInfo(), UserDetailInfoModel::class.java, callback)

    fun getUserStat(callback: NetResultCallback<BaseResponse>) =
        request(api.getUserStat(), UserStatModel::class.java, callback)

    /**
     * Reads no data, only code and message.
     */
    fun signOut(callback: NetResultCallback<BaseResponse>) = request(api.signOut(csrf()), null, callback)

    fun getZoneInfo(callback: NetResultCallback<BaseResponse>) =
        request(api.getZoneInfo(), ZoneModel::class.java, callback)

    fun getVideoDetail(aid: Long, bvid: String?, callback: NetResultCallback<BaseResponse>) =
        request(api.getVideoDetail(aid, bvid), VideoDetailModel::class.java, callback)

    fun getChannelVideos(channelId: Long, offset: String, pageSize: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getChannelVideos(channelId, offset, pageSize), ChannelVideoListWrapper::class.java, callback)

    /**
     * The TypeToken keeps the List's element type, which a plain class literal would lose to
     * erasure.
     */
    fun getVideoPv(aid: Long, bvid: String?, callback: NetResultCallback<BaseResponse>) =
        request(api.getVideoPv(aid, bvid), object : TypeToken<List<VideoPvModel>>() {}.type, callback)

    /**
     * Season answers come under result, hence request2.
     */
    fun getVideoEpisodes(seasonId: Long?, epId: Long?, callback: NetResultCallback<Base2Response>) =
        request2(api.getVideoEpisodes(seasonId, epId), EpisodesDetailModel::class.java, callback)

    /**
     * The wbi and plain play paths take identical arguments; the caller chooses between them.
     */
    fun getVideoPlayInfoWbi(aid: Long, bvid: String?, cid: Long, qn: Int, fnval: Int, fourk: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getVideoPlayInfoWbi(aid, bvid, cid, qn, fnval, fourk), PlayInfoModel::class.java, callback)

    fun getVideoPlayInfo(aid: Long, bvid: String?, cid: Long, qn: Int, fnval: Int, fourk: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getVideoPlayInfo(aid, bvid, cid, qn, fnval, fourk), PlayInfoModel::class.java, callback)

    /**
     * Episode play answers come under result, so this method answers through Base2Response, unlike
     * the two methods above.
     */
    fun getVideoPlayPgcInfo(aid: Long, bvid: String?, epid: Long, cid: Long, qn: Int, fnval: Int, fourk: Int, callback: NetResultCallback<Base2Response>) =
        request2(api.getVideoPlayPgcInfo(aid, bvid, epid, cid, qn, fnval, fourk), PlayInfoModel::class.java, callback)

    fun getPlayerInfoWbi(aid: Long, bvid: String?, cid: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getPlayerInfoWbi(aid, bvid, cid), PlayerInfoDataWrapper::class.java, callback)

    fun getPlayerInfo(aid: Long, bvid: String?, cid: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getPlayerInfo(aid, bvid, cid), PlayerInfoDataWrapper::class.java, callback)

    /**
     * The subtitle body is read whole as SubtitleResponse, with no code or data envelope.
     */
    fun getSubtitle(url: String, callback: NetResultCallback<SubtitleResponse>) =
        enqueue(api.getSubtitle(url), callback) { gson.fromJson(it, SubtitleResponse::class.java) }

    /**
     * One six-minute segment of a video's danmaku, as protobuf.
     */
    fun getVideoCommentWbi(cid: Long, aid: Long, segmentIndex: Int, callback: NetResultCallback<Dm.DmSegMobileReply>) =
        enqueue(api.getVideoCommentWbi(cid, aid, segmentIndex), callback) { body: ResponseBody ->
            body.use { Dm.DmSegMobileReply.parseFrom(it.bytes()) }
        }

    /**
     * The whole danmaku list of a part as XML: each `<d p="seconds,mode,size,color,...">text</d>`.
     */
    fun getDm(cid: Long, callback: NetResultCallback<MutableList<DmModel>>) =
        enqueue(api.getDm(cid), callback) { body: ResponseBody ->
            val list = mutableListOf<DmModel>()
            val parser = Xml.newPullParser()
            body.use { parser.setInput(it.charStream()) }
            // Walks every parser event; only <d> start tags produce entries, and all other
            // elements are passed over.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "d") {
                    // Splits p on commas and reads fields 0, 1 and 3, so a p with fewer than four
                    // fields throws and the whole call ends in onFailure.
                    val p = parser.getAttributeValue(null, "p").split(",")
                    list.add(DmModel().apply {
                        // Converts seconds to milliseconds, truncated: "12.3456" gives 12345.
                        progress = (p[0].toFloat() * 1000).toInt()
                        mode = p[1].toInt()
                        // Parsed as a Long first, so values beyond Int range still parse; toInt
                        // then keeps the low 32 bits.
                        color = p[3].toLong().toInt()
                        // nextText returns the element's text and moves the parser to its end tag,
                        // so the loop carries on after this <d>.
                        content = parser.nextText()
                    })
                }
            }
            list
        }

    fun getWatchingNumber(aid: Long, bvid: String?, cid: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getWatchingNumber(aid, bvid, cid), WatchingTotalNumberModel::class.java, callback)

    /**
     * aid, bvid, cid and epid come from the video; the rest are passed through as given, along
     * with the session csrf.
     */
    fun playHeartbeat(
        video: VideoModel, userMid: Long, playTimeSecond: Long, playType: Int, startPlayTime: Long, subType: Int,
        callback: NetResultCallback<BaseResponse>
    ) = request(
        api.playHeartbeat(video.aid, video.bvid, video.cid, video.epid, userMid, playTimeSecond, playType, startPlayTime, subType, csrf()),
        null, callback
    )

    fun getInteractionVideoInfo(aid: Long, bvid: String?, graphVersion: String, edgeId: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getInteractionVideoInfo(aid, bvid, graphVersion, edgeId), InteractionModel::class.java, callback)

    /**
     * The data is a bare Int, so the callback's data arrives as a boxed Integer, or null when
     * absent.
     */
    fun hasLike(aid: Long, bvid: String?, callback: NetResultCallback<BaseResponse>) =
        request(api.hasLike(aid, bvid), Int::class.java, callback)

    fun like(aid: Long, bvid: String?, action: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.like(aid, bvid, action, csrf()), null, callback)

    fun hasGiveCoin(aid: Long, bvid: String?, callback: NetResultCallback<BaseResponse>) =
        request(api.hasGiveCoin(aid, bvid), CheckGiveCoinModel::class.java, callback)

    /** The coins like the video too (select_like 1), as the dialogs show after a coin. */
    fun giveCoin(aid: Long, bvid: String?, multiply: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.giveCoin(aid, bvid, multiply, 1, csrf()), null, callback)

    fun hasCollection(aid: Long, bvid: String?, callback: NetResultCallback<BaseResponse>) =
        request(api.hasCollection(aid, bvid), CheckFavoriteModel::class.java, callback)

    /**
     * Adds the video to the folders (a comma list of ids), or removes it from them.
     */
    fun collection(aid: Long, add: Boolean, folderIds: String, callback: NetResultCallback<BaseResponse>) =
        request(api.collection(aid, if (add) folderIds else "", if (add) "" else folderIds, csrf()), null, callback)

    fun tripleAction(aid: Long, bvid: String?, callback: NetResultCallback<BaseResponse>) =
        request(api.tripleAction(aid, bvid, csrf()), TripleActionResultModel::class.java, callback)

    fun getFavoriteFolders(mid: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getFavoriteFolders(mid), FavoriteFoldersWrapper::class.java, callback)

    /**
     * A shorthand for the first page.
     */
    fun getFavoriteDetail(id: Long, callback: NetResultCallback<BaseResponse>) = getFavoriteDetail(id, 1, callback)

    /**
     * The page size is fixed at 20.
     */
    fun getFavoriteDetail(id: Long, page: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getFavoriteDetail(id, page, 20), FolderDetailModel::class.java, callback)

    /**
     * The history before the cursor of the last page (0, 0 for the first page).
     */
    fun getHistory(max: Long, viewAt: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getHistory(max, viewAt), HistoryListWrapper::class.java, callback)

    fun getLaterWatch(callback: NetResultCallback<BaseResponse>) =
        request(api.getLaterWatch(), LaterWatchWrapper::class.java, callback)

    /**
     * The anime (type 1) or series (type 2) a user follows.
     */
    fun getFollowingSeries(type: Int, mid: Long, page: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getFollowingSeries(type, mid, page, 20), SeriesListWrapper::class.java, callback)

    /**
     * The users a user follows (type 0) or their followers (type 1).
     */
    fun getFollowingFollower(mid: String, type: Int, page: Int, callback: NetResultCallback<BaseResponse>) =
        request(if (type == 0) api.getFollowings(mid, page, 20) else api.getFollowers(mid, page, 20), UserListWrapper::class.java, callback)

    fun getUserSpace(mid: String, callback: NetResultCallback<BaseResponse>) =
        request(api.getUserSpace(mid), UserSpaceInfo::class.java, callback)

    fun getUserDynamic(mid: String, page: Int, pageSize: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getUserDynamic(mid, page, pageSize), UserDynamicResponse::class.java, callback)

    fun checkUserRelation(mid: String, callback: NetResultCallback<BaseResponse>) =
        request(api.checkUserRelation(mid), CheckRelationModel::class.java, callback)

    /**
     * Relation changes answer with status fields only, hence requestNoData.
     */
    fun userRelationModify(mid: String, act: Int, callback: NetResultCallback<BaseBaseResponse>) =
        requestNoData(api.userRelationModify(mid, act, csrf()), callback)

    /**
     * The SearchType is sent by its value; order stays a raw String.
     */
    fun searchByType(type: SearchType, keyword: String, page: Int, order: String, callback: NetResultCallback<BaseResponse>) =
        request(api.searchByType(type.value, keyword, page, order), SearchResponseWrapper::class.java, callback)

    fun searchAll(keyword: String, callback: NetResultCallback<BaseResponse>) =
        request(api.searchAll(keyword), SearchAllResponseData::class.java, callback)

    /**
     * The hot word host puts its list under list, so member is overridden, and the TypeToken keeps
     * the element type.
     */
    fun getHotWords(callback: NetResultCallback<BaseResponse>) =
        request(api.getHotWords(), object : TypeToken<List<HotWordModel>>() {}.type, callback, "list")

    /**
     * That host puts suggestions under result; overriding member keeps the answer a BaseResponse
     * rather than going through request2.
     */
    fun getSearchSuggest(term: String, callback: NetResultCallback<BaseResponse>) =
        request(api.getSearchSuggest(term), SearchSuggestWrapper::class.java, callback, "result")

    /**
     * Season follow state and follow changes all answer under result, so these three methods use
     * request2.
     */
    fun checkSeriesUserState(seasonId: Long, epId: Long?, callback: NetResultCallback<Base2Response>) =
        request2(api.checkSeriesUserState(seasonId, epId), CheckUserSeriesResult::class.java, callback)

    fun followSeries(seasonId: Long, callback: NetResultCallback<Base2Response>) =
        request2(api.followSeries(seasonId, csrf()), FollowSeriesResult::class.java, callback)

    fun cancelFollowSeries(seasonId: Long, callback: NetResultCallback<Base2Response>) =
        request2(api.cancelFollowSeries(seasonId, csrf()), FollowSeriesResult::class.java, callback)

    /**
     * One page of the series of a type; filters holds each filter row's key and chosen value.
     */
    fun getAllSeries(seasonType: Int, filters: Map<String, String>, page: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getAllSeries(seasonType, filters, page, 20), AllSeriesWrapper::class.java, callback)

    /**
     * The release timeline of a series type: the seven days before today, today and the six after.
     */
    fun getTimeLine(types: Int, callback: NetResultCallback<Base2Response>) =
        request2(api.getTimeLine(types, 7, 6), object : TypeToken<List<TimeLineADayModel>>() {}.type, callback)

    /**
     * qn is a LiveQuality code.
     */
    fun getLiveUrl(roomId: Long, qn: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getLiveUrl(roomId, qn), LivePlayUrlDataModel::class.java, callback)

    fun getLiveChatRoomUrl(roomId: Long, callback: NetResultCallback<BaseResponse>) =
        request(api.getLiveChatRoomUrl(roomId), ChatRoomWrapper::class.java, callback)

    /**
     * data is a list at its top level, so a TypeToken is used here too.
     */
    fun getLiveAreaList(callback: NetResultCallback<BaseResponse>) =
        request(api.getLiveAreaList(), object : TypeToken<List<LiveAreaCategoryParent>>() {}.type, callback)

    /**
     * page is sent as fresh_idx.
     */
    fun getRecommendVideos(page: Int, pageSize: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getRecommendVideos(page, pageSize), RecommendVideoWrapper::class.java, callback)

    fun getPopularVideos(page: Int, pageSize: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getPopularVideos(page, pageSize), PopularVideoWrapper::class.java, callback)

    fun getRegionVideos(rid: Int, page: Int, pageSize: Int, callback: NetResultCallback<BaseResponse>) =
        request(api.getRegionVideos(rid, page, pageSize), RegionVideoWrapper::class.java, callback)

    /**
     * The lanes of the anime page (type 1) or of the film and TV page (type 2).
     */
    fun getLanes(type: Int, callback: NetResultCallback<Base2Response>) =
        request2(if (type == 1) api.getAnimeLanes() else api.getCinemaLanes(), LanePageWrapper::class.java, callback)
}
