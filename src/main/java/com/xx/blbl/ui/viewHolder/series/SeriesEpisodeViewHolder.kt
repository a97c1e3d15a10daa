/*
 * Shows a titled horizontal row of episodes with a button that flips their order. The holder owns
 * its EpisodeAdapter, and that adapter's positiveOrder flag is the shared state: the button
 * changes it and relabels itself, and bind reads it to decide whether the list goes in as given or
 * reversed.
 */
package com.xx.blbl.ui.viewHolder.series

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.ui.adapter.series.EpisodeAdapter

class SeriesEpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    
    val textTitle: AppCompatTextView = view.findViewById(R.id.text_title)
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    val buttonOrder: View = view.findViewById(R.id.button_order)
    val textOrder: AppCompatTextView = view.findViewById(R.id.text_order)
    val adapter = EpisodeAdapter()
    
    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        buttonOrder.visibility = View.VISIBLE
        buttonOrder.setOnClickListener {
            // Only the flag is passed here; the list is not sent again. The label below is picked
            // from the flag as it stands after the change, with positiveOrder true giving the
            // descend text.
            adapter.changeOrder(!adapter.positiveOrder)
            textOrder.text = buttonOrder.context.getString(
                if (adapter.positiveOrder) R.string.text_order_descend else R.string.text_order_positive
            )
        }
    }
    
    fun bind(title: String, list: List<EpisodeModel>) {
        textTitle.text = title
        // Newest first, [1, 2, 3] reaching the adapter as [3, 2, 1], unless the order button has
        // turned them round: then as given, so a rebind keeps the order the label tells.
        adapter.setData(if (adapter.positiveOrder) list else list.reversed())
    }
    
    companion object {
        fun newInstance(view: View): SeriesEpisodeViewHolder {
            return SeriesEpisodeViewHolder(view)
        }
    }
}
