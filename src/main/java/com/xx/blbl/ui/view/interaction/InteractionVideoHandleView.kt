package com.xx.blbl.ui.view.interaction

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xx.blbl.R
import com.xx.blbl.model.interaction.InteractionEdgeQuestionModel
import com.xx.blbl.model.interaction.InteractionModel

/**
 * The choices of an interactive video: the node's question shows at its time in the part (or when
 * the part ends) with a button per choice; a pick hides them and goes to the callback.
 */
class InteractionVideoHandleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var callback: InteractionViewCallback? = null
    private var model: InteractionModel? = null
    private var currentCid = 0L
    private var shown = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setCallback(callback: InteractionViewCallback) {
        this.callback = callback
    }

    fun setCurrentCid(cid: Long) {
        currentCid = cid
    }

    /** A new node: its question waits for its time. */
    fun setModel(model: InteractionModel) {
        this.model = model
        shown = false
        removeAllViews()
    }

    private val question: InteractionEdgeQuestionModel?
        get() = model?.edges?.questions?.firstOrNull { !it.choices.isNullOrEmpty() }

    fun timeCall(positionMs: Long) {
        val q = question ?: return
        if (!shown && q.start_time_r >= 0 && positionMs >= q.start_time_r) showChoices(q)
    }

    fun playFinish() {
        question?.let { if (!shown) showChoices(it) }
    }

    private fun showChoices(q: InteractionEdgeQuestionModel) {
        shown = true
        removeAllViews()
        if (q.title.isNotEmpty()) addView(TextView(context).apply { text = q.title; textSize = 20f; setPadding(24, 24, 24, 24) })
        q.choices?.forEach { choice ->
            addView(TextView(context).apply {
                text = choice.option
                textSize = 20f
                setPadding(32, 24, 32, 24)
                setBackgroundResource(R.drawable.bg_focusable)
                isFocusable = true
                isClickable = true
                setOnClickListener {
                    removeAllViews()
                    callback?.click(choice)
                }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = 24 })
        }
        if (q.pause_video == 1) callback?.pause()
        getChildAt(if (q.title.isNotEmpty()) 1 else 0)?.requestFocus()
    }
}
