/*
 * Shows a small dialog where a logged-in user can like a video, give it coins, add it to
 * favourites, or do all three in one request, all through NetworkManager. Calling setModel stores
 * the video and sends three status queries. Their callbacks colour each icon pink or white and set
 * the hasLike, hasGiveCoin and hasCollection flags. Taps go through onClick, which checks login
 * and the shared loading flag before dispatching to an action. Each action's callback clears
 * loading and, when the response code is 0, updates the same flags and views. Long clicks, or
 * D-pad long presses, on the coin and favourite buttons first open a chooser for a coin count or a
 * set of favourite folders.
 */
package com.xx.blbl.ui.dialog

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.model.common.CheckFavoriteModel
import com.xx.blbl.model.common.CheckGiveCoinModel
import com.xx.blbl.model.common.TripleActionResultModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.FavoriteFoldersWrapper
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.util.AbIdTransform
import com.xx.blbl.util.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * All views are bound in the constructor, before any request can start, so every network callback
 * below may touch them. The three has* flags are the only local record of server state, and each
 * toggle and guard reads them.
 */
class MoreActionDialog : AppCompatDialog, KoinComponent, View.OnClickListener, View.OnLongClickListener {

    /**
     * Injected through Koin; every status query and action request goes through it.
     */
    val networkManager: NetworkManager by inject()
    /**
     * Supplies the login state, the user mid used to list folders, and the default favourite
     * folder id used by a plain tap on the favourite button.
     */
    private val tempManager: TempManager by inject()
    private lateinit var buttonLike: LinearLayoutCompat
    private lateinit var buttonCoin: LinearLayoutCompat
    private lateinit var buttonCollection: LinearLayoutCompat
    private lateinit var textLike: AppCompatTextView
    private lateinit var textCoin: AppCompatTextView
    private lateinit var textCollection: AppCompatTextView
    private lateinit var iconLike: AppCompatImageView
    private lateinit var iconCoin: AppCompatImageView
    private lateinit var iconCollection: AppCompatImageView
    private lateinit var buttonTriple: AppCompatTextView
    /**
     * Stays null until setModel is called; every check and action is wrapped in model?.let, so
     * before then they send nothing.
     */
    private var model: VideoModel? = null
    /**
     * Set true just before each action request and false in both its callbacks; onClick ignores
     * taps while it is true. The status checks and the folder-list fetch never set it.
     */
    private var loading = false
    /**
     * The three flags start false. They are set by the check callbacks and by successful actions.
     * like and collection choose their direction from them, and giveCoin and tripleAction return
     * early because of them.
     */
    private var hasLike = false
    private var hasGiveCoin = false
    private var hasCollection = false

    constructor(context: Context) : this(context, R.style.Theme_AppCompat_Dialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        // Android only accepts window features before content is added, so this must come before
        // initView calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Runs in the constructor so the lateinit views exist before setModel can start any
        // callback that writes to them.
        initView()
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.activity_more_action, null)
        setContentView(rootView)
        iconLike = rootView.findViewById(R.id.icon_like)
        iconCoin = rootView.findViewById(R.id.icon_coin)
        iconCollection = rootView.findViewById(R.id.icon_collection)
        textLike = rootView.findViewById(R.id.text_like)
        textCoin = rootView.findViewById(R.id.text_coin)
        textCollection = rootView.findViewById(R.id.text_collection)

        buttonLike = rootView.findViewById(R.id.button_like)
        buttonLike.setOnClickListener(this)

        buttonCoin = rootView.findViewById(R.id.button_coin)
        buttonCoin.setOnClickListener(this)
        // Only the coin and favourite buttons get long-click handling; like and triple react to
        // taps alone.
        buttonCoin.setOnLongClickListener(this)

        buttonCollection = rootView.findViewById(R.id.button_collection)
        buttonCollection.setOnClickListener(this)
        buttonCollection.setOnLongClickListener(this)

