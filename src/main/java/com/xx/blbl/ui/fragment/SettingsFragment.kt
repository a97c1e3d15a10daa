/*
 * Builds a settings screen where five tab buttons share one RecyclerView. The common, player and
 * danmaku tabs swap in their own row list and click listener, the about tab hides the list behind
 * a static view, and the device info tab clears the list and refills it from a zone-info request.
 * initViews fills each list with fixed strings, then launches loadSettingsData, which measures the
 * cache on the IO dispatcher and overwrites rows with stored values. selectedCategory records the
 * last list tab chosen, and updateSettingInfo uses it to decide whether a changed value must also
 * be redrawn in the visible list.
 */
package com.xx.blbl.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.SettingModel
import com.xx.blbl.model.common.ZoneModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.SettingsAdapter
import com.xx.blbl.ui.view.SettingsDividerDecoration
import com.xx.blbl.util.DataCleanManager
import com.xx.blbl.util.DeviceUtil
import com.xx.blbl.util.StatisticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get

class SettingsFragment : BaseFragment(), View.OnClickListener {
    private lateinit var buttonCategoryCommon: LinearLayoutCompat
    private lateinit var buttonCategoryPlayer: LinearLayoutCompat
    private lateinit var buttonCategoryDm: LinearLayoutCompat
    private lateinit var buttonCategoryAbout: LinearLayoutCompat//关于
    private lateinit var buttonCategoryDeviceInfo: LinearLayoutCompat//设备信息

    private lateinit var viewAbout: LinearLayoutCompat
    private lateinit var adapter: SettingsAdapter
    private lateinit var recyclerViewSettings: RecyclerView
    /**
     * Only the three list tabs change this. Choosing about or device info keeps the earlier value,
     * so it names the last list tab shown, not the current screen.
     */
    private var selectedCategory = 0 // 当前选中的类别（0: 常规, 1: 播放器, 2: 弹幕）
    private lateinit var dataSourceCommon: List<SettingModel> // 常规设置相关dataSource
    private lateinit var dataSourcePlayer: List<SettingModel> // 播放器设置相关dataSource
    private lateinit var dataSourceDm: List<SettingModel> // 弹幕设置相关dataSource


    /**
     * Given to the adapter by the device info tab so the old rows vanish while the zone request is
     * pending; nothing in this class adds to it.
     */
    private val emptyList = ArrayList<SettingModel>()
    private val tempManager: TempManager = get()

    /**
     * Each listener is bound to this fragment and the index of its list, and that index matches
     * the category numbers used by loadSettingsData and updateSettingInfo.
     */
    private val commonListener = SettingsCategoryListener(this, COMMON_TAB_INDEX)
    private val playerListener = SettingsCategoryListener(this, 1)
    private val dmListener = SettingsCategoryListener(this, 2)

    override fun getLayoutId(): Int = R.layout.fragment_settings

