/*
 * Serves as the base for me-section lists. It ties the EventBus registration to the view's
 * lifetime and reloads the list when the user changes.
 */
package com.xx.blbl.ui.fragment.main.me

import android.view.View
import com.xx.blbl.ui.fragment.BaseListFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A page of the me section: its list is the signed-in user's, so it loads again on "updateUserInfo",
 * posted once a signed-in user is known and after signing out.
 */
abstract class MeListFragment<MODEL> : BaseListFragment<MODEL>() {

    override fun initViews(view: View) {
        super.initViews(view)
        // Registers after super, once the list exists for a reload to fill; onDestroyView
        // unregisters before super.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: String) {
        // Any other string is ignored. Subclasses that override this keep the reload by calling
        // super.
        if (event == "updateUserInfo") initLoadData()
    }
}
