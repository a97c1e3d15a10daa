/*
 * Builds one page per search category from a combined search response and binds each page to the
 * matching section of results. setData stores the keyword and response and rebuilds the list of
 * pages. onBindViewHolder then looks in result.result for the section whose result_type matches
 * the page. setOrder changes the video sort order and re-binds position 0, and getTitle supplies a
 * label for each page by position.
 */
package com.xx.blbl.ui.adapter.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.search.SearchAllResponseData
import com.xx.blbl.model.search.SearchCategoryItem
import com.xx.blbl.model.search.SearchType
import com.xx.blbl.model.search.SearchVideoOrder
import com.xx.blbl.ui.viewHolder.search.SearchResultPageViewHolder

class SearchResultPageAdapter: RecyclerView.Adapter<SearchResultPageViewHolder>() {
    /**
     * This holds the response from the last setData and is null until then. While it, or its
     * result list, is null or empty, onBindViewHolder binds nothing.
     */
    private var result: SearchAllResponseData? = null
    private var dataSource= mutableListOf<SearchCategoryItem>()
    private var keyword =""
    /**
     * Only the Video page's bindVideo uses this. It stays TotalRank until setOrder is called.
     */
    private var order = SearchVideoOrder.TotalRank
    fun setData(context: Context,keyword: String,result : SearchAllResponseData){
        this@SearchResultPageAdapter.keyword=keyword
        this@SearchResultPageAdapter.result=result
        // With no pageinfo, the old pages stay in place, although keyword and result have already
        // been replaced above.
        if (result.pageinfo!=null){
            val count = dataSource.size
            dataSource.clear()
            notifyItemRangeRemoved(0, count)
            // One page per category that has results
            if (result.pageinfo?.video!=null&& result.pageinfo?.video!!.numResults>0){
                val item = SearchCategoryItem()
                item.showText=context.getString(R.string.video)
                item.type=SearchType.Video
                dataSource.add(item)
            }
            if (result.pageinfo?.media_bangumi!=null&& result.pageinfo?.media_bangumi!!.numResults>0){
                val item = SearchCategoryItem()
                item.showText=context.getString(R.string.anim)
                item.type=SearchType.Animation
                dataSource.add(item)
            }
            if (result.pageinfo?.media_ft!=null&& result.pageinfo?.media_ft!!.numResults>0){
                val item = SearchCategoryItem()
                item.showText=context.getString(R.string.film_and_tv)
                item.type=SearchType.FilmAndTv
                dataSource.add(item)
            }
            if (result.pageinfo?.live_room!=null&& result.pageinfo?.live_room!!.numResults>0){
                val item = SearchCategoryItem()
                item.showText=context.getString(R.string.live_room)
                item.type=SearchType.LiveRoom
                dataSource.add(item)
            }
            if (result.pageinfo?.bili_user!=null&& result.pageinfo?.bili_user!!.numResults>0){
                val item = SearchCategoryItem()
                item.showText=context.getString(R.string.user)
                item.type=SearchType.User
                dataSource.add(item)
            }
            // Pages always follow this fixed order, and a null count and a zero count both drop a
            // category. For example, video with 20 results, media_bangumi with 0 and bili_user
            // with 5 give two pages: Video at 0 and User at 1.
            notifyItemRangeInserted(0, dataSource.size)
        }
    }
    /**
     * Only position 0 is re-bound. That is the Video page whenever the video category has results,
     * because it is always added first.
     */
    fun setOrder(order: SearchVideoOrder){
        this@SearchResultPageAdapter.order=order
        notifyItemChanged(0)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultPageViewHolder {
       return SearchResultPageViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.search_result_page_item, parent, false))
    }

    override fun onBindViewHolder(holder: SearchResultPageViewHolder, position: Int) {
        if (result==null||result?.result==null|| result!!.result!!.isEmpty()){
            return
        }
        // Each data branch takes the first entry whose result_type equals the page type's value
        // and whose data is non-null. If no entry matches, the holder is left as it was.
        if (dataSource[position].type ==SearchType.Video){
            label@ for (i in result!!.result!!){
                if (i.result_type==SearchType.Video.value){
                    if (i.data!=null){
                        holder.bindVideo(SearchType.Video,i.data!!,keyword,order.value)
                        break@label
                    }

                }
            }
        }
        else if (dataSource[position].type ==SearchType.Animation){
            label@  for (i in result!!.result!!){
                if (i.result_type==SearchType.Animation.value){
                    if (i.data!=null){
                        holder.bindAnimFilm(SearchType.Animation,keyword,i.data!!)
                        break@label
                    }
                }
            }
        }
        else if (dataSource[position].type ==SearchType.FilmAndTv){
            label@  for (i in result!!.result!!){
                if (i.result_type==SearchType.FilmAndTv.value){
                    if (i.data!=null){
                        holder.bindAnimFilm(SearchType.FilmAndTv,keyword,i.data!!)
                        break@label
                    }
                }
            }
        }
        else if (dataSource[position].type ==SearchType.LiveRoom){
            // Live-room and user pages take no data from the response. Only the keyword is passed,
            // and the live-room page is bound with null data and no order argument.
            holder.bindVideo(SearchType.LiveRoom,null,keyword)
        }
        else if (dataSource[position].type ==SearchType.User){
            holder.bindUser(SearchType.User,keyword)
        }
    }

    /**
     * Any position outside 0 until the page count gives an empty title, including every position
     * when there are no pages.
     */
    fun getTitle(position: Int):String{
        return if (position>=0&& position<dataSource.size) {
            dataSource[position].showText
        }else{
            ""
        }
    }
    override fun getItemCount(): Int {
        return dataSource.size
    }

}
