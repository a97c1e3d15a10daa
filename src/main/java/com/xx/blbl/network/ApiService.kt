/*
 * Declares each request as a Retrofit call whose raw answer is a JsonObject, or a ResponseBody for
 * danmaku, and leaves parsing to NetworkManager, which picks the model type. Methods marked @Url
 * take a whole address at call time. Form POSTs that change state carry a csrf field, which
 * NetworkManager fills from the session cookie.
 */
package com.xx.blbl.network

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The site's HTTP API. Paths without a host go to api.bilibili.com; the others name their host.
 */
interface ApiService {

    @GET
    fun requestQrCode(@Url url: String): Call<JsonObject>

    /**
     * Also takes its whole address from the caller and adds qrcode_key as a query parameter.
     */
    @GET
    fun pollQrCode(@Url url: String, @Query("qrcode_key") key: String): Call<JsonObject>

    @GET("x/web-interface/nav")
    fun getUserInfo(): Call<JsonObject>

    @GET("x/web-interface/nav/stat")
    fun getUserStat(): Call<JsonObject>

    /**
     * The full URL overrides the base host; biliCSRF carries the bili_jct cookie value.
     */
    @FormUrlEncoded
    @POST("https://passport.bilibili.com/login/exit/v2")
    fun signOut(@Field("biliCSRF") csrf: String): Call<JsonObject>

    /**
     * sort_type is fixed to hot in the path, so only the channel, offset and page size vary.
     */
    @GET("x/web-interface/web/channel/multiple/list?sort_type=hot")
    fun getChannelVideos(@Query("channel_id") channelId: Long, @Query("offset") offset: String, @Query("page_size") pageSize: Int): Call<JsonObject>

    @GET("x/web-interface/zone")
    fun getZoneInfo(): Call<JsonObject>

    /**
     * aid or bvid picks the video; bvid may be null, and Retrofit then leaves that query parameter
     * out.
     */
    @GET("x/web-interface/wbi/view/detail")
    fun getVideoDetail(@Query("aid") aid: Long, @Query("bvid") bvid: String?): Call<JsonObject>

    /**
     * Lists a video's parts, using the same aid and bvid pairing as getVideoDetail.
     */
    @GET("x/player/pagelist")
    fun getVideoPv(@Query("aid") aid: Long, @Query("bvid") bvid: String?): Call<JsonObject>

    /**
     * Both ids are nullable: pass either a season or an episode, and Retrofit drops the null one.
     */
    @GET("pgc/view/web/season")
    fun getVideoEpisodes(@Query("season_id") seasonId: Long?, @Query("ep_id") epId: Long?): Call<JsonObject>

    /**
     * fnval and fourk are the values FnvalGenerator builds for the wanted quality, and qn is that
     * quality's code.
     */
    @GET("x/player/wbi/playurl")
    fun getVideoPlayInfoWbi(
        @Query("avid") aid: Long, @Query("bvid") bvid: String?, @Query("cid") cid: Long,
        @Query("qn") qn: Int, @Query("fnval") fnval: Int, @Query("fourk") fourk: Int
    ): Call<JsonObject>

    /**
     * Takes the same parameters as the wbi variant above, on the non-wbi path.
     */
    @GET("x/player/playurl")
    fun getVideoPlayInfo(
        @Query("avid") aid: Long, @Query("bvid") bvid: String?, @Query("cid") cid: Long,
        @Query("qn") qn: Int, @Query("fnval") fnval: Int, @Query("fourk") fourk: Int
    ): Call<JsonObject>

    /**
     * The episode variant adds ep_id and answers under result, so NetworkManager reads it with
     * request2.
     */
    @GET("pgc/player/web/playurl")
    fun getVideoPlayPgcInfo(
        @Query("avid") aid: Long, @Query("bvid") bvid: String?, @Query("ep_id") epid: Long, @Query("cid") cid: Long,
        @Query("qn") qn: Int, @Query("fnval") fnval: Int, @Query("fourk") fourk: Int
    ): Call<JsonObject>

    /**
     * Player info for one part (cid); the non-wbi path below takes the same queries.
     */
    @GET("x/player/wbi/v2")
    fun getPlayerInfoWbi(@Query("aid") aid: Long, @Query("bvid") bvid: String?, @Query("cid") cid: Long): Call<JsonObject>

    @GET("x/player/v2")
    fun getPlayerInfo(@Query("aid") aid: Long, @Query("bvid") bvid: String?, @Query("cid") cid: Long): Call<JsonObject>

    /**
     * The subtitle file is fetched from a whole address the caller supplies.
     */
    @GET
    fun getSubtitle(@Url url: String): Call<JsonObject>

    /**
     * The answer is raw bytes, not JSON: NetworkManager parses the body as protobuf. type=1 is
     * fixed in the path, and segment_index picks the segment.
     */
    @GET("x/v2/dm/wbi/web/seg.so?type=1")
    fun getVideoCommentWbi(@Query("oid") cid: Long, @Query("pid") aid: Long, @Query("segment_index") segmentIndex: Int): Call<ResponseBody>

