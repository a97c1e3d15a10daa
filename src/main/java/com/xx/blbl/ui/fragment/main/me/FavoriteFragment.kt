/*
 * Loads the signed-in user's favourite folders into a four-column grid. initViews sets up the
 * list, registers for events and starts onHook, which fetches the folders for the user id held by
 * TempManager. Each folder's image URL is filled in from preferences before the adapter gets the
 * list. An "updateUserInfo" event runs the fetch again, and the EventBus registration lasts from
 * initViews to onDestroyView.
 */
package com.xx.blbl.ui.fragment.main.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.FavoriteFoldersWrapper
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.favorite.FavoriteFolderAdapter
import com.xx.blbl.ui.view.WrapContentGirdLayoutManager
import com.xx.blbl.util.PreferenceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * The signed-in user's favourite folders; a folder shows its videos. A folder's cover is the one
 * its cell cached under "fav<id>".
 */
class FavoriteFragment : BaseFragment() {
    /**
     * Holds userMid, which is read at each fetch, so a reload after sign-in uses the new id.
     */
    private val tempManager: TempManager by inject()
    private val adapter = FavoriteFolderAdapter()

    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = WrapContentGirdLayoutManager(context, 4)
        recyclerView.adapter = adapter
        // Paired with the unregister in onDestroyView, because EventBus throws when the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this)
        // Called directly, so the folders load as soon as the view exists.
        onHook()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onHook() {
        setLoadingVisible(true)
        networkManager.getFavoriteFolders(tempManager.userMid, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                setLoadingVisible(false)
                val list = (response?.data as FavoriteFoldersWrapper?)?.list.orEmpty()
                // The key is "fav" plus the folder id, e.g. folder 42 reads "fav42". This runs
                // before setData, so the cells bind with the image already set.
                list.forEach { it.imageUrl = PreferenceUtil.getString(AppController.instance, "fav${it.id}") }
                adapter.setData(list)
                // An empty list shows the empty state rather than a blank grid.
                if (list.isEmpty()) showEmpty() else showContent()
            }

            override fun onFailure(throwable: Throwable?) {
                setLoadingVisible(false)
                showError(throwable?.message)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        // Other strings on the bus are ignored.
        if (event == "updateUserInfo") onHook()
    }

    companion object {
        fun newInstance() = FavoriteFragment()
    }
}
