/*
 * Drives the search screen through the edit field. Keyboard keys edit the text, and every text
 * change copies it into keyword and calls showWords, which switches the word list between hot
 * words and fresh suggestions. onSearch can be reached from a hot word, a suggestion, a recent
 * entry, the search key or the opening keyword. It saves the term, swaps to the result layout and
 * calls searchAll, and any answer for a term no longer in the field is dropped. The result tabs
 * and the order tabs both feed resultAdapter, and onHiddenChanged puts the focus back on the
 * result last opened.
 */
package com.xx.blbl.ui.fragment.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.listener.OnSearchImplementation
import com.xx.blbl.model.search.HotWordModel
import com.xx.blbl.model.search.SearchAllResponseData
import com.xx.blbl.model.search.SearchSuggestModel
import com.xx.blbl.model.search.SearchVideoOrder
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.SearchSuggestWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.search.HotWordAdapter
import com.xx.blbl.ui.adapter.search.SearchRecentlyAdapter
import com.xx.blbl.ui.adapter.search.SearchResultPageAdapter
import com.xx.blbl.ui.adapter.search.SearchSuggestAdapter
import com.xx.blbl.ui.view.keyboard.KeySelectIml
import com.xx.blbl.ui.view.keyboard.SearchKeyboardView
import com.xx.blbl.ui.viewHolder.search.SearchResultPageViewHolder
import com.xx.blbl.util.PreferenceUtil

/**
 * Search: the keyword is typed with the on-screen keyboard; recent searches and hot words show
 * while it is empty, suggestions while it grows; a search shows one result page per type that has
 * hits (the video page with its order choice). Recent searches are kept in preferences, newest
 * first, without repeats.
 */