    /**
     * Served from another host, with the part's cid as the file name; the body is XML.
     */
    @GET("https://comment.bilibili.com/{cid}.xml")
    fun getDm(@retrofit2.http.Path("cid") cid: Long): Call<ResponseBody>

    @GET("x/player/online/total")
    fun getWatchingNumber(@Query("aid") aid: Long, @Query("bvid") bvid: String?, @Query("cid") cid: Long): Call<JsonObject>

    /**
     * Reports playback progress as a form POST; played_time, start_ts, type and sub_type are
     * passed through from the caller unchanged.
     */
    @FormUrlEncoded
    @POST("x/click-interface/web/heartbeat")
    fun playHeartbeat(
        @Field("aid") aid: Long, @Field("bvid") bvid: String?, @Field("cid") cid: Long, @Field("epid") epid: Long,
        @Field("mid") mid: Long, @Field("played_time") playedTime: Long, @Field("type") type: Int,
        @Field("start_ts") startTs: Long, @Field("sub_type") subType: Int, @Field("csrf") csrf: String
    ): Call<JsonObject>

    /**
     * graph_version is passed as text; edge_id picks the node of the choice graph to fetch.
     */
    @GET("x/stein/edgeinfo_v2")
    fun getInteractionVideoInfo(
        @Query("aid") aid: Long, @Query("bvid") bvid: String?,
        @Query("graph_version") graphVersion: String, @Query("edge_id") edgeId: Long
    ): Call<JsonObject>

    /**
     * The answer's data is a bare Int, and NetworkManager.hasLike reads it as one.
     */
    @GET("x/web-interface/archive/has/like")
    fun hasLike(@Query("aid") aid: Long, @Query("bvid") bvid: String?): Call<JsonObject>

    @FormUrlEncoded
    @POST("x/web-interface/archive/like")
    fun like(@Field("aid") aid: Long, @Field("bvid") bvid: String?, @Field("like") action: Int, @Field("csrf") csrf: String): Call<JsonObject>

    @GET("x/web-interface/archive/coins")
    fun hasGiveCoin(@Query("aid") aid: Long, @Query("bvid") bvid: String?): Call<JsonObject>

    /**
     * multiply is the coin count; select_like 1 also likes the video, which
     * NetworkManager.giveCoin always sends.
     */
    @FormUrlEncoded
    @POST("x/web-interface/coin/add")
    fun giveCoin(@Field("aid") aid: Long, @Field("bvid") bvid: String?, @Field("multiply") multiply: Int, @Field("select_like") selectLike: Int, @Field("csrf") csrf: String): Call<JsonObject>

    @GET("x/v2/fav/video/favoured")
    fun hasCollection(@Query("aid") aid: Long, @Query("bvid") bvid: String?): Call<JsonObject>

    /**
     * rid is the video's aid. Both id lists are comma-separated folder ids, and NetworkManager
     * leaves one of them empty on each call. type defaults to 2.
     */
    @FormUrlEncoded
    @POST("x/v3/fav/resource/deal")
    fun collection(
        @Field("rid") aid: Long, @Field("add_media_ids") addIds: String, @Field("del_media_ids") delIds: String,
        @Field("csrf") csrf: String, @Field("type") type: Int = 2
    ): Call<JsonObject>

    /**
     * One POST that likes, coins and favourites together; the answer becomes
     * TripleActionResultModel.
     */
    @FormUrlEncoded
    @POST("x/web-interface/archive/like/triple")
    fun tripleAction(@Field("aid") aid: Long, @Field("bvid") bvid: String?, @Field("csrf") csrf: String): Call<JsonObject>

    /**
     * type=2 is fixed in the path; lists the folders a user created.
     */
    @GET("x/v3/fav/folder/created/list-all?type=2")
    fun getFavoriteFolders(@Query("up_mid") mid: Long): Call<JsonObject>

