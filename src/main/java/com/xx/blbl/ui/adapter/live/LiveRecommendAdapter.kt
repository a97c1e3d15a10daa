/*
 * Builds the live recommend page as a vertical list of lanes, and every lane holder gets a title
 * and a list of rooms. Position 0 is a recommend lane when recommend_room_list is non-empty, and
 * each position after it maps to one module of room_list. getItemCount and onBindViewHolder rely
 * on the same offset, so changing one means changing the other.
 */
package com.xx.blbl.ui.adapter.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.network.response.LiveListWrapper
import com.xx.blbl.ui.viewHolder.live.LiveRecommendLaneViewHolder

class LiveRecommendAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Stays null until setData runs, and while it is null getItemCount reports no rows.
     */
    var liveListWrapper: LiveListWrapper? = null

    fun setData(data:LiveListWrapper){
        liveListWrapper = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_recommend_lane_layout, parent, false)
        return LiveRecommendLaneViewHolder.newInstance(view)
    }

    override fun getItemCount(): Int {
        // For example, three recommended rooms and a room_list of 4 modules give 5 rows. An empty
        // or null recommend list gives 4.
        var count = 0
        if (liveListWrapper != null){
            if (liveListWrapper!!.recommend_room_list != null && liveListWrapper!!.recommend_room_list!!.isNotEmpty()){
                count++
            }
            if (liveListWrapper!!.room_list!= null){
                count += liveListWrapper!!.room_list!!.size
            }
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is LiveRecommendLaneViewHolder){
            // This is the same condition getItemCount uses to add the extra row.
            val hasRecommend = liveListWrapper != null && liveListWrapper!!.recommend_room_list != null && liveListWrapper!!.recommend_room_list!!.isNotEmpty()
            if(position == 0 && hasRecommend){
                val title = holder.itemView.context.getString(R.string.title_recommend)
                holder.bind(title, liveListWrapper!!.recommend_room_list!!)
            }
            // The recommend lane, when present, takes the first position
            val index = if (hasRecommend) position - 1 else position
            if (liveListWrapper != null && liveListWrapper!!.room_list != null){
                // At position 0 with a recommend lane the index is -1, so this check stops the
                // recommend binding from being overwritten. At position 3 with a lane, it reads
                // room_list[2].
                if (index >=0 && index < liveListWrapper!!.room_list!!.size){
                    holder.bind(liveListWrapper!!.room_list!![index].module_info?.title.toString(), liveListWrapper!!.room_list!![index].list)
                }
            }
        }
    }
}
