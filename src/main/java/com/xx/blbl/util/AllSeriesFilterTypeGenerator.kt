/*
 * Builds the filter definitions for a series-browsing screen: each filter is an
 * AllSeriesFilterModel with a localized title, an icon, a fixed key string and a list of
 * AllSeriesFilterOption title/value pairs. The public filterX methods fill in the model's
 * presentation fields and delegate the option list to a matching genX method. Order, area and
 * style depend on a series type integer, which is compared against SeriesTypeEnum entries; the
 * other filters are the same for every type. No state is kept between calls, so the builders can
 * be called in any order and each call returns freshly built objects.
 */
package com.xx.blbl.util

import android.content.Context
import com.xx.blbl.R
import com.xx.blbl.model.series.AllSeriesFilterModel
import com.xx.blbl.model.series.AllSeriesFilterOption
import com.xx.blbl.model.series.SeriesTypeEnum

/**
 * The context is used only to resolve filter titles through getString; option titles below are
 * hard-coded Chinese strings and are not localized through resources.
 */
class AllSeriesFilterTypeGenerator(val context: Context) {

    /**
     * Returns the sort filter under key "order". The options depend on type through
     * genOrderOptions, so for example filterOrder(SeriesTypeEnum.Variety.type) yields five options
     * whose first value is "2".
     */
    fun filterOrder(type: Int): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        // Setting title, icon, key and options on a new model each time means callers can mutate
        // the returned model without affecting later calls.
        filterModel.title = context.getString(R.string.sort_by)
        filterModel.iconResourceId = R.drawable.ic_filter_sort_zh_cn
        filterModel.key = "order"
        filterModel.options = genOrderOptions(type)
        return filterModel
    }

    /**
     * Builds the "season_version" filter. Its options do not depend on the series type, so the
     * same four entries are returned for every caller.
     */
    fun filterType(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.type)
        filterModel.iconResourceId = R.drawable.ic_filter_types
        filterModel.key = "season_version"
        filterModel.options = genTypeOptions()
        return filterModel
    }

    /**
     * Builds the "spoken_language_type" filter with three fixed options. The first option carries
     * "-1" under the all-dubbing title, matching the convention the other option lists use for
     * their "all" entry.
     */
    fun filterSpoken(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.spoken)
        filterModel.iconResourceId = R.drawable.ic_filter_earphone
        filterModel.key = "spoken_language_type"
        filterModel.options = genSpokenOptions()
        return filterModel
    }

    /**
     * Builds the "area" filter; the region list is chosen by genAreaOptions from type, so anime,
     * drama and everything else get different region groupings.
     */
    fun filterArea(type: Int): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.region)
        filterModel.iconResourceId = R.drawable.ic_filter_location
        filterModel.key = "area"
        filterModel.options = genAreaOptions(type)
        return filterModel
    }

    /**
     * Builds the "is_finish" filter. Unlike most lists, the finished and ongoing options use the
     * values "1" and "0", so "0" is a real choice here rather than an absent selection.
     */
    fun filterStatus(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.status)
        filterModel.iconResourceId = R.drawable.ic_filter_state
        filterModel.key = "is_finish"
        filterModel.options = genStatusOptions()
        return filterModel
    }

    /**
     * Builds the "season_status" filter from genPayOptions, whose values may be comma-joined lists
     * of several ids.
     */
    fun filterPay(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.pay)
        filterModel.iconResourceId = R.drawable.ic_filter_pay
        filterModel.key = "season_status"
        filterModel.options = genPayOptions()
        return filterModel
    }

    /**
     * Builds the "season_month" filter; its option values are month numbers (1, 4, 7, 10) paired
     * with titles for those months.
     */
    fun filterSeason(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.season)
        filterModel.iconResourceId = R.drawable.ic_filter_category
        filterModel.key = "season_month"
        filterModel.options = genSeasonOptions()
        return filterModel
    }

    /**
     * Builds the "year" filter whose values are half-open year intervals such as "[2023,2024)".
     */
    fun filterYear(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.year)
        filterModel.iconResourceId = R.drawable.ic_filter_date
        filterModel.key = "year"
        filterModel.options = genYearOptions()
        return filterModel
    }

    /**
     * Shares the year title and date icon with filterYear, so the two can only be told apart by
     * key ("release_date" versus "year") and by the option value format, which here uses full
     * timestamps.
     */
    fun filterReleaseDate(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.year)
        filterModel.iconResourceId = R.drawable.ic_filter_date
        filterModel.key = "release_date"
        filterModel.options = genReleaseDateOptions()
        return filterModel
    }

    /**
     * Builds the "producer_id" filter from a fixed list; type is not consulted, so the same
     * producers are offered whatever the series type.
     */
    fun filterPublish(): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.publish)
        filterModel.iconResourceId = R.drawable.ic_filter_business
        filterModel.key = "producer_id"
        filterModel.options = genPublishOptions()
        return filterModel
    }

    /**
     * Builds the "style_id" filter; genStyleOptions picks one of five genre lists by type, falling
     * back to a single "all" option for unmatched types.
     */
    fun filterStyle(type: Int): AllSeriesFilterModel {
        val filterModel = AllSeriesFilterModel()
        filterModel.title = context.getString(R.string.style)
        filterModel.iconResourceId = R.drawable.ic_filter_style
        filterModel.key = "style_id"
        filterModel.options = genStyleOptions(type)
        return filterModel
    }

    /**
     * Chooses a sort list by comparing type against SeriesTypeEnum entries in an if/else chain.
     * Each branch assigns the val once, so orderOptions is definitely assigned before the return.
     * Values are strings, not ints, and the same value can appear under different titles across
     * branches.
     */
    fun genOrderOptions(type: Int): List<AllSeriesFilterOption> {
        val orderOptions: List<AllSeriesFilterOption>
        // Anime and ChinaAnime share one list. For example, type == SeriesTypeEnum.ChinaAnime.type
        // matches here and returns five options starting with value "3".
        if (type == SeriesTypeEnum.Anime.type || type == SeriesTypeEnum.ChinaAnime.type) {
            orderOptions = listOf(
                AllSeriesFilterOption().apply {
                    title = "追番人数"
                    value = "3"
                },
                AllSeriesFilterOption().apply {
                    title = "最近更新"
                    value = "0"
                },
                AllSeriesFilterOption().apply {
                    title = "最高评分"
                    value = "4"
                },
                AllSeriesFilterOption().apply {
                    title = "播放数量"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "开播时间"
                    value = "5"
                })
        } else if (type == SeriesTypeEnum.Variety.type) {
            orderOptions = listOf(
                AllSeriesFilterOption().apply {
                    title = "播放数量"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "最近更新"
                    value = "0"
                },
                AllSeriesFilterOption().apply {
                    title = "最新上映"
                    value = "6"
                },
                AllSeriesFilterOption().apply {
                    title = "最高评分"
                    value = "4"
                },
                AllSeriesFilterOption().apply {
                    title = "弹幕数量"
                    value = "1"
                })
        } else if (type == SeriesTypeEnum.Movie.type) {
            orderOptions = listOf(
                AllSeriesFilterOption().apply {
                    title = "播放数量"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "最近更新"
                    value = "0"
                },
                AllSeriesFilterOption().apply {
                    title = "最新上映"
                    value = "6"
                },
                AllSeriesFilterOption().apply {
                    title = "最高评分"
                    value = "4"
                })
        } else if (type == SeriesTypeEnum.Drama.type) {
            orderOptions = listOf(
                AllSeriesFilterOption().apply {
                    title = "播放数量"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "最近更新"
                    value = "0"
                },
                AllSeriesFilterOption().apply {
                    title = "弹幕数量"
                    value = "1"
                },
                AllSeriesFilterOption().apply {
                    title = "追剧人数"
                    value = "3"
                },
                AllSeriesFilterOption().apply {
                    title = "最高评分"
                    value = "4"
                })
        } else if (type == SeriesTypeEnum.Documentary.type) {
            orderOptions = listOf(
                AllSeriesFilterOption().apply {
                    title = "播放数量"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "最高评分"
                    value = "4"
                },
                AllSeriesFilterOption().apply {
                    title = "最近更新"
                    value = "0"
                },
                AllSeriesFilterOption().apply {
                    title = "最新上映"
                    value = "6"
                },
                AllSeriesFilterOption().apply {
                    title = "弹幕数量"
                    value = "1"
                })
        } else {
            orderOptions = listOf(
                AllSeriesFilterOption().apply {
                    title = "综合排序"
                    value = "-1"
                })
        }
        return orderOptions
    }

    /**
     * Returns four fixed options. The first, value "-1", is the all-types entry placed at index 0,
     * following the pattern used by every list in this class except genOrderOptions.
     */
    fun genTypeOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部类型"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "正片"
                value = "1"
            },
            AllSeriesFilterOption().apply {
                title = "电影"
                value = "2"
            },
            AllSeriesFilterOption().apply {
                title = "其他"
                value = "3"
            })
    }

    /**
     * Returns three fixed options: all dubbing ("-1"), original audio ("1") and Chinese dubbing
     * ("2").
     */
    fun genSpokenOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部配音"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "原声"
                value = "1"
            },
            AllSeriesFilterOption().apply {
                title = "中文配音"
                value = "2"
            })
    }

    /**
     * Only Anime and Drama get their own region lists. ChinaAnime is not tested here, unlike in
     * genOrderOptions and genStyleOptions, so SeriesTypeEnum.ChinaAnime.type falls through to the
     * general list at the end.
     */
    fun genAreaOptions(type: Int): List<AllSeriesFilterOption> {
        return if (type == SeriesTypeEnum.Anime.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部地区"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "日本"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "美国"
                    value = "3"
                },
                AllSeriesFilterOption().apply {
                    // The catch-all value is a comma-joined list of every id from 1 to 70 except 2
                    // and 3, which have their own entries just above.
                    title = "其他"
                    value =
                        "1,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70"
                })
        } else if (type == SeriesTypeEnum.Drama.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部地区"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "中国"
                    value = "1"
                },
                AllSeriesFilterOption().apply {
                    title = "日本"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "美国"
                    value = "3"
                },
                AllSeriesFilterOption().apply {
                    title = "英国"
                    value = "4"
                },
                AllSeriesFilterOption().apply {
                    title = "泰国"
                    value = "10"
                },
                AllSeriesFilterOption().apply {
                    // The drama catch-all leaves out 1, 2, 3, 4 and 10, which have their own
                    // options above. It also leaves out 6 and 7, which have no separate option in
                    // this branch.
                    title = "其他"
                    value =
                        "5,8,9,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70"
                })
        } else {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部地区"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "中国大陆"
                    value = "1"
                },
                AllSeriesFilterOption().apply {
                    // A single option can stand for several ids joined by commas. Here one title
                    // selects both 6 and 7.
                    title = "中国港台"
                    value = "6,7"
                },
                AllSeriesFilterOption().apply {
                    title = "美国"
                    value = "3"
                },
                AllSeriesFilterOption().apply {
                    title = "日本"
                    value = "2"
                },
                AllSeriesFilterOption().apply {
                    title = "韩国"
                    value = "8"
                },
                AllSeriesFilterOption().apply {
                    title = "法国"
                    value = "9"
                },
                AllSeriesFilterOption().apply {
                    title = "英国"
                    value = "4"
                },
                AllSeriesFilterOption().apply {
                    title = "德国"
                    value = "15"
                },
                AllSeriesFilterOption().apply {
                    title = "泰国"
                    value = "10"
                },
                AllSeriesFilterOption().apply {
                    title = "意大利"
                    value = "35"
                },
                AllSeriesFilterOption().apply {
                    title = "西班牙"
                    value = "13"
                },
                AllSeriesFilterOption().apply {
                    title = "其他"
                    value =
                        "5,11,12,14,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70"
                })
        }
    }

    /**
     * Returns all/finished/ongoing. Because "0" is a selectable value, code that treats the value
     * "0" as "no filter" would misread the ongoing option.
     */
    fun genStatusOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部状态"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "完结"
                value = "1"
            },
            AllSeriesFilterOption().apply {
                title = "连载"
                value = "0"
            })
    }

    /**
     * The paid and member options both include id 6 in their comma-joined values, so one id can
     * match two of these options.
     */
    fun genPayOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部付费类型"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "免费"
                value = "1"
            },
            AllSeriesFilterOption().apply {
                title = "付费"
                value = "2,6"
            },
            AllSeriesFilterOption().apply {
                title = "大会员"
                value = "4,6"
            })
    }

    /**
     * Returns an all-seasons option plus the four quarter-start months. The values are the month
     * numbers 1, 4, 7 and 10, not quarter indexes 1 to 4.
     */
    fun genSeasonOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部季度"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "一月"
                value = "1"
            },
            AllSeriesFilterOption().apply {
                title = "四月"
                value = "4"
            },
            AllSeriesFilterOption().apply {
                title = "七月"
                value = "7"
            },
            AllSeriesFilterOption().apply {
                title = "十月"
                value = "10"
            }
        )
    }

    /**
     * Values use interval notation: "[" includes the start year and ")" excludes the end year, so
     * "[2023,2024)" covers only 2023. Titles list years in descending order, while each value
     * lists its bounds in ascending order.
     */
    fun genYearOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部年份"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "2023"
                value = "[2023,2024)"
            },
            AllSeriesFilterOption().apply {
                title = "2022"
                value = "[2022,2023)"
            },
            AllSeriesFilterOption().apply {
                title = "2021"
                value = "[2021,2022)"
            },
            AllSeriesFilterOption().apply {
                title = "2020"
                value = "[2020,2021)"
            },
            AllSeriesFilterOption().apply {
                title = "2019"
                value = "[2019,2020)"
            },
            AllSeriesFilterOption().apply {
                title = "2018"
                value = "[2018,2019)"
            },
            AllSeriesFilterOption().apply {
                title = "2017"
                value = "[2017,2018)"
            },
            AllSeriesFilterOption().apply {
                title = "2016"
                value = "[2016,2017)"
            },
            AllSeriesFilterOption().apply {
                title = "2015"
                value = "[2015,2016)"
            },
            AllSeriesFilterOption().apply {
                // Grouped buckets cover five years each. "2014-2010" maps to [2010,2015), which
                // includes 2014 and excludes 2015, since 2015 has its own option above.
                title = "2014-2010"
                value = "[2010,2015)"
            },
            AllSeriesFilterOption().apply {
                title = "2009-2005"
                value = "[2005,2010)"
            },
            AllSeriesFilterOption().apply {
                title = "2004-2000"
                value = "[2000,2005)"
            },
            AllSeriesFilterOption().apply {
                title = "90年代"
                value = "[1990,2000)"
            },
            AllSeriesFilterOption().apply {
                title = "80年代"
                value = "[1980,1990)"
            },
            AllSeriesFilterOption().apply {
                // The lower bound is left empty, so this bucket has no start and covers everything
                // before 1980.
                title = "更早"
                value = "[,1980)"
            })
    }

    /**
     * Same interval scheme as genYearOptions but with full "yyyy-MM-dd HH:mm:ss" timestamps at
     * midnight on January 1. The end timestamp is excluded, so "[2023-01-01 00:00:00,2024-01-01
     * 00:00:00)" covers exactly calendar year 2023.
     */
    fun genReleaseDateOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部年份"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "2023"
                value = "[2023-01-01 00:00:00,2024-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2022"
                value = "[2022-01-01 00:00:00,2023-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2021"
                value = "[2021-01-01 00:00:00,2022-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2020"
                value = "[2020-01-01 00:00:00,2021-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2019"
                value = "[2019-01-01 00:00:00,2020-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2018"
                value = "[2018-01-01 00:00:00,2019-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2017"
                value = "[2017-01-01 00:00:00,2018-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2016"
                value = "[2016-01-01 00:00:00,2017-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                // Here the 2015 single-year option is absent, so this bucket spans six years,
                // [2010-01-01, 2016-01-01). genYearOptions instead gives 2015 its own option and
                // groups 2010 to 2014.
                title = "2015-2010"
                value = "[2010-01-01 00:00:00,2016-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2009-2005"
                value = "[2005-01-01 00:00:00,2010-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "2004-2000"
                value = "[2000-01-01 00:00:00,2005-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "90年代"
                value = "[1990-01-01 00:00:00,2000-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "80年代"
                value = "[1980-01-01 00:00:00,1990-01-01 00:00:00)"
            },
            AllSeriesFilterOption().apply {
                title = "更早"
                // An empty lower bound leaves this range with no start, ending just before
                // 1980-01-01 00:00:00.
                value = "[,1980-01-01 00:00:00)"
            })
    }

    /**
     * Picks a genre list by type with an if/else chain. The same numeric value keeps the same
     * title across lists: "10033" is history in the anime, drama, movie and documentary lists, and
     * "10045" is food in anime, variety and documentary.
     */
    fun genStyleOptions(type: Int): List<AllSeriesFilterOption> {
        // Anime and ChinaAnime share this list. Its values run mostly from 10010 to 10048, but the
        // tokusatsu entry uses 10102 and a few numbers such as 10014 and 10019 do not appear.
        return if (type == SeriesTypeEnum.Anime.type || type == SeriesTypeEnum.ChinaAnime.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部风格"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "原创"
                    value = "10010"
                },
                AllSeriesFilterOption().apply {
                    title = "漫画改"
                    value = "10011"
                },
                AllSeriesFilterOption().apply {
                    title = "小说改"
                    value = "10012"
                },
                AllSeriesFilterOption().apply {
                    title = "游戏改"
                    value = "10013"
                },
                AllSeriesFilterOption().apply {
                    title = "特摄"
                    value = "10102"
                },
                AllSeriesFilterOption().apply {
                    title = "布袋戏"
                    value = "10015"
                },
                AllSeriesFilterOption().apply {
                    title = "热血"
                    value = "10016"
                },
                AllSeriesFilterOption().apply {
                    title = "穿越"
                    value = "10017"
                },
                AllSeriesFilterOption().apply {
                    title = "奇幻"
                    value = "10018"
                },
                AllSeriesFilterOption().apply {
                    title = "战斗"
                    value = "10020"
                },
                AllSeriesFilterOption().apply {
                    title = "搞笑"
                    value = "10021"
                },
                AllSeriesFilterOption().apply {
                    title = "日常"
                    value = "10022"
                },
                AllSeriesFilterOption().apply {
                    title = "科幻"
                    value = "10023"
                },
                AllSeriesFilterOption().apply {
                    title = "萌系"
                    value = "10024"
                },
                AllSeriesFilterOption().apply {
                    title = "治愈"
                    value = "10025"
                },
                AllSeriesFilterOption().apply {
                    title = "校园"
                    value = "10026"
                },
                AllSeriesFilterOption().apply {
                    title = "少儿"
                    value = "10027"
                },
                AllSeriesFilterOption().apply {
                    title = "泡面"
                    value = "10028"
                },
                AllSeriesFilterOption().apply {
                    title = "恋爱"
                    value = "10029"
                },
                AllSeriesFilterOption().apply {
                    title = "少女"
                    value = "10030"
                },
                AllSeriesFilterOption().apply {
                    title = "魔法"
                    value = "10031"
                },
                AllSeriesFilterOption().apply {
                    title = "冒险"
                    value = "10032"
                },
                AllSeriesFilterOption().apply {
                    title = "历史"
                    value = "10033"
                },
                AllSeriesFilterOption().apply {
                    title = "架空"
                    value = "10034"
                },
                AllSeriesFilterOption().apply {
                    title = "机战"
                    value = "10035"
                },
                AllSeriesFilterOption().apply {
                    title = "神魔"
                    value = "10036"
                },
                AllSeriesFilterOption().apply {
                    title = "声控"
                    value = "10037"
                },
                AllSeriesFilterOption().apply {
                    title = "运动"
                    value = "10038"
                },
                AllSeriesFilterOption().apply {
                    title = "励志"
                    value = "10039"
                },
                AllSeriesFilterOption().apply {
                    title = "音乐"
                    value = "10040"
                },
                AllSeriesFilterOption().apply {
                    title = "推理"
                    value = "10041"
                },
                AllSeriesFilterOption().apply {
                    title = "社团"
                    value = "10042"
                },
                AllSeriesFilterOption().apply {
                    title = "智斗"
                    value = "10043"
                },
                AllSeriesFilterOption().apply {
                    title = "催泪"
                    value = "10044"
                },
                AllSeriesFilterOption().apply {
                    title = "美食"
                    value = "10045"
                },
                AllSeriesFilterOption().apply {
                    title = "偶像"
                    value = "10046"
                },
                AllSeriesFilterOption().apply {
                    title = "乙女"
                    value = "10047"
                },
                AllSeriesFilterOption().apply {
                    title = "职场"
                    value = "10048"
                })
        } else if (type == SeriesTypeEnum.Drama.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部风格"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "搞笑"
                    value = "10021"
                },
                AllSeriesFilterOption().apply {
                    title = "奇幻"
                    value = "10018"
                },
                AllSeriesFilterOption().apply {
                    title = "战争"
                    value = "10058"
                },
                AllSeriesFilterOption().apply {
                    title = "武侠"
                    value = "10078"
                },
                AllSeriesFilterOption().apply {
                    title = "青春"
                    value = "10079"
                },
                AllSeriesFilterOption().apply {
                    title = "短剧"
                    value = "10103"
                },
                AllSeriesFilterOption().apply {
                    title = "都市"
                    value = "10080"
                },
                AllSeriesFilterOption().apply {
                    title = "古装"
                    value = "10081"
                },
                AllSeriesFilterOption().apply {
                    title = "谍战"
                    value = "10082"
                },
                AllSeriesFilterOption().apply {
                    title = "经典"
                    value = "10083"
                },
                AllSeriesFilterOption().apply {
                    title = "情感"
                    value = "10084"
                },
                AllSeriesFilterOption().apply {
                    title = "悬疑"
                    value = "10057"
                },
                AllSeriesFilterOption().apply {
                    title = "励志"
                    value = "10039"
                },
                AllSeriesFilterOption().apply {
                    title = "神话"
                    value = "10085"
                },
                AllSeriesFilterOption().apply {
                    title = "穿越"
                    value = "10017"
                },
                AllSeriesFilterOption().apply {
                    title = "年代"
                    value = "10086"
                },
                AllSeriesFilterOption().apply {
                    title = "农村"
                    value = "10087"
                },
                AllSeriesFilterOption().apply {
                    title = "刑侦"
                    value = "10088"
                },
                AllSeriesFilterOption().apply {
                    title = "剧情"
                    value = "10050"
                },
                AllSeriesFilterOption().apply {
                    title = "家庭"
                    value = "10061"
                },
                AllSeriesFilterOption().apply {
                    title = "历史"
                    value = "10033"
                },
                AllSeriesFilterOption().apply {
                    title = "军旅"
                    value = "10089"
                })
        } else if (type == SeriesTypeEnum.Movie.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部风格"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "短片"
                    value = "10104"
                },
                AllSeriesFilterOption().apply {
                    title = "剧情"
                    value = "10050"
                },
                AllSeriesFilterOption().apply {
                    title = "喜剧"
                    value = "10051"
                },
                AllSeriesFilterOption().apply {
                    title = "爱情"
                    value = "10052"
                },
                AllSeriesFilterOption().apply {
                    title = "动作"
                    value = "10053"
                },
                AllSeriesFilterOption().apply {
                    title = "恐怖"
                    value = "10054"
                },
                AllSeriesFilterOption().apply {
                    title = "科幻"
                    value = "10023"
                },
                AllSeriesFilterOption().apply {
                    title = "犯罪"
                    value = "10055"
                },
                AllSeriesFilterOption().apply {
                    title = "惊悚"
                    value = "10056"
                },
                AllSeriesFilterOption().apply {
                    title = "悬疑"
                    value = "10057"
                },
                AllSeriesFilterOption().apply {
                    title = "奇幻"
                    value = "10018"
                },
                AllSeriesFilterOption().apply {
                    title = "战争"
                    value = "10058"
                },
                AllSeriesFilterOption().apply {
                    title = "动画"
                    value = "10059"
                },
                AllSeriesFilterOption().apply {
                    title = "传记"
                    value = "10060"
                },
                AllSeriesFilterOption().apply {
                    title = "家庭"
                    value = "10061"
                },
                AllSeriesFilterOption().apply {
                    title = "歌舞"
                    value = "10062"
                },
                AllSeriesFilterOption().apply {
                    title = "历史"
                    value = "10033"
                },
                AllSeriesFilterOption().apply {
                    title = "冒险"
                    value = "10032"
                },
                AllSeriesFilterOption().apply {
                    title = "纪实"
                    value = "10063"
                },
                AllSeriesFilterOption().apply {
                    title = "灾难"
                    value = "10064"
                },
                AllSeriesFilterOption().apply {
                    title = "漫画改"
                    value = "10011"
                },
                AllSeriesFilterOption().apply {
                    title = "小说改"
                    value = "10012"
                })
        } else if (type == SeriesTypeEnum.Variety.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部风格"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "音乐"
                    value = "10040"
                },
                AllSeriesFilterOption().apply {
                    title = "访谈"
                    value = "10090"
                },
                AllSeriesFilterOption().apply {
                    title = "脱口秀"
                    value = "10091"
                },
                AllSeriesFilterOption().apply {
                    title = "真人秀"
                    value = "10092"
                },
                AllSeriesFilterOption().apply {
                    title = "选秀"
                    value = "10094"
                },
                AllSeriesFilterOption().apply {
                    title = "美食"
                    value = "10045"
                },
                AllSeriesFilterOption().apply {
                    title = "旅游"
                    value = "10095"
                },
                AllSeriesFilterOption().apply {
                    title = "晚会"
                    value = "10098"
                },
                AllSeriesFilterOption().apply {
                    title = "演唱会"
                    value = "10096"
                },
                AllSeriesFilterOption().apply {
                    title = "情感"
                    value = "10084"
                },
                AllSeriesFilterOption().apply {
                    title = "喜剧"
                    value = "10051"
                },
                AllSeriesFilterOption().apply {
                    title = "亲子"
                    value = "10097"
                },
                AllSeriesFilterOption().apply {
                    title = "文化"
                    value = "10100"
                },
                AllSeriesFilterOption().apply {
                    title = "职场"
                    value = "10048"
                },
                AllSeriesFilterOption().apply {
                    title = "萌宠"
                    value = "10069"
                },
                AllSeriesFilterOption().apply {
                    title = "养成"
                    value = "10099"
                })
        } else if (type == SeriesTypeEnum.Documentary.type) {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部风格"
                    value = "-1"
                },
                AllSeriesFilterOption().apply {
                    title = "历史"
                    value = "10033"
                },
                AllSeriesFilterOption().apply {
                    title = "美食"
                    value = "10045"
                },
                AllSeriesFilterOption().apply {
                    title = "人文"
                    value = "10065"
                },
                AllSeriesFilterOption().apply {
                    title = "科技"
                    value = "10066"
                },
                AllSeriesFilterOption().apply {
                    title = "探险"
                    value = "10067"
                },
                AllSeriesFilterOption().apply {
                    title = "宇宙"
                    value = "10068"
                },
                AllSeriesFilterOption().apply {
                    title = "萌宠"
                    value = "10069"
                },
                AllSeriesFilterOption().apply {
                    title = "社会"
                    value = "10070"
                },
                AllSeriesFilterOption().apply {
                    title = "动物"
                    value = "10071"
                },
                AllSeriesFilterOption().apply {
                    title = "自然"
                    value = "10072"
                },
                AllSeriesFilterOption().apply {
                    title = "医疗"
                    value = "10073"
                },
                AllSeriesFilterOption().apply {
                    title = "军事"
                    value = "10074"
                },
                AllSeriesFilterOption().apply {
                    title = "灾难"
                    value = "10064"
                },
                AllSeriesFilterOption().apply {
                    title = "罪案"
                    value = "10075"
                },
                AllSeriesFilterOption().apply {
                    title = "神秘"
                    value = "10076"
                },
                AllSeriesFilterOption().apply {
                    title = "旅行"
                    value = "10077"
                },
                AllSeriesFilterOption().apply {
                    title = "运动"
                    value = "10038"
                },
                AllSeriesFilterOption().apply {
                    // This is the only negative value in the class other than "-1", so code that
                    // treats any negative value as "all" would not handle it the same way as the
                    // other options.
                    title = "电影"
                    value = "-10"
                })
        } else {
            listOf(
                AllSeriesFilterOption().apply {
                    title = "全部风格"
                    value = "-1"
                })
        }
    }

    /**
     * Returns fifteen fixed producer options led by the "-1" all-producers entry. Values are plain
     * integers from 1 to 14 listed out of numeric order, and each id appears once.
     */
    fun genPublishOptions(): List<AllSeriesFilterOption> {
        return listOf(
            AllSeriesFilterOption().apply {
                title = "全部出品"
                value = "-1"
            },
            AllSeriesFilterOption().apply {
                title = "央视"
                value = "4"
            },
            AllSeriesFilterOption().apply {
                title = "BBC"
                value = "1"
            },
            AllSeriesFilterOption().apply {
                title = "探索频道"
                value = "7"
            },
            AllSeriesFilterOption().apply {
                title = "国家地理"
                value = "14"
            },
            AllSeriesFilterOption().apply {
                title = "NHK"
                value = "2"
            },
            AllSeriesFilterOption().apply {
                title = "历史频道"
                value = "6"
            },
            AllSeriesFilterOption().apply {
                title = "卫视"
                value = "8"
            },
            AllSeriesFilterOption().apply {
                title = "自制"
                value = "9"
            },
            AllSeriesFilterOption().apply {
                title = "ITV"
                value = "5"
            },
            AllSeriesFilterOption().apply {
                title = "SKY"
                value = "3"
            },
            AllSeriesFilterOption().apply {
                title = "ZDF"
                value = "10"
            },
            AllSeriesFilterOption().apply {
                title = "合作机构"
                value = "11"
            },
            AllSeriesFilterOption().apply {
                title = "国内其他"
                value = "12"
            },
            AllSeriesFilterOption().apply {
                title = "国外其他"
                value = "13"
            }
        )
    }
}
