/*
 * Shows a two-column list of a video's parts in a dialog, with a button that opens VideoInfoDialog
 * for the current VideoModel. setData stores that model and hides the button when the model is
 * null. setSelect marks the current part and scrolls to it. Clicking an item forwards the position
 * to the caller and closes the dialog.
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
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.adapter.ChoosePvAdapter
import org.koin.core.component.KoinComponent

class ChoosePvDialog(
    context: Context,
    themeResId: Int
) : AppCompatDialog(context, themeResId), KoinComponent {
    constructor(context: Context) : this(context, R.style.PromptDialogStyle)

    /**
     * The feature request comes before initView, since the setContentView call inside initView
     * must follow requestWindowFeature.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
        setCanceledOnTouchOutside(true)
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChoosePvAdapter
    private lateinit var buttonMoreInfo: AppCompatTextView
    /**
     * This initializer runs after the init block, so initView must not set model, or the value
     * would be reset to null.
     */
    private var model: VideoModel?=null
    private fun initView() {
        // Same layout as the episode dialogs, but this dialog reads button_more_info instead of
        // the title view.
        val view = LayoutInflater.from(context).inflate(R.layout.activity_choose_episode, null)// 设置布局界面
        setContentView(view)
        recyclerView = view.findViewById(R.id.recycler_view)
        buttonMoreInfo = view.findViewById(R.id.button_more_info)
        adapter = ChoosePvAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        updateInfo()
        buttonMoreInfo.setOnClickListener {
            // Reads model at click time, so a click before setData, or after setData with a null
            // model, opens nothing.
            model?.let { model ->
                VideoInfoDialog(it.context).apply {
                    show()
                }.setInfo(model)
            }
        }
    }

    fun setData(model:VideoModel?,models: List<Any>) {
        this.model=model
        // GONE rather than INVISIBLE, so the button takes up no space when there is no model.
        buttonMoreInfo.visibility=if (model==null) View.GONE else View.VISIBLE
        adapter.setData(models)
    }

    fun setSelect(pos: Int) {
        adapter.setSelect(pos)
        recyclerView.scrollToPosition(pos)
        recyclerView.post {
            adapter.focusPlaying()
        }
    }

    fun setOnClickListener(onItemClick: OnItemClickListener) {
        // Replaces any earlier listener. The caller's handler runs, then the dialog is dismissed.
        adapter.onItemClick = (object : OnItemClickListener {
            override fun onClick(view: View?, pos: Int) {
                onItemClick.onClick(view, pos)
                dismiss()
            }
        })
    }

    private fun updateInfo() {

    }
}
