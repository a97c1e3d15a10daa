/*
 * Holds one search result as Gson builds it from JSON, with each field filled from the key named
 * in its SerializedName annotation. The no-argument constructor runs before those keys are
 * applied, so a key missing from the JSON leaves the constructor's empty string in place rather
 * than null. Video-style fields have both getters and setters. The live-room, cover, description,
 * season and badge fields have only getters, so only deserialization fills them.
 */
package com.xx.blbl.model.search;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.xx.blbl.model.common.BadgeModel;

/**
 * Implements Serializable, so an instance can go through Java object serialization as well as
 * Gson; the class is final, so no subclass can add or change fields.
 */
public final class SearchItemModel implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private long id;
    @SerializedName("author")
    private String author;
    /**
     * Stored as a String even though the numeric ids aid and id are long, so callers that need a
     * number must parse it themselves.
     */
    @SerializedName("mid")
    private String mid;
    @SerializedName("typeid")
    private int typeid;
    @SerializedName("typename")
    private String typename;
    @SerializedName("arcurl")
    private String arcurl;
    @SerializedName("aid")
    private long aid;
    @SerializedName("bvid")
    private String bvid;
    @SerializedName("title")
    private String title;
    @SerializedName("pic")
    private String pic;
    /**
     * Play, comment and favourite counts are long primitives, so a result without these keys reads
     * as 0, not as missing.
     */
    @SerializedName("play")
    private long play;
    @SerializedName("video_review")
    private long video_review;
    @SerializedName("favorites")
    private long favorites;
    @SerializedName("tag")
    private String tag;
    @SerializedName("review")
    private long review;
    @SerializedName("pubdate")
    private long pubdate;
    /**
     * Kept as the raw text the JSON sends; the class does no parsing into seconds or any other
     * unit.
     */
    @SerializedName("duration")
    private String duration;
    /**
     * Unlike the other counters this is a String, so its default is "" and no numeric formatting
     * is applied.
     */
    @SerializedName("like")
    private String like;
    @SerializedName("upic")
    private String upic;
    @SerializedName("danmaku")
    private long danmaku;
    /**
     * A nonzero roomid marks a live room result; uname and online belong to those.
     */
    @SerializedName("roomid")
    private long roomid;
    /**
     * uname and online sit beside roomid; for a result whose roomid is zero they keep their
     * defaults, "" and 0.
     */
    @SerializedName("uname")
    private String uname;
    @SerializedName("online")
    private long online;
    @SerializedName("usign")
    private String usign;
    @SerializedName("cover")
    private String cover;
    @SerializedName("desc")
    private String desc;
    /**
     * pgc_season_id is a long, so it reads 0 when the key is absent.
     */
    @SerializedName("pgc_season_id")
    private long pgc_season_id;
    /**
     * Unlike the String fields, this list is not set in the constructor, so it stays null when the
     * JSON has no badges key.
     */
    @SerializedName("badges")
    private List<BadgeModel> badges;

    /**
     * Sets only the String fields to ""; numeric fields keep the Java default of 0, and badges
     * stays null.
     */
    public SearchItemModel() {
        type = "";
        author = "";
        mid = "";
        typename = "";
        arcurl = "";
        bvid = "";
        title = "";
        pic = "";
        tag = "";
        duration = "";
        like = "";
        upic = "";
        uname = "";
        usign = "";
        cover = "";
        desc = "";
    }

    public final String getType() {
        return type;
    }

    /**
     * Setters store the value as given, including null, so a setter can undo the empty-string
     * default.
     */
    public final void setType(String type) {
        this.type = type;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getMid() {
        return mid;
    }

    public final void setMid(String mid) {
        this.mid = mid;
    }

    public final int getTypeid() {
        return typeid;
    }

    public final void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public final String getTypename() {
        return typename;
    }

    public final void setTypename(String typename) {
        this.typename = typename;
    }

    public final String getArcurl() {
        return arcurl;
    }

    public final void setArcurl(String arcurl) {
        this.arcurl = arcurl;
    }

    public final long getAid() {
        return aid;
    }

    public final void setAid(long aid) {
        this.aid = aid;
    }

    public final String getBvid() {
        return bvid;
    }

    public final void setBvid(String bvid) {
        this.bvid = bvid;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final long getPlay() {
        return play;
    }

    public final void setPlay(long play) {
        this.play = play;
    }

    public final long getVideo_review() {
        return video_review;
    }

    public final void setVideo_review(long video_review) {
        this.video_review = video_review;
    }

    public final long getFavorites() {
        return favorites;
    }

    public final void setFavorites(long favorites) {
        this.favorites = favorites;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final long getReview() {
        return review;
    }

    public final void setReview(long review) {
        this.review = review;
    }

    public final long getPubdate() {
        return pubdate;
    }

    public final void setPubdate(long pubdate) {
        this.pubdate = pubdate;
    }

    public final String getDuration() {
        return duration;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final String getLike() {
        return like;
    }

    public final void setLike(String like) {
        this.like = like;
    }

    public final String getUpic() {
        return upic;
    }

    public final void setUpic(String upic) {
        this.upic = upic;
    }

    public final long getDanmaku() {
        return danmaku;
    }

    public final void setDanmaku(long danmaku) {
        this.danmaku = danmaku;
    }

    /**
     * This getter and those below have no matching setters, so these values come only from
     * deserialization or from the field defaults.
     */
    public final long getRoomid() {
        return roomid;
    }

    public final String getUname() {
        return uname;
    }

    public final long getOnline() {
        return online;
    }

    public final String getUsign() {
        return usign;
    }

    public final String getCover() {
        return cover;
    }

    public final String getDesc() {
        return desc;
    }

    public final long getPgc_season_id() {
        return pgc_season_id;
    }

    /**
     * Returns the stored list reference itself, so a caller that edits the list changes this
     * model, and the caller must handle null when the JSON had no badges.
     */
    public final List<BadgeModel> getBadges() {
        return badges;
    }

    /**
     * Prints fields from type through danmaku in declaration order, quoting String values in
     * single quotes except mid, which is printed bare. For example, an empty instance yields
     * type='' and id=0. The roomid, uname, online, usign, cover, desc, pgc_season_id and badges
     * values are not included.
     */
    public String toString() {
        return "SearchItemModel(" +
                "type='" + type + "', " +
                "id=" + id +
                ", " +
                "author='" + author + "', " +
                "mid=" + mid +
                ", " +
                "typeid=" + typeid +
                ", " +
                "typename='" + typename + "', " +
                "arcurl='" + arcurl + "', " +
                "aid=" + aid +
                ", " +
                "bvid='" + bvid + "', " +
                "title='" + title + "', " +
                "pic='" + pic + "', " +
                "play=" + play +
                ", " +
                "video_review=" + video_review +
                ", " +
                "favorites=" + favorites +
                ", " +
                "tag='" + tag + "', review=" +
                review +
                ", " +
                "pubdate=" + pubdate + ", " +
                "duration='" + duration + "', " +
                "like='" + like + "', " +
                "upic='" + upic + "', " +
                "danmaku=" + danmaku + ')';
    }
}
