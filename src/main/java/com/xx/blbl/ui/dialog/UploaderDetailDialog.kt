/*
 * Shows one uploader's avatar, name and follow button above a three-column grid of their videos,
 * fetched 20 at a time. setOwnerInfo starts it all: it resets paging to page 1 and fires both the
 * video request and the relation check. The scroll listener asks for further pages as the user
 * nears the end of the grid. The relation reply sets followState, which follow() needs before it
 * will act. selectCurrent must be called before the first page arrives, because checkSelect reads
 * it only when page 1 is applied.
 */
package com.xx.blbl.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.model.user.CheckRelationModel
import com.xx.blbl.model.user.OwnerModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseBaseResponse
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.UserDynamicResponse
import com.xx.blbl.ui.adapter.VideoListInDialogAdapter
import com.xx.blbl.util.GlideUtil
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * KoinComponent is what lets the inject() delegate below resolve NetworkManager lazily, on first
 * use.
 */
class UploaderDetailDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId),
    KoinComponent {
    private val networkManager: NetworkManager by inject()
    private lateinit var adapter: VideoListInDialogAdapter

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Null until setOwnerInfo runs; getData, follow and checkRelation send nothing while it is
     * null.
     */
    private var model: OwnerModel? = null

    private lateinit var imageAvatar: AppCompatImageView
    private lateinit var textName: AppCompatTextView
    private lateinit var buttonFollow: LinearLayoutCompat
    private lateinit var iconFollow: AppCompatImageView
    private lateinit var textFollow: AppCompatTextView

    private var currentVideoModel: VideoModel? = null

    /**
     * Set for the whole time a page request is in flight, so the scroll listener cannot start a
     * second request for the same page.
     */
    var loading: Boolean = false
    private var lastVisibleItem: Int = 0
    private var totalItemCount = 0
    private var page = 1
    private var hasMore = true
    /**
     * Twelve items is four rows of the three-column grid, so the next page is requested once the
     * last visible item is within four rows of the end.
     */
    private var visibleThreshold = 2 * 6

    /**
     * Falls back to the app theme when no theme is given.
     */
    constructor(context: Context) : this(context, R.style.Theme_BiliBili) {}

    init {
        // A window feature must be requested before any content is set, so this has to run before
        // initView calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {
        val layoutInflater = LayoutInflater.from(context)
        val rootView = layoutInflater.inflate(R.layout.dialog_uploader_detail, null)
        setContentView(rootView)
        recyclerView = rootView.findViewById(R.id.recycler_view)!!
        imageAvatar = rootView.findViewById(R.id.view_default_avatar)!!
        textName = rootView.findViewById(R.id.text_name)!!
        progressBar = rootView.findViewById(R.id.progress_bar)!!
        buttonFollow = rootView.findViewById(R.id.button_follow)!!
        // Clicks before the relation check has answered are ignored inside follow().
        buttonFollow.setOnClickListener {
            follow()
        }
        iconFollow = rootView.findViewById(R.id.icon_follow)!!
        textFollow = rootView.findViewById(R.id.text_follow)!!
        adapter = VideoListInDialogAdapter()
        recyclerView.adapter = adapter
        layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Example: with 40 items loaded and position 28 last visible, 40 <= 28 + 12, so
                // page 3 is fetched; at position 27 nothing happens yet.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold && hasMore) {
                    getData()
                }
            }
        })
    }

    fun setOwnerInfo(model: OwnerModel) {
        this.model = model
        textName.text = model.name
        GlideUtil.showAvatarImage(
            model.face, 
            imageAvatar
        )
        // Going back to page 1 makes the next reply replace the grid rather than append to it, and
        // shows the progress bar again.
        page = 1
        getData()
        checkRelation()
    }

    fun selectCurrent(model: VideoModel) {
        this.currentVideoModel = model
    }

    /**
     * -1 means unknown until checkRelation answers; setFollowButtonState then stores 1 for
     * followed and 0 otherwise.
     */
    private var followState: Int = -1

    // 0取消关注 1已关注

    fun checkSelect() {
        // Starts at the last item, so with 20 items and no match the grid scrolls to position 19;
        // with no items it is -1 and nothing scrolls. The loop keeps the last entry whose aid or
        // bvid matches.
        var position = adapter.itemCount - 1
        for (i in 0 until adapter.entities.size) {
            val item = adapter.entities[i]
            if (currentVideoModel?.aid == item.aid || currentVideoModel?.bvid == item.bvid) {
                position = i
            }
        }

        if (position > -1 && position < adapter.itemCount) {
            // Posting defers the scroll until the RecyclerView has had a chance to lay out the
            // entities that were just set.
            recyclerView.post {
                layoutManager.scrollToPosition(position)
                adapter.currentFocusItem = position
            }
        }
    }

    fun getData() {
        // The loading flag is cleared in both onResponse and onFailure (a reply for a replaced
        // owner leaves it to the new owner's request). Without that, paging would stop after one
        // request.
        loading = true
        if (page == 1) {
            progressBar.visibility = View.VISIBLE
        }
        model?.let {
            networkManager.getUserDynamic(
                it.mid,
                page,
                20,
                object : NetResultCallback<BaseResponse> {
                    override fun onResponse(response: BaseResponse?) {
                        // A reply for an owner that has since been replaced is dropped.
                        if (this@UploaderDetailDialog.model?.mid != it.mid) return
                        (response?.data as UserDynamicResponse?)?.archives?.let { archives ->
                            if (page == 1) {
                                // Only the first page goes through checkSelect, so the current
                                // video is located only among the first 20 items.
                                adapter.setEntities(archives)
                                checkSelect()
                            } else {
                                adapter.addEntities(archives)
                            }
                            // Skipped when the reply has no archives, so the same page is asked
                            // for again on the next scroll.
                            page++
                            // An empty page is past the uploader's last video: paging stops there.
                            hasMore = archives.isNotEmpty()
                        }
                        loading = false
                        progressBar.visibility = View.GONE
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ToastHandler.getToastInstance(
                            context,
                            throwable?.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                        loading = false
                        progressBar.visibility = View.GONE
                    }

                })
        }
    }

    fun follow() {
        // Acts only after checkRelation has set a known state, because the request sent below
        // depends on it.
        if (followState == -1) {
            return
        }
        model?.let {
            networkManager.userRelationModify(
                it.mid,
                if (this.followState == 1) 2 else 1,
                object : NetResultCallback<BaseBaseResponse> {
                    override fun onResponse(response: BaseBaseResponse?) {
                        if (response != null && response.code == 0) {
                            // The local state flips only on a reply with code 0; any other reply
                            // leaves it as it was and shows that reply's message.
                            this@UploaderDetailDialog.followState =
                                if (this@UploaderDetailDialog.followState == 1) 0 else 1
                            // Maps the new state back to an attribute: 1 becomes 2 and 0 becomes
                            // 0, so setFollowButtonState stores the same followState again. A
                            // mutual follow that is re-followed is therefore shown as plain
                            // followed, not as mutual.
                            setFollowButtonState(
                                if (this@UploaderDetailDialog.followState == 1)
                                    2 else 0
                            )
                        } else {
                            ToastHandler.showToast(
                                context,
                                response?.message.toString(),
                                Toast.LENGTH_SHORT
                            )
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ToastHandler.showToast(
                            context,
                            throwable?.message.toString(),
                            Toast.LENGTH_SHORT
                        )
                    }

                })
        }
    }

    fun checkRelation() {
        model?.let {
            networkManager.checkUserRelation(it.mid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(response: BaseResponse?) {
                    // A missing body or attribute falls through to the not-followed branch and
                    // sets followState to 0, which also enables the button.
                    setFollowButtonState((response?.data as CheckRelationModel?)?.attribute)
                }

                override fun onFailure(throwable: Throwable?) {
                    ToastHandler.showToast(context, throwable?.message.toString(), Toast.LENGTH_SHORT)
                }
            })
        }
    }

    /**
     * Attributes 2 and 6 both count as followed and differ only in the label; every other value,
     * null included, is drawn as not followed. This method is the only place that moves
     * followState off -1.
     */
    fun setFollowButtonState(state: Int?) {
        if (state == 2) {
            textFollow.text = context.getString(R.string.unfollow)
            textFollow.setTextColor(
                ContextCompat.getColor(
                    context, R.color.blbl_color_text_normal_inverse
                )
            )
            iconFollow.setImageResource(R.drawable.ic_followed)
            iconFollow.setColorFilter(
                ContextCompat.getColor(
                    context, R.color.blbl_color_text_normal_inverse
                )
            )
            this.followState = 1
        } else if (state == 6) {
            textFollow.text = context.getString(R.string.follow_each_other)
            textFollow.setTextColor(
                ContextCompat.getColor(
                    context, R.color.blbl_color_text_normal_inverse
                )
            )
            iconFollow.setImageResource(R.drawable.ic_followed)
            iconFollow.setColorFilter(
                ContextCompat.getColor(
                    context, R.color.blbl_color_text_normal_inverse
                )
            )
            this.followState = 1
        } else {
            textFollow.text = context.getString(R.string.follow)
            textFollow.setTextColor(
                ContextCompat.getColor(
                    context, R.color.blbl_color_theme
                )
            )
            iconFollow.setImageResource(R.drawable.ic_no_followed)
            iconFollow.setColorFilter(
                ContextCompat.getColor(
                    context, R.color.blbl_color_theme
                )
            )
            this.followState = 0
        }
    }

    /**
     * The adapter is created in init, so this can be called at any time. The wrapper runs the
     * caller's callback first and then closes the dialog.
     */
    fun setOnClickListener(onItemClick: OnVideoSelected) {
        adapter.onItemClick = (object : OnVideoSelected {
            override fun onVideoSelected(model: VideoModel) {
                onItemClick.onVideoSelected(model)
                dismiss()
            }
        })
    }

    /**
     * Receives the video the user picked from the grid.
     */
    interface OnVideoSelected {
        fun onVideoSelected(videoModel: VideoModel)
    }
}
