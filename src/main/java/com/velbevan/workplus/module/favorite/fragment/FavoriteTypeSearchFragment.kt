/*
 * Shows the favorites of one FavoriteType, taken from the fragment arguments, in a list that also
 * has a batch edit mode. On view creation, initData sets the title, attaches the adapter and
 * starts a loader whose result goes to showFavorites. Later reloads go through FavoriteManager
 * with the handler, whose code 3 case also reaches showFavorites. The handler also takes codes for
 * reload (2), entering (4) and leaving (6) edit mode, and deleting one favorite (5).
 * filterFavorites narrows OTHER and LINK lists, and list clicks index into that filtered field, so
 * the adapter and the field must stay in step.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.favorite.list.FavoriteListAdapter
import app.favorite.list.FavoritesByTypeLoader
import app.favorite.list.FavoriteActions
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoriteTypeSearchFragment : BaseFragment() {

    private var listView: ListView? = null
    private var noFavoriteLayout: View? = null
    private var noDataText: TextView? = null
    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    private var leftTitleText: TextView? = null
    private var batchOptLayout: View? = null
    private var shareButton: ImageButton? = null
    private var deleteButton: ImageButton? = null
    /**
     * Created in initData; its selected collection holds the favorites marked in edit mode, which
     * share and delete act on.
     */
    var adapter: FavoriteListAdapter? = null
        private set

    private var cache: HashMap<*, *>? = null
    /**
     * Stored in onAttach; onBackPressed finishes it when not in edit mode.
     */
    private var attachedActivity: Activity? = null

    var favoriteType: FavoriteType? = null
        private set
    /**
     * True while batch selection is on; changed only through setEditMode.
     */
    var isEditMode: Boolean = false
        private set
    /**
     * Handler() binds to the looper of the thread that builds the fragment. It dispatches on
     * msg.what, and setEditMode's argument is a reset flag, so code 4 (false) turns edit mode on
     * and code 6 (true) turns it off.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // favorites loaded
                3 -> showFavorites(msg.obj as MutableList<Favorite>)
                // reload favorites
                2 -> {
                    // This must run before the reload because the LINK branch of filterFavorites
                    // appends without clearing, so skipping it would list every link twice.
                    favorites.clear()
                    // A reload ends edit mode and empties the selection.
                    if (isEditMode) {
                        setEditMode(true)
                        adapter?.selected?.clear()
                    }
                    loadFavorites()
                    // activity!! throws if the fragment is no longer attached when the message
                    // arrives.
                    FavoriteActions.sendRefreshBroadcast(activity!!)
                }
                // enter edit mode
                4 -> setEditMode(false)
                // leave edit mode
                6 -> setEditMode(true)
                // delete a single favorite
                5 -> {
                    val favorite = msg.obj as Favorite
                    // The single id is wrapped in a list so that the same confirmDelete path as
                    // batch delete can be used, with this handler passed along.
                    val favorites = mutableListOf<String>()
                    favorites.add(favorite.favoriteId)
                    FavoriteActions.confirmDelete(activity, favorites, this)
                }
                else -> {
                }
            }
        }
    }
    /**
     * The filtered list handed to the adapter; item positions from the list view index into it.
     */
    var favorites: MutableList<Favorite> = mutableListOf()
        private set
    private val loaderCallbacks = FavoriteLoaderCallbacks()

    private fun initData() {
        // Precondition: the arguments hold a FavoriteType under this key. If it is missing, the
        // cast of null to a non-null type throws.
        val it = arguments?.get("ARGUMENT_FAVORITE_TYPE") as FavoriteType
        favoriteType = it
        when (it) {
            FavoriteType.LINK -> titleText?.text = getString(R.string.message_type_link)
            FavoriteType.VOICE -> titleText?.text = getString(R.string.audio3)
            FavoriteType.TEXT -> titleText?.text = getString(R.string.common_text)
            FavoriteType.FILE -> titleText?.text = getString(R.string.file)
            FavoriteType.CHAT_RECODE -> titleText?.text = getString(R.string.session_multipart_chat)
            // IMAGE and VIDEO share one title; any type not listed leaves the title unchanged.
            FavoriteType.IMAGE, FavoriteType.VIDEO -> titleText?.text = getString(R.string.favorite_image_and_video)
            FavoriteType.OTHER -> titleText?.text = getString(R.string.others)
            else -> {
            }
        }

        this.adapter = FavoriteListAdapter(context!!)
        listView?.adapter = adapter
        // Loader id 0 is reused if it already exists, and forceLoad starts a fresh load either
        // way.
        loaderManager.initLoader(0, null, loaderCallbacks).forceLoad()
    }

    /**
     * reset=true leaves edit mode and reset=false enters it. For example, false sets isEditMode
     * true, shows the cancel text and the batch bar, and hides the back button and the title. The
     * selection is cleared in both directions, and the !! throws if the adapter has not yet been
     * created.
     */
    private fun setEditMode(reset: Boolean) {
        adapter?.selected!!.clear()
        isEditMode = !reset
        adapter?.setSelectionMode(isEditMode)
        leftTitleText?.visibility = if (reset) View.GONE else View.VISIBLE
        batchOptLayout?.visibility = if (reset) View.GONE else View.VISIBLE
        backButton?.visibility = if (reset) View.VISIBLE else View.GONE
        titleText?.visibility = if (reset) View.VISIBLE else View.GONE
    }

    /**
     * OTHER rebuilds the list from reference messages plus shares whose type is Loc. LINK appends
     * the shares that are not Loc. Every other type adopts the incoming list object itself, not a
     * copy. For example, [reference, Loc share, web share] gives the first two under OTHER and
     * only the third under LINK.
     */
    private fun filterFavorites(favorites: List<Favorite>?) {
        if (FavoriteType.OTHER == this@FavoriteTypeSearchFragment.favoriteType) {
            this.favorites.clear()
            favorites?.forEach { favorite ->
                if (favorite.postMessage is ReferenceMessage) {
                    this.favorites.add(favorite)
                } else if (favorite.postMessage is ShareChatMessage) {
                    val message = favorite.postMessage as ShareChatMessage
                    if (message.shareType.equals(ShareChatMessage.ShareType.Loc.toString(), ignoreCase = true)) {
                        this.favorites.add(favorite)
                    }
                }
            }
        } else if (FavoriteType.LINK == favoriteType) {
            favorites?.forEach { favorite ->
                if (favorite.postMessage is ShareChatMessage) {
                    val message = favorite.postMessage as ShareChatMessage
                    if (!message.shareType.equals(ShareChatMessage.ShareType.Loc.toString(), ignoreCase = true)) {
                        this.favorites.add(favorite)
                    }
                }
            }
        } else {
            this@FavoriteTypeSearchFragment.favorites = favorites as MutableList<Favorite>
        }
    }

    private fun loadFavorites() {
        FavoriteManager.getInstance().loadFavoritesByType(activity, favoriteType, handler)
    }

    /**
     * On a null or empty list, only the visibility switches, and the adapter keeps whatever it
     * showed before. A non-empty list that filters down to nothing still shows the list view with
     * no rows.
     */
    private fun showFavorites(favorites: List<Favorite>?) {
        if (ListUtils.isEmpty(favorites)) {
            showEmptyView()
        } else {
            this@FavoriteTypeSearchFragment.filterFavorites(favorites)
            adapter?.setFavorites(this@FavoriteTypeSearchFragment.favorites)
            listView?.visibility = View.VISIBLE
            noFavoriteLayout?.visibility = View.GONE
        }
    }

    private fun showEmptyView() {
        listView?.visibility = View.GONE
        noFavoriteLayout?.visibility = View.VISIBLE
    }

    private fun registerListener() {
        backButton?.setOnClickListener {
            onBackPressed()
        }

        listView?.setOnItemClickListener { _, _, position, _ ->
            val favorite = this@FavoriteTypeSearchFragment.favorites[position]
            if (isEditMode) {
                adapter?.toggleSelection(favorite)
            } else {
                FavoriteActions.openFavorite(activity, fragmentManager, favorite)
            }
        }

        // Always returns true to consume the long click; in edit mode the long click does nothing.
        listView?.setOnItemLongClickListener { _, _, position, _ ->
            if (!isEditMode) {
                val favorite = this@FavoriteTypeSearchFragment.favorites[position]
                FavoriteActions.showLongClickMenu(activity, childFragmentManager, favorite, handler)
            }
            true
        }

        // Giving the batch bar listeners makes it clickable, so taps and long presses stop at the
        // bar instead of reaching the list beneath it.
        batchOptLayout?.setOnClickListener(NoOpClickListener.instance)
        batchOptLayout?.setOnLongClickListener(ConsumeLongClickListener.instance)

        shareButton?.setOnClickListener {
            // The !! throws if the adapter is null; an empty selection does nothing.
            if (adapter?.selected?.isNotEmpty()!!) {
                FavoriteActions.forwardFavorites(activity!!, adapter?.selected!!, false, handler)
            }
        }

        deleteButton?.setOnClickListener {
            if (adapter?.selected?.isNotEmpty()!!) {
                val favorites = mutableListOf<String>()
                // Only the ids of the selected favorites go into the delete confirmation.
                adapter?.selected!!.forEach { favorite ->
                    favorites.add(favorite.favoriteId)
                }
                FavoriteActions.confirmDelete(activity, favorites, handler)
            }
        }

        // In edit mode this view shows the cancel text, and tapping it leaves edit mode.
        leftTitleText?.setOnClickListener {
            setEditMode(true)
        }
    }

    /**
     * In edit mode, back only leaves edit mode and returns false. Otherwise it finishes the host
     * activity and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (isEditMode) {
            setEditMode(true)
        } else {
            attachedActivity?.finish()
            return true
        }
        return false
    }

    /**
     * Exposes the handler so other code can post the message codes listed above.
     */
    fun getHandler(): Handler {
        return handler
    }

    inner class FavoriteLoaderCallbacks : LoaderManager.LoaderCallbacks<List<Favorite>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>> {
            // favoriteType must already be set, which initData does before calling initLoader.
            return FavoritesByTypeLoader(context!!, this@FavoriteTypeSearchFragment.favoriteType)
        }

        override fun onLoadFinished(loader: Loader<List<Favorite>>, data: List<Favorite>?) {
            // Shares the display path with the handler's code 3 case.
            showFavorites(data)
        }

        override fun onLoaderReset(loader: Loader<List<Favorite>>) {
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 with RESULT_OK reloads the same way as handler code 2, but leaves edit mode
        // as it is.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            favorites.clear()
            loadFavorites()
            FavoriteActions.sendRefreshBroadcast(activity!!)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_type_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData uses views from initViews; any not yet found are skipped silently through the
        // ?. calls, so no title is set.
        initData()
        registerListener()
    }

    override fun initViews(view: View?) {
        listView = view?.findViewById(R.id.searched_list)
        noFavoriteLayout = view?.findViewById(R.id.layout_no_favorite)
        noDataText = noFavoriteLayout?.findViewById(R.id.tv_no_data)
        noDataText?.text = getString(R.string.no_favorites)
        backButton = view?.findViewById(R.id.title_bar_common_back)
        titleText = view?.findViewById(R.id.title_bar_common_title)
        leftTitleText = view?.findViewById(R.id.title_bar_common_left_title)
        leftTitleText?.setText(R.string.cancel)
        batchOptLayout = view?.findViewById(R.id.batch_opt_layout)
        // The share and delete buttons are looked up inside the batch bar, not the whole view.
        shareButton = batchOptLayout?.findViewById(R.id.share_favorites)
        deleteButton = batchOptLayout?.findViewById(R.id.delete_favorites)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache map, if any, when the view is torn down.
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }

    companion object

}
