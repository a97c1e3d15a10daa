/*
 * Shows a titled two-column list of episodes in a dialog and reports the picked position to the
 * caller. The init block builds every view through initView, so callers can use setData,
 * setShowTitle and setSelect as soon as the dialog is constructed. Choosing an item forwards the
 * click and then closes the dialog.
 */
package com.xx.blbl.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.ui.adapter.ChooseEpisodesAdapter
import org.koin.core.component.KoinComponent

class ChooseEpisodeDialog(
    context: Context,
    themeResId: Int
) :AppCompatDialog(context,themeResId),KoinComponent{
    constructor(context: Context):this(context,R.style.PromptDialogStyle)
    /**
     * requestWindowFeature runs before initView because a window feature must be requested before
     * setContentView is called.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
        setCanceledOnTouchOutside(true)
    }

    /**
     * These lateinit fields have no initializers, so declaring them after the init block does not
     * undo the assignments that initView makes.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var adapter: ChooseEpisodesAdapter
    private lateinit var textTitle: AppCompatTextView


    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.activity_choose_episode, null)// 设置布局界面
        setContentView(view)
        recyclerView = view.findViewById(R.id.recycler_view)
        textTitle = view.findViewById(R.id.text_title)
        adapter = ChooseEpisodesAdapter()
        recyclerView.adapter = adapter
        // With one span per item, the grid has two columns: position 5 lands in the third row,
        // right column.
        layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager
        updateInfo()
    }

    fun setData(models: List<Any>) {
        adapter.setData(models)
    }
    fun setShowTitle(title: String) {
        this.textTitle.text = title
    }
    /**
     * Marks pos in the adapter and scrolls to it. focusPlaying is posted so it runs on a later
     * turn of the main thread, after the scroll request has been queued.
     */
    fun setSelect(pos: Int) {
        adapter.setSelect(pos)
        recyclerView.scrollToPosition(pos)
        recyclerView.post {
            adapter.focusPlaying()
        }
    }
    fun setOnClickListener(onItemClick: OnItemClickListener) {
        // Replaces any earlier listener. The caller's handler runs first, and the dialog is
        // dismissed after it on every item click.
        adapter.onItemClick = (object :OnItemClickListener{
            override fun onClick(view: View?, pos: Int) {
                onItemClick.onClick(view, pos)
                dismiss()
            }
        })
    }

    private fun updateInfo() {

    }

}
