/*
 * Holds login state, user profile fields and app settings in memory, and loads them from
 * preferences when constructed. Most fields have private setters, so they change only through
 * setUserInfo, clearUserInfo or the specific set methods. Those methods update the field and write
 * the matching preference. isLogin, preferHevc, losslessAudio, the screen size fields and
 * showVideoDetail are publicly writable, and this class never writes them back to preferences.
 */
package com.xx.blbl.module

import com.xx.blbl.AppController
import com.xx.blbl.model.user.UserDetailInfoModel
import com.xx.blbl.util.ACache
import com.xx.blbl.util.PreferenceUtil

class TempManager {

    //登录状态
    var isLogin = false

    var isVip = false
        private set

    var preferHevc = true

    var losslessAudio = true

    var avatar = ""
        private set

    var nickname = ""
        private set

    var userVip = ""
        private set

    var screenWidth = 1920
    var screenHeight = 1080

    var enableDataCache = true
        private set

    val cache: ACache = ACache.get(AppController.instance)

    var imageQualityLevel:Int = 1
        private set

    var userMid = 0L
        private set

    var userLevel = 0
        private set

    var coinBalance = 0f
        private set

    var defaultFavoriteFolderId = 0L
        private set

    var continuationPlayType = 0
        private set

    var showVideoDetail = false

    var simpleKeyPress = false
        private set

    // 从本地偏好设置中恢复已保存的用户信息与设置
    init {
        // isLogin and isVip are not restored here, so they stay false until setUserInfo runs.
        avatar = PreferenceUtil.getString(AppController.instance, "avatar")
        nickname = PreferenceUtil.getString(AppController.instance, "nickname")
        userMid = PreferenceUtil.getLong(AppController.instance, "user_mid")
        userLevel = PreferenceUtil.getInt(AppController.instance, "user_level")
        userVip = PreferenceUtil.getString(AppController.instance, "user_vip")
        coinBalance = PreferenceUtil.getFloat(AppController.instance, "coinMoney")
        defaultFavoriteFolderId = PreferenceUtil.getLong(AppController.instance, "defaultFavoriteId")
        // Missing keys fall back to the given defaults, which match the field initializers.
        continuationPlayType = PreferenceUtil.getInt(AppController.instance, "continuationPlayType", 0)
        imageQualityLevel = PreferenceUtil.getInt(AppController.instance, "imageQualityLevel", 1)
        showVideoDetail = PreferenceUtil.getBoolean(AppController.instance, "showVideoDetail", false)
        simpleKeyPress = PreferenceUtil.getBoolean(AppController.instance, "simpleKeyPress", false)
    }

    fun setUserInfo(model:UserDetailInfoModel){
        PreferenceUtil.putUserInfo(AppController.instance,model)
        userMid = model.mid
        nickname = model.uname
        avatar = model.face
        // Level and VIP label keep their previous values when the model omits them.
        if(model.level_info != null){
            userLevel = model.level_info!!.current_level
        }
        if(model.vip_label != null){
            userVip = model.vip_label!!.text
        }
        // Only a vipStatus of exactly 1 counts as VIP.
        isVip = model.vipStatus == 1
        coinBalance = model.money
        isLogin = true
    }

    /**
     * Each setter updates the field first and then persists it under the same key that init reads.
     */
    fun setContinuePlayType(type:Int){
        continuationPlayType = type
        PreferenceUtil.putInt(AppController.instance,"continuationPlayType",type)
    }

    fun setImageLevel(level:Int){
        imageQualityLevel = level
        PreferenceUtil.putInt(AppController.instance,"imageQualityLevel",level)
    }


    fun setFolderId(fid: Long) {
        defaultFavoriteFolderId = fid
        PreferenceUtil.putLong(AppController.instance,"defaultFavoriteId",fid)
    }


    fun setSimpleKey(simple:Boolean){
        simpleKeyPress = simple
        PreferenceUtil.putBoolean(AppController.instance,"simpleKeyPress",simple)
    }

    /**
     * Resets only profile fields; the in-memory folder id, image quality, continuation type and
     * key setting are left unchanged.
     */
    fun clearUserInfo() {
        avatar = ""
        nickname = ""
        userMid = 0
        userLevel = 0
        userVip = ""
        coinBalance = 0f
        PreferenceUtil.clearUserInfo(AppController.instance)
        isLogin = false
        isVip = false
    }



}
