package com.xx.blbl.ui.fragment

import android.os.Bundle
import com.xx.blbl.ui.BaseFragment

/**
 * Base for tab fragments. It adds nothing to BaseFragment; onCreate only calls through.
 */
abstract class TabFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
