/*
 * Provides a base for fragments: it wraps each subclass layout in a shared shell with a toolbar, a
 * progress bar and an empty/error state panel, then lets subclasses drive that shell through the
 * show and loading methods. Subclasses supply getLayoutId and initViews; onCreateView inflates the
 * shell, inflates the subclass layout into its container and calls initViews. Data loading runs
 * through loadData, which calls onHook on the main-thread uiScope, and the retry button calls
 * loadData again. Screen views are logged to Firebase Analytics on each resume, and both coroutine
 * scopes are cancelled in onDestroy.
 */
package com.xx.blbl.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.ui.fragment.SettingsFragment

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import com.xx.blbl.network.NetworkManager

abstract class BaseFragment : Fragment() {

    /**
     * Resolved lazily through Koin on first access, not when the fragment is constructed.
     */
    val networkManager: NetworkManager by inject()

    protected val scope = MainScope()
    val uiScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main) }


    /**
     * Only onCreate sets this, and onDestroyView clears it, so it stays null for a view created
     * again before the next onCreate.
     */
    var mainActivity : MainActivity? = null
    var dataLoaded = false

    // --- 动态创建的缓存视图 ---
    private var rootView : View?= null
    private var contentContainer : FrameLayout? = null // 业务布局的容器
    private var stateLayout: ConstraintLayout? = null
    // --- Header View 引用 ---
    private var toolbarLayout: LinearLayoutCompat? = null
    private var actionButton: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    private var stateText: AppCompatTextView? = null
    private var stateImage: AppCompatImageView? = null
    private var retryButton: AppCompatTextView? = null
    /**
     * Defaults to the runtime class name plus a suffix, e.g. HomeFragment gives
     * "HomeFragmentCache"; subclasses may override it.
     */
    open val cacheName : String get()= this::class.java.simpleName + "Cache"

    private var progressBar: ProgressBar? = null

    @LayoutRes
    abstract fun getLayoutId(): Int
    protected abstract fun initViews(root: View)
    protected open fun onHook() {}
    protected open fun onEvent(data:Any?){

    }
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is cleared in onDestroyView, so a recreated view inflates the shell again and
        // calls initViews again on the new views.
        if (rootView == null) {
            val wrapper =
                inflater.inflate(R.layout.fragment_base_wrapper, container, false)

            this.rootView = wrapper
            this.contentContainer = wrapper.findViewById(R.id.content_container)
            this.stateText = wrapper.findViewById(R.id.state_text)
            this.stateImage = wrapper.findViewById(R.id.state_img)
            this.retryButton = wrapper.findViewById(R.id.retry_button)
            this.toolbarLayout = wrapper.findViewById(R.id.layout_toolbar)
            this.actionButton = wrapper.findViewById(R.id.action_button) // 找到按钮
            this.titleView = wrapper.findViewById(R.id.toolbar_title)
            // The toolbar is shown only when isSettingsPage is true; otherwise it is GONE and
            // takes no space.
            this.toolbarLayout?.visibility = if(this.isSettingsPage) View.VISIBLE else View.GONE
            this.progressBar = wrapper.findViewById(R.id.progress)
            this.retryButton?.setOnClickListener {
                // Retry goes through loadData, so it does nothing once dataLoaded is true.
                loadData()
            }
            this.actionButton?.setOnClickListener {
                // Finishes the whole host activity, not just this fragment.
                activity?.finish()
            }

            this.stateLayout = wrapper.findViewById(R.id.state_layout)

            // Inflate业务布局到容器中
            val contentView =
                inflater.inflate(
                    getLayoutId(),
                    this.contentContainer,
                    true,
                )
            // 只在第一次创建时调用 initViews，确保控件引用和事件绑定只执行一次
            this.initViews(contentView)
        }
        return this.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity = null
        stateLayout = null
        stateText = null
        stateImage = null
        retryButton = null
        progressBar = null
        rootView = null
        toolbarLayout = null
        actionButton = null
        titleView = null
        // Removing the child views drops the subclass view tree before the container reference
        // itself is released.
        contentContainer?.removeAllViews() // 清理 contentContainer 里的业务控件引用
        contentContainer = null
    }
    /**
     * Marked final so that every subclass logs a SCREEN_VIEW event on each resume.
     */
    final override fun onResume() {
        super.onResume()
        val name = this::class.java.simpleName
        val className = this::class.java.name
        val analytics = FirebaseAnalytics.getInstance(AppController.appContext())
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        // 核心代码：将事件发送给 Firebase
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }


    /**
     * Runs onEvent on the main dispatcher, so handlers may touch views directly.
     */
    fun launchWith(data : Serializable){
        uiScope.launch {
            onEvent(data)
        }
    }
    fun showContent(){
        // Each show method returns early when the fragment is not attached, which avoids getString
        // failures and updates to views that are gone.
        if (!isAdded) return
        stateLayout?.visibility = View.GONE
        contentContainer?.visibility = View.VISIBLE
    }

    fun showText(text: String) {
        if (!isAdded) return
        titleView?.text = text
    }
    fun showEmpty() {
        if (!isAdded) return
        // The empty state shows only the image, with blank text.
        showState(R.mipmap.ic_empty_black, "")
    }

    fun showDefaultError() {
        if (!isAdded) return
        showState(R.mipmap.ic_error, getString(R.string.error_default))
    }

    fun showError(error: String?) {
        if (!isAdded) return
        showState(R.mipmap.ic_error, error.orEmpty())
    }

    fun setLoadingVisible(visible: Boolean) {
        if (!isAdded) return
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the state panel in place of the content, and focuses retry so that it can be reached
     * by key navigation.
     */
    fun showState(imageRes: Int, state: String) {
        if (!isAdded) return
        stateLayout?.visibility = View.VISIBLE
        stateImage?.setImageResource(imageRes)
        stateText?.text = state
        retryButton?.requestFocus()
        contentContainer?.visibility = View.GONE
    }

    // 实现类可以重写返回 true
    open val isSettingsPage: Boolean
        get() = this is SettingsFragment
    fun loadData(){
        // This class only reads dataLoaded; while it is false, each call launches onHook again.
        if (dataLoaded) return
        uiScope.launch {
            onHook()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // During onCreate, context is the host, so this holds whenever the host activity is
        // MainActivity.
        if (context is MainActivity){
            this.mainActivity = context as MainActivity
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Work launched by loadData or launchWith ends with the fragment.
        scope.cancel()
        uiScope.cancel()
    }

    companion object{
        const val DEFAULT_FLAG = 0
    }
}
