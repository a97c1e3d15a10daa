/*
 * Rows map by position to a Row in ROWS. A click opens the row's labels with the kept value
 * checked (index). The chosen index becomes the stored value (save), typed by the row's default.
 * info reads the same tables backwards to label each row, so ROWS must follow the on-screen row
 * order.
 */
package com.xx.blbl.ui.fragment

import android.content.Context
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.appcompat.app.AlertDialog
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.module.TempManager
import com.xx.blbl.util.DataCleanManager
import com.xx.blbl.util.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Row clicks of one settings category (0 common, 1 player, 2 danmaku): the row's values are offered
 * in a single-choice dialog, the choice is kept in the preference that the player and the lists read
 * and shown through SettingsFragment.updateSettingInfo. The common cache row clears the cache.
 */
class SettingsCategoryListener(private val fragment: SettingsFragment, private val category: Int) :
    OnItemClickListener, KoinComponent {

    /**
     * Some keys are saved through TempManager setters rather than by PreferenceUtil directly.
     */
    private val tempManager: TempManager by inject()

    override fun onClick(view: View?, position: Int) {
        val context = fragment.context ?: return
        // The cache row has no values. A click clears the internal cache and measures it again, so
        // the row shows what is left.
        if (category == 0 && position == CACHE_ROW) {
            DataCleanManager.cleanInternalCache(context)
            val size = DataCleanManager.getInternalCacheSize(context)
            SettingsFragment.updateSettingInfo(fragment, category, position, formatSize(context, size))
            return
        }
        // Also stops on null rows and on positions past the end of the category's list.
        val row = ROWS[category].getOrNull(position) ?: return
        val labels = context.resources.getStringArray(row.values)
        // The title is the clicked row's own title text. The checked item is the kept value, or
        // none when index gives -1.
        AlertDialog.Builder(context)
            .setTitle(view?.findViewById<TextView>(R.id.textTitle)?.text)
            .setSingleChoiceItems(labels, index(context, row, labels)) { dialog, which ->
                save(context, row, labels, which)
                // The row shows the chosen label directly, without reading the preference back.
                SettingsFragment.updateSettingInfo(fragment, category, position, labels[which])
                dialog.dismiss()
            }
            .show()
    }

    private fun save(context: Context, row: Row, labels: Array<String>, which: Int) {
        // Examples: defaultResolution with which 3 gives codes[3] = 80; defaultPlaySpeed parses
        // its label; an on/off row with which 0 gives true; appTheme, having no codes, stores the
        // index itself.
        val value: Any = when (row.default) {
            is Boolean -> which == 0
            is Float -> labels[which].toFloat()
            else -> row.codes?.get(which) ?: which
        }
        // These three keys go only through their TempManager setters and are not written by
        // PreferenceUtil here.
        when (row.key) {
            "imageQualityLevel" -> tempManager.setImageLevel(value as Int)
            "continuationPlayType" -> tempManager.setContinuePlayType(value as Int)
            "simpleKeyPress" -> tempManager.setSimpleKey(value as Boolean)
            else -> {
                // Also updates the TempManager field, then falls through to the preference write
                // below.
                if (row.key == "showVideoDetail") tempManager.showVideoDetail = value as Boolean
                // The value's runtime type picks the PreferenceUtil setter, matching the getter
                // that index uses for the same default type.
                when (value) {
                    is Boolean -> PreferenceUtil.putBoolean(context, row.key, value)
                    is Float -> PreferenceUtil.putFloat(context, row.key, value)
                    else -> PreferenceUtil.putInt(context, row.key, value as Int)
                }
            }
        }
    }

    /**
     * A row's preference: its key, the labels of its values, and the reader's default, whose type
     * is the stored type. A Boolean is true for the first label ("开"), a Float is the label itself,
     * an Int is the code at the label's index or else the index.
     */
    private class Row(val key: String, @ArrayRes val values: Int, val default: Any, val codes: IntArray? = null)

    companion object {
        /**
         * Position of the cache row in category 0; its entry in ROWS is null.
         */
        private const val CACHE_ROW = 0
        private val ON_OFF = R.array.settings_values_on_off

        /**
         * One list per category, in the rows' order; null rows (cache, version) offer no values.
         * Rows whose readers are only in another version keep their own key.
         */
        private val ROWS: Array<Array<Row?>> = arrayOf(
            arrayOf(
                null,
                Row("downloadLimit", R.array.settings_values_download_limit, 0),
                null,
                Row("showVideoDetail", ON_OFF, false),
                Row("imageQualityLevel", R.array.settings_values_image_quality, 1),
                Row("appTheme", R.array.settings_values_app_theme, 0),
                Row("showDebug", ON_OFF, false)
            ),
            arrayOf(
                Row("defaultResolution", R.array.settings_values_quality, 80, intArrayOf(16, 32, 64, 80, 112, 116, 120)),
                Row("defaultAudioTrack", R.array.settings_values_audio_quality, 30280, intArrayOf(30216, 30232, 30280, 30250, 30251)),
                Row("defaultPlaySpeed", R.array.settings_values_play_speed, 1f),
                Row("continuationPlayType", R.array.settings_values_continuation, 0),
                Row("exitPlayerAfterPlay", ON_OFF, false),
                Row("showDmSwitch", ON_OFF, false),
                Row("videoCodec", R.array.settings_values_video_codec, 1, intArrayOf(1, 2, 4)),
                Row("showSubtitle", ON_OFF, 0, intArrayOf(1, 0)),
                Row("subtitleTextSize", R.array.settings_values_subtitle_size, 45, intArrayOf(30, 36, 45, 54, 60)),
                Row("freezeFrameOptimization", ON_OFF, false),
                Row("showFfRe", ON_OFF, false),
                Row("simpleKeyPress", ON_OFF, false),
                Row("vibrateOnGesture", ON_OFF, false),
                Row("showNextPrevious", ON_OFF, false),
                Row("longPressRate", ON_OFF, false),
                Row("showBottomProgressBar", ON_OFF, false)
            ),
            arrayOf(
                Row("dmSwitch", ON_OFF, 1, intArrayOf(1, 0)),
                Row("dmFilterWeight", R.array.settings_values_dm_block, 12, intArrayOf(12, 3, 6, 9)),
                Row("dmFontSize", R.array.settings_values_dm_font_size, 1),
                Row("dmDisplayArea", R.array.settings_values_dm_area, 1),
                Row("dmSpeedLevel", R.array.settings_values_dm_speed, 3),
                Row("dmAnimation", ON_OFF, false),
                Row("dmBold", ON_OFF, false),
                Row("allowVipColorfulDm", ON_OFF, false),
                Row("dmSyncVolume", ON_OFF, false)
            )
        )

        /**
         * Reverses save and maps the kept value to a label position. Boolean gives 0 for true and
         * 1 for false. Float gives the first label that parses to the same number. Int gives the
         * value's position in codes (dmFilterWeight stored as 6 gives 2), or the value itself when
         * there are no codes. A value missing from codes gives -1.
         */
        private fun index(context: Context, row: Row, labels: Array<String>): Int = when (val d = row.default) {
            is Boolean -> if (PreferenceUtil.getBoolean(context, row.key, d)) 0 else 1
            is Float -> PreferenceUtil.getFloat(context, row.key, d).let { v -> labels.indexOfFirst { it.toFloat() == v } }
            else -> PreferenceUtil.getInt(context, row.key, d as Int).let { v -> row.codes?.indexOf(v) ?: v }
        }

        /** The label of the kept value of a row, or null for rows without values. */
        fun info(context: Context, category: Int, position: Int): String? {
            // getOrNull on both levels, so any category or position yields null instead of
            // throwing.
            val row = ROWS.getOrNull(category)?.getOrNull(position) ?: return null
            val labels = context.resources.getStringArray(row.values)
            // getOrNull turns -1, or an index past the labels, into null.
            return labels.getOrNull(index(context, row, labels))
        }

        /**
         * Uses the platform's short file-size format, as shown on the cache row.
         */
        fun formatSize(context: Context, size: Long): String = Formatter.formatShortFileSize(context, size)
    }
}
