/*
 * Draws one content lane made of a title, a nested six-column grid of cells and an optional more
 * button. bind parses the first header's URL for an index_type query value, and for anime an area
 * value, into seasonType. A click on the title or the button then opens the full series list for
 * that type. The click does nothing while seasonType is -1.
 */
package com.xx.blbl.ui.viewHolder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.lane.LaneInfoModel
import com.xx.blbl.model.series.SeriesTypeEnum
import com.xx.blbl.ui.adapter.LaneCellAdapter
import com.xx.blbl.util.HandleClick
import java.util.regex.Pattern

class LaneViewHolder(val view: View) : RecyclerView.ViewHolder(view),
    View.OnClickListener {
    val textTitle: AppCompatTextView = view.findViewById(R.id.textTitle)
    val buttonMore: View = view.findViewById(R.id.buttonMore)
    val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
    val adapter = LaneCellAdapter()
    var seasonType = -1

    init {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 6)
        recyclerView.adapter = adapter
        textTitle.setOnClickListener(this)
        buttonMore.setOnClickListener(this)
    }

    fun bind(model: LaneInfoModel) {
        // Reset on every bind so a reused holder does not keep the previous lane's target.
        seasonType = -1
        textTitle.text = model.title
        model.items?.let {
            // Lanes styled follow use cell style 1, and all others use 0.
            adapter.cellStyle = if (model.style == "follow") 1 else 0
            adapter.setData(it)
        } ?: adapter.setData(emptyList()) // A lane without items shows no cells.

        if (model.headers === null || model.headers?.isEmpty() == true) {
            buttonMore.visibility = View.GONE

        } else {
            try {
                val button = model.headers!!.first()
                if (!button.url.contains("index_type")) {
                    buttonMore.visibility = View.GONE
                } else {
                    buttonMore.visibility = View.VISIBLE
                    // Season type is taken from the index_type query parameter of the header url
                    val pt = Pattern.compile("(?<=index_type=).*?(?=&|$)")
                    val m = pt.matcher(button.url)
                    // If index_type appears more than once, the last value wins; a non-number
                    // throws and the catch hides the button.
                    while (m.find()) {
                        val result = m.group()
                        seasonType = result.toInt()
                    }
                    if (seasonType == SeriesTypeEnum.Anime.type) {
                        val areaPattern = Pattern.compile("(?<=area=).*?(?=&|$)")
                        val mArea = areaPattern.matcher(button.url)
                        while (mArea.find()) {
                            val v = mArea.group()
                            // Only an area value of exactly 1,6,7 turns an anime lane into a
                            // ChinaAnime one.
                            if (v == "1,6,7") {
                                seasonType = SeriesTypeEnum.ChinaAnime.type
                            }
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                buttonMore.visibility = View.GONE
            }
        }

    }

    companion object {
        fun newInstance(view: View): LaneViewHolder {
            return LaneViewHolder(view)
        }
    }

    override fun onClick(v: View) {
        if (seasonType == -1) {
            return
        }
        HandleClick.clickAllSeries(view.context, seasonType)
    }

}
