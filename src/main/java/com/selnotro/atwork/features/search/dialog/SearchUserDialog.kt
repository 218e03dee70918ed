/*
 * Each edit of the search box runs a lookup of up to 50 stored users on a background executor and
 * posts the result back to the main thread, where it replaces the found list that the adapter
 * reads. searchSeq numbers the searches, so only the latest one's result reaches the list. The
 * action and content setters should be called before the user types, since search and onUserPicked
 * read them when they run.
 */
package com.selnotro.atwork.features.search.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity
import com.selnotro.atwork.oct.R
import com.velbevan.db.service.dao.UserDbService
import common.thread.pool.AppExecutors

/**
 * Finds the stored users whose name holds the typed text; picking one with the VOIP action starts a
 * call with them.
 */
class SearchUserDialog : DialogFragment() {

    /**
     * With DEFAULT, picking a row only dismisses the dialog.
     */
    private var searchAction = SearchAction.DEFAULT
    /**
     * Any content other than SEARCH_USER makes every search clear the list without querying.
     */
    private var searchContent = SearchContent.SEARCH_USER
    /**
     * Changed only on the main thread (in search and its posted block) and read by the adapter
     * there too, so no locking is needed.
     */
    private val found = ArrayList<User>()
    /**
     * Raised by every search, empty ones included; typing "a" then "ab" gives 1 and 2, and a late
     * result for 1 is dropped.
     */
    private var searchSeq = 0

    fun setSearchAction(searchAction: SearchAction) {
        this.searchAction = searchAction
    }

    fun setSearchContent(searchContent: SearchContent) {
        this.searchContent = searchContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen light theme without a title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_search_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val results = view.findViewById<RecyclerView>(R.id.rv_search_user)
        results.layoutManager = LinearLayoutManager(context)
        results.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Rows use the platform's one-TextView layout, which is why onBindViewHolder casts
            // itemView to TextView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val user = found[position]
                (holder.itemView as TextView).text = user.title
                // The listener captures the user bound to this row at bind time.
                holder.itemView.setOnClickListener { onUserPicked(user) }
            }

            override fun getItemCount() = found.size
        }
        view.findViewById<EditText>(R.id.et_search_user).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Trimmed, so text of only spaces counts as empty and clears the list.
            override fun afterTextChanged(s: Editable) = search(s.toString().trim(), results)
        })
    }

    private fun search(key: String, results: RecyclerView) {
        // Raised before the empty check, so clearing the box also discards a query still running.
        val seq = ++searchSeq
        if (key.isEmpty() || SearchContent.SEARCH_USER != searchContent) {
            found.clear()
            results.adapter?.notifyDataSetChanged()
            return
        }
        AppExecutors.getExecutor().execute {
            // Runs off the main thread; at most 50 rows come back.
            val users = UserDbService.getInstance().searchUsers(key, 50)
            Handler(Looper.getMainLooper()).post {
                // A newer search started meanwhile: this result is stale.
                if (seq != searchSeq) return@post
                found.clear()
                found.addAll(users)
                results.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun onUserPicked(user: User) {
        // Detached from its activity: nothing happens and the dialog stays.
        val activity = activity ?: return
        if (SearchAction.VOIP == searchAction) {
            // The call screen opens only once the login user is loaded, with the login user first
            // and the picked user second.
            LoginUserLoader.load(object : ApiCallbacks.UserInfoCallback {
                override fun onUserLoaded(loginUser: User) {
                    activity.startActivity(VoipSelectModeActivity.newIntent(activity, arrayListOf<ShowListItem>(loginUser, user)))
                }
            })
        }
        // Dismissed for every action, and in the VOIP case before the login user has arrived.
        dismiss()
    }
}