    /**
     * pn and ps page through one folder; NetworkManager always asks for 20 items.
     */
    @GET("x/v3/fav/resource/list")
    fun getFavoriteDetail(@Query("media_id") id: Long, @Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    /**
     * business defaults to archive, so only that kind of history comes back unless a caller names
     * another.
     */
    @GET("x/web-interface/history/cursor")
    fun getHistory(@Query("max") max: Long, @Query("view_at") viewAt: Long, @Query("business") business: String = "archive"): Call<JsonObject>

    @GET("x/v2/history/toview")
    fun getLaterWatch(): Call<JsonObject>

    /**
     * type picks anime or series; vmid is the user whose follows are listed.
     */
    @GET("x/space/bangumi/follow/list")
    fun getFollowingSeries(@Query("type") type: Int, @Query("vmid") mid: Long, @Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    /**
     * vmid is a String here, unlike the Long in getFollowingSeries.
     */
    @GET("x/relation/followings")
    fun getFollowings(@Query("vmid") mid: String, @Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    @GET("x/relation/followers")
    fun getFollowers(@Query("vmid") mid: String, @Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    @GET("x/space/wbi/acc/info")
    fun getUserSpace(@Query("mid") mid: String): Call<JsonObject>

    @GET("x/series/recArchivesByKeywords")
    fun getUserDynamic(@Query("mid") mid: String, @Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    /**
     * fid is the other user; the answer's attribute describes the relation.
     */
    @GET("x/relation")
    fun checkUserRelation(@Query("fid") mid: String): Call<JsonObject>

    /**
     * act is the relation action number; the answer has no data, so NetworkManager uses
     * requestNoData.
     */
    @FormUrlEncoded
    @POST("x/relation/modify")
    fun userRelationModify(@Field("fid") mid: String, @Field("act") act: Int, @Field("csrf") csrf: String): Call<JsonObject>

    /**
     * search_type takes a SearchType value and order takes a SearchVideoOrder value, both as
     * Strings.
     */
    @GET("x/web-interface/wbi/search/type")
    fun searchByType(
        @Query("search_type") type: String, @Query("keyword") keyword: String,
        @Query("page") page: Int, @Query("order") order: String
    ): Call<JsonObject>

    @GET("x/web-interface/wbi/search/all/v2")
    fun searchAll(@Query("keyword") keyword: String): Call<JsonObject>

    /**
     * Served from another host, whose list sits under the list member rather than data.
     */
    @GET("https://s.search.bilibili.com/main/hotword")
    fun getHotWords(): Call<JsonObject>

    /**
     * Served from another host, whose suggestions sit under the result member.
     */
    @GET("https://s.search.bilibili.com/main/suggest")
    fun getSearchSuggest(@Query("term") term: String): Call<JsonObject>

    /**
     * ep_id may be null and is then dropped; the answer comes under result.
     */
    @GET("pgc/view/web/season/user/status")
    fun checkSeriesUserState(@Query("season_id") seasonId: Long, @Query("ep_id") epId: Long?): Call<JsonObject>

    @FormUrlEncoded
    @POST("pgc/web/follow/add")
    fun followSeries(@Field("season_id") seasonId: Long, @Field("csrf") csrf: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("pgc/web/follow/del")
    fun cancelFollowSeries(@Field("season_id") seasonId: Long, @Field("csrf") csrf: String): Call<JsonObject>

    @GET("pgc/season/index/result")
    fun getAllSeries(
        @Query("season_type") seasonType: Int, @QueryMap filters: Map<String, String>,
        @Query("page") page: Int, @Query("pagesize") pageSize: Int
    ): Call<JsonObject>

    /**
     * before and after count days around today; NetworkManager passes 7 and 6.
     */
    @GET("pgc/web/timeline")
    fun getTimeLine(@Query("types") types: Int, @Query("before") before: Int, @Query("after") after: Int): Call<JsonObject>

    /**
     * platform=web is fixed; cid takes the room id and qn a LiveQuality code.
     */
    @GET("https://api.live.bilibili.com/room/v1/Room/playUrl?platform=web")
    fun getLiveUrl(@Query("cid") roomId: Long, @Query("qn") qn: Int): Call<JsonObject>

    @GET("https://api.live.bilibili.com/xlive/web-room/v1/index/getDanmuInfo")
    fun getLiveChatRoomUrl(@Query("id") roomId: Long): Call<JsonObject>

    /**
     * fresh_idx carries the page number.
     */
    @GET("x/web-interface/wbi/index/top/feed/rcmd")
    fun getRecommendVideos(@Query("fresh_idx") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    @GET("x/web-interface/popular")
    fun getPopularVideos(@Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    @GET("x/web-interface/dynamic/region")
    fun getRegionVideos(@Query("rid") rid: Int, @Query("pn") page: Int, @Query("ps") pageSize: Int): Call<JsonObject>

    /**
     * This and getCinemaLanes are the two lane pages that getLanes picks between by type.
     */
    @GET("pgc/page/bangumi")
    fun getAnimeLanes(): Call<JsonObject>

    @GET("pgc/page/cinema/tab")
    fun getCinemaLanes(): Call<JsonObject>

    @GET("https://api.live.bilibili.com/room/v1/Area/getList")
    fun getLiveAreaList(): Call<JsonObject>

    /**
     * Takes its whole address from the caller; platform is the only query it adds.
     */
    @GET
    fun getLiveIndexList(@Url url: String, @Query("platform") platform: String): Call<JsonObject>

    /**
     * Takes its whole address from the caller, plus the parent and sub-area ids and a page number.
     */
    @GET
    fun getLiveSecondList(
        @Url url: String, @Query("platform") platform: String, @Query("parent_area_id") parentAreaId: Long,
        @Query("area_id") areaId: Long, @Query("page") page: Int
    ): Call<JsonObject>
}
