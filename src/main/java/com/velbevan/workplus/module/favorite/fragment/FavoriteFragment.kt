/*
 * Shows the user's favorites in a list with a quota footer and a header, and supports a select
 * mode for batch forwarding and deletion. A loader supplies the first local list, then most
 * changes arrive as messages on handler. Those messages come from FavoriteManager and
 * FavoriteActions calls, from the refresh broadcast and from the forwarding result. Every reload
 * ends in refreshListContent, which pushes favorites to the adapter. List positions are offset by
 * one while the header is attached, so position 0 is the header and favorites[i - 1] is row i;
 * select mode removes the header and drops that offset.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity
import com.velbevan.workplus.module.favorite.component.FavoriteFooterView
import com.velbevan.workplus.module.favorite.component.FavoriteHeaderView
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.ChatSettingsStore
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.velbevan.workplus.skin.theme.resource.SkinResources
import app.favorite.list.FavoriteActions
import app.favorite.list.FavoriteListAdapter
import app.favorite.list.FavoritesLoader
import com.w6s.model.favorite.Favorite

import java.util.ArrayList

class FavoriteFragment: BaseFragment() {


    private var rightText: TextView? = null
    private var rightImage: ImageView? = null

    private var titleText: TextView? = null
    private var backButton: ImageView? = null

    private var listView: ListView? = null
    private var emptyLayout: View? = null
    private var emptyText: TextView? = null

    private var batchOptLayout: View? = null

    private var shareLayout: RelativeLayout? = null
    private var deleteLayout: RelativeLayout? = null

    private var footerView: FavoriteFooterView? = null
    /**
     * Created in findViews; while select mode is off it is attached as list position 0.
     */
    var headerView: FavoriteHeaderView? = null
        private set

    /**
     * True while rows toggle selection instead of opening; only setEditModeOf changes it.
     */
    var isSelectMode: Boolean = false
        private set
    var adapter: FavoriteListAdapter? = null
        private set
    private val loaderCallbacks = FavoriteListLoaderCallbacks()

    /**
     * Replaced wholesale by each load result; row clicks and long clicks index into it, so it must
     * match what the adapter last received.
     */
    var favorites: MutableList<Favorite> = mutableListOf()
    /**
     * Set in onAttach; reading it before attachment throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity


    /**
     * Posts a message rather than reloading here, so the reload runs on handler's thread.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            handler.obtainMessage(MSG_REFRESH_LIST).sendToTarget()
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; the what values dispatched here
     * are the companion MSG_ constants, so any sender must use the same numbers.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when {
                msg?.what == MSG_REMOVE_FAVORITE || msg?.what == MSG_REFRESH_LIST -> {
                    // Leaves select mode first, so a reload never shows stale selections over a
                    // changed list.
                    if (isSelectMode) {
                        setEditModeOf(true)
                        adapter?.selected?.clear()
                    }
                    FavoriteManager.getInstance().loadAllFavorites(getActivity(), handler)
                }

                msg?.what == MSG_REFRESH_FAVORITE_LIST -> {
                    favorites.clear()
                    // The message object must be a mutable favorites list; any other type throws
                    // ClassCastException here.
                    favorites = msg?.obj as MutableList<Favorite>
                    getActivity()?.runOnUiThread { refreshListContent() }
                }

                msg?.what == MSG_OPERAND_FINISH -> {
                    setEditModeOf(true)
                }

                msg?.what == MSG_BATCH_OPT -> {
                    setEditModeOf(false)
                }

                msg?.what == MSG_DELETE_SINGLE -> {
                    // Wraps the one id in a list so a single delete goes through the same
                    // confirmDelete path as a batch delete.
                    val favorite = msg?.obj as Favorite
                    val singleList = mutableListOf<String>()
                    singleList.add(favorite.favoriteId)
                    FavoriteActions.confirmDelete(getActivity(), singleList, handler)
                }

                msg?.what == MSG_REFRESH_FOOTER -> updateFooterText()
            }
        }
    }

    override fun applySkin() {
        super.applySkin()

        setupSearchIcon()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reloads only after batch forwarding returns RESULT_OK; other requests and cancelled
        // forwarding are ignored.
        if (REQUEST_CODE_BATCH_FORWARDING != requestCode || resultCode != Activity.RESULT_OK) {
            return
        }

        FavoriteManager.getInstance().loadAllFavorites(getActivity(), handler)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        adapter = FavoriteListAdapter(activity)
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    override fun onDestroy() {
        unregisterRefreshReceiver()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        ApiCallbacks.getInstance().refresh(getActivity(), null)
        FavoriteManager.getInstance().loadFavoriteUsage(context, handler)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        updateFooterText()
        listView?.addFooterView(footerView)
        listView?.addHeaderView(headerView)

        // Attaches the header and footer before the adapter is set, which is why positions are
        // offset by one; views come from findViews, and if they are still null these calls do
        // nothing.
        adapter = FavoriteListAdapter(context!!)
        listView?.adapter = adapter
        adapter?.setLongClickListener(object : FavoriteListAdapter.OnFavoriteLongClickListener {
            override fun onItemLongClick(item: Favorite?) {
                item ?: return
                // Maps the item back to a list position by adding one for the header; an item not
                // in favorites gives 0, which showFavoriteMenuAt rejects.
                showFavoriteMenuAt(favorites.indexOf(item) + 1)
            }
        })

        registerRefreshReceiver()
        registerListener()

        // forceLoad starts the loader at once, and onLoadFinished then fills the list.
        loaderManager.initLoader(0, null, loaderCallbacks).forceLoad()
    }

    fun registerListener() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isSelectMode) {
                    setEditModeOf(true)
                    return
                }
                onBackPressed()
            }
        })
        listView?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, v: View?, i: Int, l: Long) {
                // Without the header, positions map straight to favorites, so row 2 selects
                // favorites[2].
                if (isSelectMode && headerView != null && !headerView!!.isShown) {
                    val select = favorites.getOrNull(i) ?: return
                    adapter?.toggleSelection(select)
                    refreshSelectedCount()
                    return
                }

                // With the header attached and 3 favorites, position 0 is the header, 1 to 3 are
                // rows and 4 is the footer; only 1 to 3 pass, and row 2 becomes favorites[1].
                if (i == 0 || i >= favorites.size + 1) {
                    return
                }

                val select = favorites[i - 1]
                if (isSelectMode) {
                    adapter?.toggleSelection(select)
                    refreshSelectedCount()
                } else {
                    FavoriteActions.openFavorite(getActivity(), fragmentManager, select)
                }
            }
        })
        listView?.setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long): Boolean {
                showFavoriteMenuAt(i)
                return true
            }
        })
        rightImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(FavoriteSearchDetailActivity.newIntent(getActivity()))
            }
        })
        shareLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Forwarding needs at least one selection; the result comes back through handler.
                if (adapter?.selected!!.isEmpty()) { return }
                FavoriteActions.forwardFavorites(getActivity()!!, adapter?.selected!!, false, handler)
            }
        })
        deleteLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (adapter?.selected!!.isEmpty()) return

                val ids = ArrayList<String>()
                // Deletion is keyed by favoriteId, so the selected objects are reduced to their
                // ids.
                adapter?.selected!!.forEach { ids.add(it.favoriteId) }
                FavoriteActions.confirmDelete(getActivity(), ids, handler)
            }
        })
    }

    /**
     * Returns false when it only left select mode, and true after finishing the host activity.
     */
    override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            setEditModeOf(true)
            return false
        }
        activity.finish()
        return true
    }

    /**
     * Passing true leaves select mode and false enters it; either way the selection is cleared
     * first.
     */
    private fun setEditModeOf(isCancel: Boolean) {
        adapter?.selected!!.clear()

        isSelectMode = !isCancel
        adapter?.setSelectionMode(isSelectMode)

        if (isCancel) {
            // Re-adds the header only when none is attached, so repeated cancels never add it
            // twice.
            if (listView?.headerViewsCount == 0) listView?.addHeaderView(headerView)
        } else {
            listView?.removeHeaderView(headerView)
        }
        batchOptLayout?.visibility = if (isCancel) View.GONE else View.VISIBLE
        rightImage?.visibility = if (isCancel) View.VISIBLE else View.GONE
        backButton?.setImageResource(if (isCancel) R.mipmap.icon_back else R.mipmap.icon_remove_back)

        // In select mode the title shows the selection count instead of the plain title.
        if (isCancel) titleText?.setText(R.string.favorite) else refreshSelectedCount()
    }

    private fun showFavoriteMenuAt(i: Int) {
        // Uses the same header-offset bounds as a row click; long presses are ignored in select
        // mode.
        if (i == 0 || i >= favorites.size + 1) return

        val selected = favorites[i - 1]
        if (isSelectMode) return

        FavoriteActions.showLongClickMenu(getActivity(), childFragmentManager, selected, handler)
    }

    private fun setupSearchIcon() {
        // 判断当前 fragment 是否已经绑定 activity 初始化完成
        if (!isAdded) {
            return
        }
        val searchResParam = DisplayInfo(
            textResId = R.string.w6s_skin_c_secondary_text_icf_search,
            rightDrawableResId = R.mipmap.icon_search_dark,
            rightDrawableSize = resources.getDimension(R.dimen.w6s_skin_c_secondary_text_icf_search)
        )
        searchResParam.rightDrawableTintColor = SkinResources.getColor(context!!, R.color.skin_icf_primary)
        rightImage?.displayImage(searchResParam)
    }

    private fun registerRefreshReceiver() {
        val filter = IntentFilter(BROADCAST_REFRESH_FAVORITE_LIST)
        LocalBroadcastManager.getInstance(getActivity()?.applicationContext!!).registerReceiver(refreshReceiver, filter)
    }

    private fun updateFooterText() {
        // Unlimited accounts leave the footer text unset.
        if (ChatSettingsStore.getInstance().isFavoriteUnlimited(getActivity())) return

        val quotaUsed = ChatSettingsStore.getInstance().getFavoriteUsedCount(getActivity())
        // Remaining quota is the domain limit minus used, so a limit of 500 with 120 used shows
        // 380; nothing clamps it, so it goes negative when used exceeds the limit.
        val quotaLeft = DomainSettingsManager.getInstance().favoriteLimit - quotaUsed
        footerView?.setFooterText(quotaUsed, quotaLeft)
    }

    private fun refreshListContent() {
        // The list is always passed to the adapter, and an empty result also shows the empty layout.
        if (favorites.isEmpty()) {
            emptyLayout?.visibility = View.VISIBLE
        } else {
            emptyLayout?.visibility = View.GONE
        }
        adapter?.setFavorites(favorites)
    }

    private fun refreshSelectedCount() {
        if (titleText == null) {
            return
        }

        // Formats the count into the title resource; with no adapter the count argument is null.
        val title = String.format(getString(R.string.selected_favorite_count), adapter?.selected?.size)
        titleText!!.setText(title)
    }

    private fun unregisterRefreshReceiver() {
        // Uses the same application-context instance as registration, which is needed for the
        // unregister to match.
        LocalBroadcastManager.getInstance(getActivity()?.applicationContext!!).unregisterReceiver(refreshReceiver)
    }

    /**
     * Looks up the title bar, list, empty state and batch bar, and creates the header and footer
     * views that onViewCreated attaches.
     */
    override fun findViews(view: View?) {

        val topBar: View? = view?.findViewById(R.id.title_bar_favorite)

        rightText = topBar?.findViewById(R.id.title_bar_common_right_text)
        rightText?.visibility = View.GONE

        rightImage = topBar?.findViewById(R.id.title_bar_common_right_img)
        rightImage?.visibility = View.VISIBLE

        titleText = topBar?.findViewById(R.id.title_bar_common_title)
        titleText?.setText(R.string.favorite)

        backButton = topBar?.findViewById(R.id.title_bar_common_back)
        
        listView = view?.findViewById(R.id.lv_favorite_list)

        emptyLayout = view?.findViewById(R.id.layout_no_favorite)
        emptyText = emptyLayout?.findViewById(R.id.tv_no_data)
        emptyText?.setText(R.string.no_favorites)

        batchOptLayout = view?.findViewById(R.id.batch_opt_layout)

        shareLayout = batchOptLayout?.findViewById(R.id.share_favorites)
        deleteLayout = batchOptLayout?.findViewById(R.id.delete_favorites)

        footerView = FavoriteFooterView(getActivity())
        headerView = FavoriteHeaderView(getActivity())

        listView?.setHeaderDividersEnabled(false)
        listView?.setFooterDividersEnabled(false)
        
        setupSearchIcon()
    }

    inner class FavoriteListLoaderCallbacks: LoaderManager.LoaderCallbacks<List<Favorite>> {
        override fun onLoadFinished(loader: Loader<List<Favorite>>, data: List<Favorite>) {
            // Shows the local result at once and also asks FavoriteManager for a page with
            // arguments 0 and 100, the stored favorite sync time and an empty list, with results
            // delivered to handler.
            FavoriteManager.getInstance().loadFavoritesPage(activity, 0, 100, ChatSettingsStore.getInstance().getFavoriteSyncTime(getActivity()), mutableListOf(), handler)
            favorites = data as MutableList<Favorite>
            refreshListContent()
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>> {
            // The loader id is 0 and args are ignored; context must be present when the loader is
            // created.
            return FavoritesLoader(context!!) as Loader<List<Favorite>>
        }

        override fun onLoaderReset(loader: Loader<List<Favorite>>) {
            
        }

    }

    companion object {
        private const val MSG_REFRESH_LIST = 1
        private const val MSG_REMOVE_FAVORITE = 2
        private const val MSG_REFRESH_FAVORITE_LIST = 3
        private const val MSG_BATCH_OPT = 4
        private const val MSG_DELETE_SINGLE = 5
        private const val MSG_OPERAND_FINISH = 6
        private const val MSG_REFRESH_FOOTER = 7

        private const val REQUEST_CODE_BATCH_FORWARDING = 1000

        /**
         * Any local broadcast with this action triggers the same path as MSG_REFRESH_LIST.
         */
        private const val BROADCAST_REFRESH_FAVORITE_LIST = "ACTION_REFRESH_FAVORITE_LIST"
    }

}