    override fun initViews(view: View) {
        showText(getString(R.string.settings_screen_title))
        recyclerViewSettings = view.findViewById(R.id.recyclerViewSettings)
        //布局管理器，RecyclerView 的每一项（Item）将以垂直列表的形式从上到下进行排列。
        recyclerViewSettings.layoutManager = LinearLayoutManager(view.context)
        adapter = SettingsAdapter()
        recyclerViewSettings.adapter = adapter
        recyclerViewSettings.addItemDecoration(SettingsDividerDecoration(view.context))

// 初始化常规数据
        dataSourceCommon = listOf(
            SettingModel(getString(R.string.settings_item_blbl_download_directory), "0.0kb"),
            SettingModel(getString(R.string.settings_item_blbl_download_limit), "不限制"),
            SettingModel(getString(R.string.settings_item_blbl_app_version), "1.4.9"),
            SettingModel(getString(R.string.settings_item_home_feeds), "热门"),
            SettingModel(getString(R.string.settings_item_ui_scale), "中尺寸"),
            SettingModel(getString(R.string.settings_item_app_theme), "黑色"),
            SettingModel(getString(R.string.settings_item_debug_mode), "开")
        )

// 初始化播放器数据
        dataSourcePlayer = listOf(
            SettingModel(getString(R.string.settings_item_preferred_quality), "1080P"),
            SettingModel(getString(R.string.settings_item_audio_quality), "192kbps"),
            SettingModel(getString(R.string.settings_item_playback_speed), "1.0"),
            SettingModel(getString(R.string.settings_item_play_next_auto), "开"),
            SettingModel(getString(R.string.settings_item_play_end_action), "开"),
            SettingModel(getString(R.string.settings_item_danmaku_voting), "关"),
            SettingModel(getString(R.string.settings_item_default_video_codec), "AVC"),
            SettingModel(getString(R.string.settings_item_low_data_mode), "关"),
            SettingModel(getString(R.string.settings_item_screen_on_minutes), "40"),
            SettingModel(getString(R.string.settings_item_freeze_frame_optimization), "关"),
            SettingModel(getString(R.string.settings_item_speed_up_mode), "关"),
            SettingModel(getString(R.string.settings_item_player_double_tap), "关"),
            SettingModel(getString(R.string.settings_item_player_vibrate_on_gesture), "关"),
            SettingModel(getString(R.string.settings_item_new_version_loop_play), "2"),
            SettingModel(getString(R.string.settings_item_player_long_press_rate), "关"),
            SettingModel(getString(R.string.settings_item_player_play_state_tips), "关")
        )

// 初始化弹幕数据
        dataSourceDm = listOf(
            SettingModel(getString(R.string.settings_item_dm_switch), "开"),
            SettingModel(getString(R.string.settings_item_dm_block_level), "0.8"),
            SettingModel(getString(R.string.settings_item_dm_font_size), "中号"),
            SettingModel(getString(R.string.settings_item_dm_display_area), "1/2"),
            SettingModel(getString(R.string.settings_item_dm_speed_level), "4"),
            SettingModel(getString(R.string.settings_item_dm_animation), "关"),
            SettingModel(getString(R.string.settings_item_dm_bold), "关"),
            SettingModel(getString(R.string.settings_item_dm_outline_style), "关"),
            SettingModel(getString(R.string.settings_item_dm_sync_volume), "关")
        )

// 默认显示常规数据和回调
        adapter.setData(dataSourceCommon)
        // Rows show the literal strings above unless loadSettingsData replaces them; the common
        // list is shown first, matching selectedCategory's start value of 0 and the common button
        // being marked selected.
        adapter.onItemClick = commonListener
        viewAbout = view.findViewById(R.id.viewAbout)

        buttonCategoryCommon = view.findViewById(R.id.buttonCategoryCommon)
        buttonCategoryCommon.setOnClickListener(this)
        buttonCategoryCommon.isSelected = true

        buttonCategoryPlayer = view.findViewById(R.id.buttonCategoryPlayer)
        buttonCategoryPlayer.setOnClickListener(this)

        buttonCategoryDm = view.findViewById(R.id.buttonCategoryDm)
        buttonCategoryDm.setOnClickListener(this)

        buttonCategoryAbout = view.findViewById(R.id.buttonCategoryAbout)
        buttonCategoryAbout.setOnClickListener(this)

        buttonCategoryDeviceInfo = view.findViewById(R.id.buttonCategoryDeviceInfo)
        buttonCategoryDeviceInfo.setOnClickListener(this)

        // The try covers only starting the coroutine: launch returns before loadSettingsData runs,
        // so anything thrown inside it is not caught here.
        try {
            uiScope.launch {
                loadSettingsData(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        // Each branch sets the selected flag on exactly one of the five buttons and clears the
        // other four, so the highlighted tab matches what that branch shows.
        if (v == buttonCategoryCommon) {
            recyclerViewSettings.visibility = View.VISIBLE
            viewAbout.visibility = View.GONE
            selectedCategory = 0
            adapter.setData(dataSourceCommon)
            adapter.onItemClick = commonListener
            buttonCategoryCommon.isSelected = true
            buttonCategoryPlayer.isSelected = false
            buttonCategoryDm.isSelected = false
            buttonCategoryAbout.isSelected = false
            buttonCategoryDeviceInfo.isSelected = false
        } else if (v == buttonCategoryPlayer) {
            recyclerViewSettings.visibility = View.VISIBLE
            viewAbout.visibility = View.GONE
            selectedCategory = 1
            adapter.setData(dataSourcePlayer)
            adapter.onItemClick = playerListener
            adapter.onItemLongClick = null
            buttonCategoryCommon.isSelected = false
            buttonCategoryPlayer.isSelected = true
            buttonCategoryDm.isSelected = false
            buttonCategoryAbout.isSelected = false
            buttonCategoryDeviceInfo.isSelected = false
        } else if (v == buttonCategoryDm) {
            recyclerViewSettings.visibility = View.VISIBLE
            viewAbout.visibility = View.GONE
            selectedCategory = 2
            adapter.setData(dataSourceDm)
            adapter.onItemClick = dmListener
            adapter.onItemLongClick = null
            buttonCategoryCommon.isSelected = false
            buttonCategoryPlayer.isSelected = false
            buttonCategoryDm.isSelected = true
            buttonCategoryAbout.isSelected = false
            buttonCategoryDeviceInfo.isSelected = false
        } else if (v == buttonCategoryAbout) {
            // Only visibility and button state change here; the adapter keeps its rows and
            // listeners, and selectedCategory stays as it was.
            recyclerViewSettings.visibility = View.GONE
            viewAbout.visibility = View.VISIBLE
            buttonCategoryCommon.isSelected = false
            buttonCategoryPlayer.isSelected = false
            buttonCategoryDm.isSelected = false
            buttonCategoryAbout.isSelected = true
            buttonCategoryDeviceInfo.isSelected = false
        } else if (v == buttonCategoryDeviceInfo) {
            recyclerViewSettings.visibility = View.VISIBLE
            viewAbout.visibility = View.GONE
            // The old rows and click handlers are dropped at once, and the device rows appear only
            // when the zone request answers.
            adapter.setData(emptyList)
            adapter.onItemClick = null
            adapter.onItemLongClick = null
            buttonCategoryCommon.isSelected = false
            buttonCategoryPlayer.isSelected = false
            buttonCategoryDm.isSelected = false
            buttonCategoryAbout.isSelected = false
            buttonCategoryDeviceInfo.isSelected = true
            networkManager.getZoneInfo(object : NetResultCallback<BaseResponse> {
                override fun onResponse(response: BaseResponse?) {
                    // A null response or null data gives a null zone, which later yields empty
                    // zone and ISP strings and skips StatisticsUtil.
                    val zone = response?.data as ZoneModel?
                    zone?.let { StatisticsUtil.setZoneInfo(it) }
                    // A late answer fills the list only while the device info tab is still chosen.
                    if (!isAdded || !buttonCategoryDeviceInfo.isSelected) return
                    // Null and empty parts are dropped before joining, so country "A", province ""
                    // and city "C" give "A C". With no zone, both the zone row and the ISP row
                    // hold empty strings.
                    adapter.setData(listOf(
                        SettingModel(getString(R.string.settings_device_model), DeviceUtil.model),
                        SettingModel(getString(R.string.settings_device_system), DeviceUtil.osInfo),
                        SettingModel(getString(R.string.settings_device_cpu), DeviceUtil.cpuInfo),
                        SettingModel(getString(R.string.settings_device_zone),
                            listOfNotNull(zone?.country, zone?.province, zone?.city).filter { it.isNotEmpty() }.joinToString(" ")),
                        SettingModel(getString(R.string.settings_device_isp), zone?.isp.orEmpty())
                    ))
                }

                // A failed request builds the same rows with a null zone, so model, system and CPU
                // still show while zone and ISP are empty; the isAdded and selected-tab check
                // still applies.
                override fun onFailure(throwable: Throwable?) = onResponse(null)
            })
        }
    }

    /**
     * Shows the kept value of every row (the preferences the player and the lists read) and the
     * cache size, which is measured off the main thread.
     */
    private suspend fun loadSettingsData(view: View) {
        val context = view.context
        // Only the cache measurement runs on the IO dispatcher; the row writes and the adapter
        // refresh below run after it returns, back in the coroutine's own context.
        val cacheSize = withContext(Dispatchers.IO) { DataCleanManager.getInternalCacheSize(context) }
        dataSourceCommon[0].info = SettingsCategoryListener.formatSize(context, cacheSize)
        // The list order gives each row its category number 0, 1 or 2, and a null from info leaves
        // that row's text as it was. Because this loop runs after the cache size is written, a
        // non-null info for common row 0 replaces that size.
        listOf(dataSourceCommon, dataSourcePlayer, dataSourceDm).forEachIndexed { category, rows ->
            rows.forEachIndexed { position, row ->
                SettingsCategoryListener.info(context, category, position)?.let { row.info = it }
            }
        }
        // One full refresh covers whichever list the adapter holds when loading ends, including
        // the case where the user has changed tabs meanwhile.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Same value as the literal 0 used for the common tab in selectedCategory, onClick and the
         * list order of loadSettingsData.
         */
        private const val COMMON_TAB_INDEX = 0

        /**
         * 更新设置项的显示值，并同步到对应类别的数据源
         * @param category 设置类别：0=常规, 1=播放器, 2=弹幕
         * @param itemPosition 设置项在列表中的位置索引
         * @param newValue 新的显示值
         */

        fun updateSettingInfo(fragment: SettingsFragment, category: Int, itemPosition: Int, newValue: String) {
            // The visible list is patched only when the given category is the one last chosen; an
            // index outside the adapter's items is skipped without error.
            if (fragment.selectedCategory == category) {
                val items = fragment.adapter.items
                if (itemPosition >= 0 && itemPosition < items.size) {
                    items[itemPosition].info = newValue
                    fragment.adapter.notifyItemChanged(itemPosition)
                }
            }
            // 更新对应类别的数据源
            val dataSource = when (category) {
                COMMON_TAB_INDEX -> fragment.dataSourceCommon
                1 -> fragment.dataSourcePlayer
                2 -> fragment.dataSourceDm
                else -> return  // 其他类别没有对应的数据源，跳过
            }
            // The category's own list is updated even when another tab is shown, so switching back
            // shows the new value; getOrNull skips an out-of-range index, and an unknown category
            // has already returned after the adapter step. For example, category 1, position 2 and
            // "1.5" set the playback-speed row of the player list.
            dataSource.getOrNull(itemPosition)?.info = newValue
        }

    }
}
