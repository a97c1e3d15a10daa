/*
 * A vertical bar of five tab rows: clicking a row tints only that row with the focus color, shows
 * its indicator, and reports the row's index to an optional listener. Init inflates the layout,
 * stores the rows in order, wires their clicks, selects the first row and hides the fourth.
 * Calling selectTab from outside changes the highlight without notifying the listener.
 */
package com.xx.blbl.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.xx.blbl.R
import android.widget.TextView

class LeftTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {

    interface OnTabClickListener {
        fun onTabSelected(position: Int)
    }

    /**
     * List order sets each tab's position, so index i holds tab_(i+1) for both onClick and
     * selectTab.
     */
    private val tabs = mutableListOf<View>()
    var onTabClick: OnTabClickListener? = null

    init {
        inflate(context, R.layout.widget_left_tabs, this)
        
        // 初始化 tabs
        val tab1: View = findViewById<ConstraintLayout>(R.id.tab_1)
        val tab2: View = findViewById<ConstraintLayout>(R.id.tab_2)
        val tab3: View = findViewById<ConstraintLayout>(R.id.tab_3)
        val tab4: View = findViewById<ConstraintLayout>(R.id.tab_4)
        val tab5: View = findViewById<ConstraintLayout>(R.id.tab_5)
        
        tabs.add(tab1)
        tabs.add(tab2)
        tabs.add(tab3)
        tabs.add(tab4)
        tabs.add(tab5)
        
        // 设置点击监听
        tab1.setOnClickListener(this)
        tab2.setOnClickListener(this)
        tab3.setOnClickListener(this)
        tab4.setOnClickListener(this)
        tab5.setOnClickListener(this)
        
        // 设置初始选中状态
        updateTabState(tab1, true)
        updateTabState(tab2, false)
        updateTabState(tab3, false)
        updateTabState(tab4, false)
        updateTabState(tab5, false)

        // The hidden fourth tab stays in the list, so the fifth tab still reports position 4.
        tab4.visibility = View.GONE
    }

    /**
     * Looks up the icon, text and indicator inside the given row, so every row must reuse these
     * child ids. Selected rows use theme_focus for the icon tint and text color, others use gray,
     * and only selected rows show the indicator.
     */
    fun updateTabState(tab: View, isSelected: Boolean) {
        val icon = tab.findViewById<AppCompatImageView>(R.id.tab_icon)
        val text = tab.findViewById<TextView>(R.id.tab_text)
        val indicator = tab.findViewById<View>(R.id.selected_indicator)
        
        icon.setColorFilter(ContextCompat.getColor(
            context,
            if (isSelected) R.color.theme_focus else R.color.gray
        ))
        
        text.setTextColor(ContextCompat.getColor(
            context,
            if (isSelected) R.color.theme_focus else R.color.gray
        ))
        
        indicator.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // A view not in the list matches no branch and is ignored. The highlight changes before
        // the listener runs, so the listener already sees the new state.
        when (v) {
            tabs[0] -> {
                selectTab(0)
                onTabClick?.onTabSelected(0)
            }
            tabs[1] -> {
                selectTab(1)
                onTabClick?.onTabSelected(1)
            }
            tabs[2] -> {
                selectTab(2)
                onTabClick?.onTabSelected(2)
            }
            tabs[3] -> {
                selectTab(3)
                onTabClick?.onTabSelected(3)
            }
            tabs[4] -> {
                selectTab(4)
                onTabClick?.onTabSelected(4)
            }
        }
    }

    /**
     * A position outside 0..4, such as -1, matches no index and leaves every tab unselected.
     */
    fun selectTab(position: Int) {
        tabs.forEachIndexed { index, tab ->
            updateTabState(tab, index == position)
        }
    }

}