class SearchFragment : BaseFragment(), KeySelectIml, OnSearchImplementation {
    /**
     * Mirrors the edit field after every change. Incoming answers are compared with it so that
     * stale ones can be dropped.
     */
    private var keyword = ""
    /**
     * Kept beside hotWordAdapter so that a clicked position maps back to its word.
     */
    private val hotWords = ArrayList<HotWordModel>()
    /**
     * Does the same for suggestions and is cleared and refilled with each answer.
     */
    private val suggestions = ArrayList<SearchSuggestModel>()
    private val hotWordAdapter = HotWordAdapter()
    private val suggestAdapter = SearchSuggestAdapter()
    private val recentlyAdapter = SearchRecentlyAdapter()
    private val resultAdapter = SearchResultPageAdapter()
    private lateinit var editKeyword: AppCompatEditText
    private lateinit var keyboard: SearchKeyboardView
    private lateinit var recyclerWords: RecyclerView
    private lateinit var textWordsTitle: AppCompatTextView
    private lateinit var layoutWords: View
    private lateinit var layoutResult: View
    private lateinit var textEmpty: View

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the argument the keyword stays blank, so onHook starts no search.
        keyword = arguments?.getString("keyword").orEmpty()
    }

    override fun initViews(root: View) {
        editKeyword = root.findViewById(R.id.editKeyword)
        keyboard = root.findViewById(R.id.keyboard)
        recyclerWords = root.findViewById(R.id.recyclerWords)
        textWordsTitle = root.findViewById(R.id.textWordsTitle)
        layoutWords = root.findViewById(R.id.layoutWords)
        layoutResult = root.findViewById(R.id.layoutResult)
        textEmpty = root.findViewById(R.id.textEmpty)
        // The keyboard reports keys, clear, delete, the search key and the end of its layout
        // through KeySelectIml.
        keyboard.keySelectIml = this
        root.findViewById<RecyclerView>(R.id.recyclerRecently).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = recentlyAdapter
        }
        // Recent entries reach onSearch through this fragment.
        recentlyAdapter.onSearchImplementation = this
        // The words list gets its adapter later, in showWords, as either hot words or suggestions.
        recyclerWords.layoutManager = LinearLayoutManager(context)
        hotWordAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onClick(view: View?, pos: Int) {
                // getOrNull ignores a position the list no longer holds, e.g. after the list was
                // cleared.
                hotWords.getOrNull(pos)?.let { onSearch(it.keyword) }
            }
        }
        suggestAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onClick(view: View?, pos: Int) {
                suggestions.getOrNull(pos)?.let { onSearch(it.value) }
            }
        }
        val viewPager = root.findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = resultAdapter
        // ViewPager2's own list takes the focus before its pages, and the remote then can't reach
        // a result.
        (viewPager.getChildAt(0) as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // The tab titles come from resultAdapter, so they follow its pages after each setData.
        TabLayoutMediator(root.findViewById(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = resultAdapter.getTitle(position)
        }.attach()
        root.findViewById<TabLayout>(R.id.tabOrder).apply {
            // A tab's position is the index into SearchVideoOrder.values(). The string array must
            // therefore list the orders in the enum's order and have no more entries than the enum
            // has constants.
            resources.getStringArray(R.array.search_video_order).forEach { addTab(newTab().setText(it)) }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    resultAdapter.setOrder(SearchVideoOrder.values()[tab.position])
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        editKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit passes through here, whether typed or set by code, so setText also
                // refreshes the word list.
                keyword = s.toString()
                showWords()
            }
        })
        // Recent searches are shown first, then the text is set. setText fires the watcher, which
        // picks hot words or suggestions for the opening keyword.
        showRecently()
        editKeyword.setText(keyword)
        loadData()
    }

    /**
     * Shown again when the screen that a result opened closes: the shown page's list returns the
     * focus to that result.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val pager = view?.findViewById<ViewPager2>(R.id.viewPager)
        if (hidden || pager == null) return
        // The ViewPager2's first child is its RecyclerView. The holder at currentItem is the page
        // being shown, or null if that page is not laid out.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
        ((page as? SearchResultPageViewHolder)?.recyclerView?.adapter as? BaseAdapter)?.focusLastView()
    }

    /**
     * Hot words, then the keyword the page was opened with (a tag's title), if any.
     */
    override fun onHook() {
        // A failed fetch leaves the hot word list as it was.
        networkManager.getHotWords(object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                @Suppress("UNCHECKED_CAST")
                (response?.data as List<HotWordModel>?)?.let {
                    hotWords.clear()
                    hotWords.addAll(it)
                    hotWordAdapter.setDataSource(it)
                }
            }

            override fun onFailure(throwable: Throwable?) {}
        })
        // keyword already holds the argument, so a blank one starts no search.
        if (keyword.isNotBlank()) onSearch(keyword)
    }

    override fun keySelect(key: String, action: Boolean) {
        // Appending changes the text, which runs the watcher and refreshes the words.
        editKeyword.append(key)
    }

    override fun keyClear(status: Boolean) {
        editKeyword.setText("")
    }

    override fun keyDelete(status: Boolean) {
        // Removes the last character and leaves an empty field alone.
        editKeyword.text?.let { if (it.isNotEmpty()) it.delete(it.length - 1, it.length) }
    }

    override fun onClickSearch() {
        onSearch(keyword)
    }

    /**
     * Once the keys are laid out, focus moves to the first child of the keyboard's first child, so
     * the remote starts on the keyboard.
     */
    override fun onLayoutComplete(keyboardTag: Int) {
        (keyboard.getChildAt(0) as ViewGroup).getChildAt(0).requestFocus()
    }

    /**
     * An empty keyword searches nothing.
     */
    override fun onSearch(keyword: String) {
        // Also ignores a keyword of spaces only.
        if (keyword.isBlank()) return
        // The text is set before the layouts switch because setText runs showWords, which shows
        // the word list, and the next lines hide it again. Equal text is not set again, which
        // avoids a needless suggestion request.
        if (editKeyword.text.toString() != keyword) editKeyword.setText(keyword)
        // The term is saved before any answer arrives, so a search that fails still appears among
        // the recent searches.
        saveRecently(keyword)
        layoutWords.visibility = View.GONE
        layoutResult.visibility = View.VISIBLE
        setLoadingVisible(true)
        networkManager.searchAll(keyword, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                setLoadingVisible(false)
                // The loading state is already hidden. With no data, the previous results stay on
                // screen.
                val data = response?.data as SearchAllResponseData? ?: return
                // A late answer for an older term is dropped, e.g. one for "cat" that arrives
                // after "cats" was searched. So is an answer that arrives after the fragment has
                // left its activity.
                if (!isAdded || keyword != this@SearchFragment.keyword) return
                resultAdapter.setData(requireContext(), keyword, data)
                // itemCount counts the result pages, one per type with hits, so zero pages shows
                // the empty text.
                textEmpty.visibility = if (resultAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onFailure(throwable: Throwable?) {
                setLoadingVisible(false)
                showError(throwable?.message)
            }
        })
    }

    /**
     * Hot words while the keyword is empty, suggestions for it otherwise.
     */
    private fun showWords() {
        layoutWords.visibility = View.VISIBLE
        layoutResult.visibility = View.GONE
        // An empty field needs no request, since the hot words were loaded once in onHook.
        if (keyword.isEmpty()) {
            textWordsTitle.setText(R.string.search_hot_word)
            recyclerWords.adapter = hotWordAdapter
            return
        }
        textWordsTitle.setText(R.string.search_suggest)
        recyclerWords.adapter = suggestAdapter
        // term pins the text this request was made for. onResponse drops the answer if the field
        // has changed since, e.g. when "ab" is typed quickly, the answer for "a" is discarded.
        val term = keyword
        networkManager.getSearchSuggest(term, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                if (term != keyword) return
                suggestions.clear()
                (response?.data as SearchSuggestWrapper?)?.tag?.let { suggestions.addAll(it) }
                // toList hands over a copy, so later clears of suggestions do not touch the list
                // already given.
                suggestAdapter.setDataSource(suggestions.toList())
            }

            override fun onFailure(throwable: Throwable?) {}
        })
    }

    /**
     * The list is stored as a JSON array of strings under KEY_RECENTLY. When the parse yields
     * null, the list starts empty.
     */
    private fun recently(): MutableList<String> =
        Gson().fromJson(PreferenceUtil.getString(requireContext(), KEY_RECENTLY), Array<String>::class.java)
            ?.toMutableList() ?: mutableListOf()

    private fun saveRecently(keyword: String) {
        val list = recently()
        // Removing the keyword and then inserting it at 0 keeps one copy, newest first: [b, a, c]
        // plus a gives [a, b, c].
        list.remove(keyword)
        list.add(0, keyword)
        PreferenceUtil.putString(requireContext(), KEY_RECENTLY, Gson().toJson(list))
        showRecently()
    }

    private fun showRecently() {
        recentlyAdapter.setDataSource(recently().map {
            // Each stored string becomes a HotWordModel so the recent list shares the hot word
            // model. The keyword and the shown name are the same string.
            HotWordModel().apply { this.keyword = it; show_name = it; hot_id = "-1" }
        })
    }

    companion object {
        /**
         * Renaming this key loses the stored history.
         */
        private const val KEY_RECENTLY = "searchHistory"

        /**
         * The key "keyword" must match the one onCreate reads.
         */
        fun newInstance(keyword: String) = SearchFragment().apply {
            arguments = Bundle().apply { putString("keyword", keyword) }
        }
    }
}
