/*
 * Shows a video's image, title and description in a dialog. Construction builds an empty view with
 * an exit button, and setInfo fills it from a VideoModel.
 */
package com.xx.blbl.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.xx.blbl.R
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.util.GlideUtil
import org.koin.core.component.KoinComponent

/**
 * Context is nullable here, unlike the one-argument constructor, which uses the MyDialog style.
 */
class VideoInfoDialog(context: Context?, themeResId: Int) : AppCompatDialog(
    context,
    themeResId
), KoinComponent {
    lateinit var textTitle: AppCompatTextView
    lateinit var textDescription: AppCompatTextView
    lateinit var buttonExit: AppCompatTextView
    lateinit var imageView: AppCompatImageView

    constructor(context: Context) : this(context, R.style.MyDialog)

    init {
        // This has to come before initView, because a window feature can't be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE) // 去掉标题
        initView()
        setCanceledOnTouchOutside(true) // 点击弹窗以外区域关闭

    }

    private fun initView() {
        val view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_video_info, null)

        this.setContentView(
            view
        )
        imageView =
            view.findViewById<AppCompatImageView>(R.id.image_dialog_video_info_image)
        textTitle = view.findViewById<AppCompatTextView>(R.id.text_dialog_video_info_title)
        textDescription =
            view.findViewById<AppCompatTextView>(R.id.text_dialog_video_info_description)
        buttonExit =
            view.findViewById<AppCompatTextView>(R.id.button_dialog_video_info_exit)

        // Dismissing is the only action; tapping outside also closes it, as set in init.
        buttonExit.setOnClickListener { this.dismiss() }
    }

    /**
     * Can be called any time after construction, since the views are bound in init; calling it
     * again replaces the shown values.
     */
    fun setInfo(model: VideoModel) {
        GlideUtil.showCellImage(model.pic, imageView)
        textTitle.text = model.title
        textDescription.text = model.desc
    }
}
