/*
 * Binds a row with a horizontal list of often-read apps and opens an app's service chat when one
 * is tapped. bindData refills the holder's own apps list, which is passed to the adapter when the
 * adapter is first created. Later binds call notifyDataSetChanged on that same adapter. Taps go
 * through OftenReadItemClickListener, which hands a route to BiometricLockManager. The route's
 * execute2 gets or creates the service session and starts the chat screen.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.biometric.route.TaggedIntentRoute
import com.selnotro.atwork.route.model.ActivityInfo2
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.modules.chat.model.ChatSession
import com.selnotro.atwork.modules.newsSummary.adapter.OftenReadAdapter
import com.selnotro.atwork.oct.R
import com.velbevan.db.service.dao.UnreadSubscriptionMessageDao

class OftenReadViewHolder(itemView: View): SummaryViewHolder(itemView) {

    /**
     * Assigned only in the branch that creates the adapter; the else branch relies on an earlier
     * bind on this holder having run that branch.
     */
    private lateinit var listAdapter: OftenReadAdapter
    private var listView: RecyclerView = itemView.findViewById(R.id.rvOftenRead)
    private lateinit var context: Context
    private val apps = ArrayList<App>()

    override fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {
        this.context = context
        listView.isNestedScrollingEnabled = false
        apps.clear()
        rvData.apps?.let {
            apps.addAll(it)
        }

        // The layout manager and adapter are set up once per holder, and a non-null adapter marks
        // that setup as done.
        if (listView.adapter == null) {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // The number of items prefetched while this nested list is about to scroll into view.
            layoutManager.initialPrefetchItemCount = 4
            listView.layoutManager = layoutManager
            listView.isFocusableInTouchMode  = false
            listAdapter = OftenReadAdapter(apps, context)
            listView.adapter = listAdapter
        } else {
            listAdapter.notifyDataSetChanged()
        }

        // A new listener is set on every bind, carrying the context from the latest bind.
        listAdapter.setItemClickListener(OftenReadItemClickListener(context))

    }

    class OftenReadItemClickListener internal constructor(private val context: Context) :
        OftenReadAdapter.OftenReadItemClickListener {
        override fun onItemClick(position: Int, app: App) {
            // The chat screen's class name is the route's source activity, with only the
            // FORCE-derived tag as its target.
            val name = ChatDetailActivity::class.java.name
            val targets = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag())
            val from = ActivityInfo2(null, name, targets)
            // Opens the service chat once the biometric check (if any) has passed
            BiometricLockManager.onShow(context, object : TaggedIntentRoute(from, null, app) {
                override fun execute2(context: Context) {
                    // The session is typed Service and keyed by the app id, the same id that the
                    // intent and the unread delete use.
                    val session = ChatSession.createFromApp(SessionType.Service, app).withIdentifier(app.id)
                    ChatSessionManager.getInstance().getOrCreateSession(session)
                    val intent = ChatDetailActivity.newIntent(context, app.id)
                    intent.putExtra("return_back", true)
                    intent.putExtra("news_summary_click", true)
                    context.startActivity(intent)
                    // The app's unread subscription rows are deleted after the chat activity has
                    // been started.
                    UnreadSubscriptionMessageDao.getInstance().deleteByAppId(app.id)
                }
            })
        }
    }

}