        buttonTriple = rootView.findViewById(R.id.button_triple)
        buttonTriple.setOnClickListener(this)
    }

    /**
     * Queries status right away. A second call with another video sends new queries, but the flags
     * keep the old values until those replies arrive.
     */
    fun setModel(newModel: VideoModel) {
        model = newModel
        checkState()
    }

    /**
     * Lets remote-control users reach the choosers: a long press on Enter or D-pad centre works
     * like a long click on whichever of the two buttons has focus. Unlike onLongClick, this path
     * opens the coin chooser even when hasGiveCoin is already set. Any other key or focus falls
     * through to the superclass.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (buttonCoin.isFocused) {
                    chooseGiveCoinNumber(buttonCoin)
                    return true
                }
                if (buttonCollection.isFocused) {
                    chooseFavoriteFolder(buttonCollection)
                    return true
                }
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * The three requests are independent and may reply in any order; each callback writes only its
     * own flag, icon and label.
     */
    fun checkState() {
        checkLike()
        checkCollection()
        checkCoin()
    }

    fun checkLike() {
        model?.let { videoModel ->
            networkManager.hasLike(videoModel.aid, videoModel.bvid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    // Only a payload that is exactly the Int 1 counts as liked. A null body, a
                    // non-Int payload or any other number resets the state to not liked. A failure
                    // leaves views and flag as they were.
                    val checkResult = data?.data as? Int
                    if (data != null && checkResult != null && checkResult == 1) {
                        hasLike = true
                        iconLike.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                        textLike.text = context.getString(R.string.liked)
                    } else {
                        hasLike = false
                        iconLike.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        textLike.text = context.getString(R.string.like)
                    }
                }

                override fun onFailure(throwable: Throwable?) {

                }
            })
        }
    }

    fun checkCollection() {
        model?.let { videoModel ->
            networkManager.hasCollection(videoModel.aid, videoModel.bvid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    // The favourite state is shown only when the payload is a CheckFavoriteModel
                    // whose favoured is true; anything else shows the plain label.
                    val checkResult = data?.data as? CheckFavoriteModel
                    if (data != null && checkResult != null && checkResult.favoured) {
                        hasCollection = true
                        iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                        textCollection.text = context.getString(R.string.collected)
                    } else {
                        hasCollection = false
                        iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        textCollection.text = context.getString(R.string.collection)
                    }
                }

                override fun onFailure(throwable: Throwable?) {

                }
            })
        }
    }

    fun checkCoin() {
        model?.let { videoModel ->
            networkManager.hasGiveCoin(videoModel.aid, videoModel.bvid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    val checkResult = data?.data as? CheckGiveCoinModel
                    // A multiply of 1 or 2 shows coins as given; 0, any other value, or a null
                    // payload shows them as not given. A null body also reaches the else branch,
                    // because the safe calls yield null.
                    if (checkResult?.multiply == 1 || checkResult?.multiply == 2) {
                        hasGiveCoin = true
                        iconCoin.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                        textCoin.text = context.getString(R.string.has_give_coin)
                    } else {
                        hasGiveCoin = false
                        iconCoin.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        textCoin.text = context.getString(R.string.give_coin)
                    }
                }

                override fun onFailure(throwable: Throwable?) {

                }
            })
        }
    }

    /**
     * Users who are not logged in only get a toast, and only when the dialog's base context is a
     * MainActivity that is not finishing. They never reach an action.
     */
    override fun onClick(v: View) {
        if (!tempManager.isLogin) {
            ((context as? ContextWrapper)?.baseContext as? MainActivity)?.let { activity ->
                if (!activity.isFinishing) {
                    ToastHandler.getToastInstance(context, context.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
        // While a reply is awaited a click sends nothing, so a state can't flip twice.
        if (loading) return
        // Matches on the clicked view's identity against the bound buttons; any other view does
        // nothing.
        when (v) {
            buttonLike -> {
                like()
            }

            buttonCoin -> {
                giveCoin()
            }

            buttonCollection -> {
                collection()
            }

            buttonTriple -> {
                tripleAction()
            }
        }
    }

    fun like() {
        model?.let { videoModel ->
            loading = true
            // The value sent is chosen from hasLike before the request. Success then flips the
            // flag, so two successful taps return to the starting state.
            networkManager.like(videoModel.aid, videoModel.bvid, if (hasLike) 2 else 1, object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    loading = false
                    // Any reply other than code 0 shows the server message. With a null body the
                    // toast text is the string "null", from calling toString on null.
                    if (data != null && data.code == 0) {
                        if (hasLike) {
                            hasLike = false
                            iconLike.setColorFilter(ContextCompat.getColor(context, R.color.white))
                            textLike.text = context.getString(R.string.like)
                        } else {
                            hasLike = true
                            iconLike.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                            textLike.text = context.getString(R.string.liked)
                        }
                    } else {
                        ((context as? ContextWrapper)?.baseContext as? MainActivity)?.let { activity ->
                            if (!activity.isFinishing) {
                                ToastHandler.getToastInstance(context, data?.message.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    ((context as? ContextWrapper)?.baseContext as? MainActivity)?.let { activity ->
                        if (!activity.isFinishing) {
                            ToastHandler.getToastInstance(context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }
                    loading = false
                }
            })
        }
    }

    fun giveCoin() {
        // Coins cannot be taken back here, so once given a tap does nothing.
        if (hasGiveCoin) {
            return
        }
        model?.let { videoModel ->
            val number = PreferenceUtil.getInt(context, "giveCoinNumber", 2)
            loading = true
            networkManager.giveCoin(videoModel.aid, videoModel.bvid, number, object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    loading = false
                    if (data != null && data.code == 0) {
                        // A successful coin also paints the like button as liked and sets hasLike,
                        // so a later like tap sends the value for the liked state.
                        hasGiveCoin = true
                        iconCoin.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                        textCoin.text = context.getString(R.string.has_give_coin)
                        hasLike = true
                        iconLike.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                        textLike.text = context.getString(R.string.liked)
                    } else {
                        ToastHandler.getToastInstance(context, data?.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    ToastHandler.getToastInstance(context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                    loading = false
                }
            })
        }
    }

    fun collection() {
        model?.let { videoModel ->
            loading = true
            // When aid is 0 but bvid is present, aid is derived with AbIdTransform.bv2av and
            // written back into the model, so later calls reuse it. The favourite request sends
            // only aid.
            if (videoModel.aid == 0L && !TextUtils.isEmpty(videoModel.bvid)) videoModel.aid = AbIdTransform.bv2av(videoModel.bvid)
            // The add/remove direction is !hasCollection, and the target folder is the default
            // folder id from tempManager, sent as a string.
            networkManager.collection(videoModel.aid, !hasCollection, tempManager.defaultFavoriteFolderId.toString(), object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    loading = false
                    if (data != null && data.code == 0) {
                        if (hasCollection) {
                            hasCollection = false
                            iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.white))
                            textCollection.text = context.getString(R.string.collection)
                        } else {
                            hasCollection = true
                            iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                            textCollection.text = context.getString(R.string.collected)
                        }
                    } else {
                        ToastHandler.getToastInstance(context, data?.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    ToastHandler.getToastInstance(context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                    loading = false
                }
            })
        }
    }

    fun tripleAction() {
        // Nothing is sent once all three flags are set; if any one is missing, the combined
        // request goes out.
        if (hasGiveCoin && hasCollection && hasLike) {
            return
        }
        model?.let { videoModel ->
            loading = true
            networkManager.tripleAction(videoModel.aid, videoModel.bvid, object : NetResultCallback<BaseResponse> {
                override fun onResponse(data: BaseResponse?) {
                    loading = false
                    if (data != null && data.code == 0) {
                        // A code of 0 with a payload that is not a TripleActionResultModel changes
                        // nothing. Each true field sets its flag and views; false fields leave
                        // earlier state as it is.
                        val result = data.data as? TripleActionResultModel
                        if (result != null) {
                            if (result.like) {
                                hasLike = true
                                iconLike.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                                textLike.text = context.getString(R.string.liked)
                            }

                            if (result.coin) {
                                hasGiveCoin = true
                                iconCoin.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                                textCoin.text = context.getString(R.string.has_give_coin)
                            }

                            if (result.fav) {
                                hasCollection = true
                                iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                                textCollection.text = context.getString(R.string.collected)
                            }
                        }
                    } else {
                        ToastHandler.getToastInstance(context, data?.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    ToastHandler.getToastInstance(context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                    loading = false
                }
            })
        }
    }

    /**
     * Returns false for an already-given coin button, so the long press is reported as not
     * consumed. The favourite button always opens the folder chooser, whatever hasCollection is.
     */
    override fun onLongClick(v: View): Boolean {
        if (v == buttonCoin) {
            if (hasGiveCoin) {
                return false
            }
            chooseGiveCoinNumber(v)
            return true
        } else if (v == buttonCollection) {
            chooseFavoriteFolder(v)
            return true
        }
        return false
    }

    fun chooseGiveCoinNumber(v: View) {
        // Starts at 2 to match the preselected row, index 1. Picking row 0 sets 1 and any other
        // row sets 2. For example, tapping the first entry and confirming sends 1 coin.
        var number = 2
        val strs = v.context.resources.getStringArray(R.array.coin_number)
        val dialogBuilder = AlertDialog.Builder(v.context)
        dialogBuilder.setTitle(R.string.give_coin)
        dialogBuilder.setSingleChoiceItems(strs, 1) { dialog: DialogInterface?, which: Int ->
            number = if (which == 0) 1 else 2
        }
        // Confirm sends the chosen count directly. Unlike giveCoin it neither reads the preference
        // nor checks hasGiveCoin. The flag updates on success match giveCoin's.
        dialogBuilder.setPositiveButton(R.string.confirm) { dialog: DialogInterface?, which: Int ->
            model?.let { videoModel ->
                loading = true
                networkManager.giveCoin(videoModel.aid, videoModel.bvid, number, object : NetResultCallback<BaseResponse> {
                    override fun onResponse(data: BaseResponse?) {
                        loading = false
                        if (data != null && data.code == 0) {
                            hasGiveCoin = true
                            iconCoin.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                            textCoin.text = context.getString(R.string.has_give_coin)
                            hasLike = true
                            iconLike.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                            textLike.text = context.getString(R.string.liked)
                            dialog?.dismiss()
                        } else {
                            ToastHandler.getToastInstance(context, data?.message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ToastHandler.getToastInstance(context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                        loading = false
                    }
                })
            }
        }
        // Cancel only closes the chooser; no request is sent.
        dialogBuilder.setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int ->
            dialog?.dismiss()
        }
        dialogBuilder.show()
    }

    fun chooseFavoriteFolder(v: View) {
        // Lists the folders for tempManager.userMid. This fetch does not set loading, and a
        // missing or empty list opens no chooser.
        networkManager.getFavoriteFolders(tempManager.userMid, object : NetResultCallback<BaseResponse> {
            override fun onResponse(data: BaseResponse?) {
                (data?.data as? FavoriteFoldersWrapper)?.list?.let { folders ->
                    if (folders.isNotEmpty()) {
                        val titles = folders.map { it.title }.toList()
                        // The first folder starts checked, and checkIndexes starts as [0] so it
                        // matches the checked boxes.
                        val checkItems = BooleanArray(titles.size) { false }
                        checkItems[0] = true
                        val checkIndexes: MutableList<Int> = mutableListOf()
                        checkIndexes.add(0)
                        val dialogBuilder = AlertDialog.Builder(v.context)
                        dialogBuilder.setTitle(R.string.collection)
                        // Keeps checkIndexes in tap order. remove(which) on a MutableList<Int>
                        // removes the element equal to which, not the item at that position.
                        dialogBuilder.setMultiChoiceItems(titles.toTypedArray(), checkItems) { dialog: DialogInterface?, which: Int, checked: Boolean ->
                            if (checked) {
                                checkIndexes.add(which)
                            } else {
                                checkIndexes.remove(which)
                            }
                        }
                        dialogBuilder.setPositiveButton(R.string.confirm) { dialog: DialogInterface, which: Int ->
                            model?.let { videoModel ->
                                loading = true
                                if (videoModel.aid == 0L && !TextUtils.isEmpty(videoModel.bvid)) videoModel.aid = AbIdTransform.bv2av(videoModel.bvid)
                                var addIds = ""
                                // Joins the ids of checked folders with commas in tap order. For
                                // example, folders with ids 10, 20 and 30, with rows 0 then 2
                                // checked, give "10,30". Indexes outside the list are skipped.
                                checkIndexes.forEachIndexed { index, idx ->
                                    if (idx >= 0 && idx < folders.size) {
                                        addIds += folders[idx].id
                                        if (index != checkIndexes.size - 1) {
                                            addIds += ","
                                        }
                                    }
                                }
                                // Uses the same !hasCollection direction as a plain tap, and sends
                                // every chosen folder id in one request.
                                networkManager.collection(videoModel.aid, !hasCollection, addIds, object : NetResultCallback<BaseResponse> {
                                    override fun onResponse(data: BaseResponse?) {
                                        loading = false
                                        if (data != null && data.code == 0) {
                                            if (hasCollection) {
                                                hasCollection = false
                                                iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.white))
                                                textCollection.text = context.getString(R.string.collection)
                                            } else {
                                                hasCollection = true
                                                iconCollection.setColorFilter(ContextCompat.getColor(context, R.color.bilibili_pink))
                                                textCollection.text = context.getString(R.string.collected)
                                            }
                                        } else {
                                            ToastHandler.getToastInstance(context, data?.message.toString(), Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    override fun onFailure(throwable: Throwable?) {
                                        ToastHandler.getToastInstance(context, throwable?.message.toString(), Toast.LENGTH_SHORT).show()
                                        loading = false
                                    }
                                })
                            }
                            // The chooser closes as soon as the request is sent, before any reply
                            // arrives.
                            dialog.dismiss()
                        }
                        dialogBuilder.setNegativeButton(R.string.cancel) { dialog: DialogInterface?, which: Int ->
                            dialog?.dismiss()
                        }
                        dialogBuilder.show()
                    }
                }
            }

            override fun onFailure(throwable: Throwable?) {
                // A failed folder fetch only shows the error text, through the view's context.
                ToastHandler.showToast(v.context, throwable?.message.toString(), Toast.LENGTH_SHORT)
            }
        })
    }
}
