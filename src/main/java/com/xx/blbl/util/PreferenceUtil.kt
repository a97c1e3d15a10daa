/*
 * Wraps one private SharedPreferences file that holds cookies, the signed-in user's profile fields
 * and assorted typed settings. Each put call opens the file and commits one key with apply, so
 * writes are asynchronous and several puts are separate commits. Getters fall back to empty or
 * zero defaults. clearUserInfo writes those same defaults, so a cleared profile reads the same as
 * one never stored.
 */
package com.xx.blbl.util

import android.content.Context
import com.xx.blbl.model.user.UserDetailInfoModel

object PreferenceUtil {
    /**
     * Every accessor reads and writes this one preferences file, so all keys share a single
     * namespace.
     */
    private const val fileName = "BLBL"
    /**
     * Passing null removes the cookies key, as clearUserInfo does.
     */
    fun putCookies(context: Context, cookies: HashSet<String>?){
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        val editor = sp.edit()
        editor.putStringSet("cookies", cookies).apply()
    }
    fun getCookies(context: Context): HashSet<String> {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        // The set that SharedPreferences returns must not be modified, so it is copied. A missing
        // key yields an empty set.
        return HashSet(sp.getStringSet("cookies", null) ?: emptySet())
    }
    fun putUserInfo(context: Context, model: UserDetailInfoModel){
        putLong(context, "user_mid", model.mid)
        putString(context, "nickname", model.uname)
        putString(context, "avatar", model.face)
        // Level and VIP label are written only when present, so values from an earlier user stay
        // unless clearUserInfo ran first.
        model.level_info?.let {
            putInt(context, "user_level", it.current_level)
        }
        model.vip_label?.let {
            putString(context, "user_vip", it.text)
        }
        putFloat(context, "coinMoney", model.money)
    }

    /**
     * Writes zero or empty values instead of removing keys, which matches the getter defaults. For
     * example, getLong of user_mid reads 0 in both cases.
     */
    fun clearUserInfo(context: Context) {
        putLong(context, "user_mid", 0L)
        putString(context, "nickname", "")
        putString(context, "avatar", "")
        putInt(context, "user_level", 0)
        putString(context, "user_vip", "")
        putFloat(context, "coinMoney", 0f)
        putCookies(context, null)
    }
    fun putString(context: Context, key: String, value: String){
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        val editor = sp.edit()
        editor.putString(key, value).apply()
    }
    fun putInt(context: Context, key: String, value: Int){
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        val editor = sp.edit()
        editor.putInt(key, value).apply()
    }
    fun putFloat(context: Context, key: String, value: Float){
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        val editor = sp.edit()
        editor.putFloat(key, value).apply()
    }
    fun putLong(context: Context, key: String, value: Long){
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        val editor = sp.edit()
        editor.putLong(key, value).apply()
    }
    fun putBoolean(context: Context, key: String, value: Boolean){
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        val editor = sp.edit()
        editor.putBoolean(key, value).apply()
    }
    fun getString(context: Context, key: String): String {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        // getString is nullable in its signature, so the elvis operator guarantees callers a
        // non-null result.
        return sp.getString(key, "") ?: ""
    }
    fun getFloat(context: Context, key: String): Float {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        return sp.getFloat(key, 0f)
    }
    fun getFloat(context: Context, key: String, default: Float): Float {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        return sp.getFloat(key, default)
    }
    fun getInt(context: Context, key: String): Int {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        return sp.getInt(key, 0)
    }
    /**
     * Overloads that take a default serve settings whose unset value is not zero.
     */
    fun getInt(context: Context, key: String, default: Int): Int {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        return sp.getInt(key, default)
    }
    fun getLong(context: Context, key: String): Long {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        return sp.getLong(key, 0)
    }
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)!!
        return sp.getBoolean(key, default)
    }
}
