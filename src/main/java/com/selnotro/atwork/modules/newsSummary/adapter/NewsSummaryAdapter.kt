package com.selnotro.atwork.modules.newsSummary.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.chat.component.history.ChatHistoryLayout
import com.selnotro.atwork.modules.chat.fragment.ChatFileDialogFragment
import com.selnotro.atwork.modules.newsSummary.adapter.holder.ChatFileViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.ImageItemViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.MicroVideoChatViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.MultiImageArticleViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.NewsSummaryViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.OftenReadViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.SearchContentHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.SearchServiceHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.SummaryHistoryHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.SummaryViewHolder
import com.selnotro.atwork.modules.newsSummary.adapter.holder.VoiceHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.biometric.route.TaggedIntentRoute
import com.selnotro.atwork.clickstatistics.ClickStatisticsCache
import com.selnotro.atwork.support.newssummary.model.ChatRvData
import com.selnotro.atwork.support.newssummary.model.DataCallback
import com.selnotro.atwork.unreadcleanup.UnreadCleaner
import com.selnotro.atwork.route.model.ActivityInfo2
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * Adapter for the news summary list. Each row's viewType picks its holder and layout in
 * onCreateViewHolder. The list must be non-null whenever the adapter is counted, bound or asked
 * for a view type, because every access dereferences it with !!.
 */
class NewsSummaryAdapter(

    mContext: Context,

    mFragment: Fragment,

    private var newsSummaryList: ArrayList<ChatRvData>?

) : RecyclerView.Adapter<SummaryViewHolder>() {

    private var context: Context? = mContext

    private var fragment: Fragment? = mFragment

    private var historyHolder: SummaryHistoryHolder? = null

    /**
     * Acts only on the most recently created history holder. Before any row of view type 7 has
     * been created this does nothing.
     */
    fun setHistoryExpanded(expand: Boolean) {
        historyHolder?.let {
            it.setExpanded(expand)
            val position = it.adapterPosition
            if (position != RecyclerView.NO_POSITION) notifyItemChanged(position)
        }
    }

    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {

        fun onItemClick(data: ChatRvData)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return newsSummaryList!!.size
    }

    /**
     * The stored viewType goes straight to onCreateViewHolder. Values 1 to 10 select a holder, and
     * any other value falls back to the plain words layout.
     */
    override fun getItemViewType(position: Int): Int {
        return newsSummaryList!![position].viewType
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        val data: ChatRvData = newsSummaryList!![position]
        // Holders report clicks through this callback. Null data and a missing listener both drop
        // the click.
        holder.bindData(data, context!!, object :DataCallback<ChatRvData>{
            override fun onData(data: ChatRvData?) {
                if (data != null) {
                    itemClickListener?.onItemClick(data)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        return when(viewType) {
            1 -> {

                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_words, parent, false)
                NewsSummaryViewHolder(rootView)
            }

            2 -> {

                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_img_word, parent, false)
                ImageItemViewHolder(rootView)
            }

            3 -> {

                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_img_words, parent, false)
                MultiImageArticleViewHolder(rootView)
            }

            4 -> {
                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_voice, parent, false)
                val holder = VoiceHolder(rootView)
                // Each voice holder gets its own callback, which refreshes the row showing the
                // same message so that row is redrawn.
                holder.setCallback(object : VoiceHolder.VoiceCallback {
                    override fun onVoiceChanged(
                        newsSummaryRVData: ChatRvData,
                        flag: Boolean
                    ) {
                        // refresh the row that holds the same message
                        for (i in 0 until newsSummaryList!!.size) {
                            // Rows without a message are skipped, and only the first row with a
                            // matching deliveryId is refreshed. The incoming data must carry a
                            // message, otherwise the !! throws.
                            if (newsSummaryList!![i].message != null &&
                                newsSummaryList!![i].message!!.deliveryId == newsSummaryRVData.message!!.deliveryId
                            ) {
                                notifyItemChanged(i)
                                break
                            }
                        }
                    }
                })
                holder
            }

            5 -> {

                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_video, parent, false)
                MicroVideoChatViewHolder(rootView)
            }

            6 -> {

                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_file, parent, false)
                val fileHolder = ChatFileViewHolder(rootView)
                fileHolder.setClickListener(FileHolderListener())
                fileHolder
            }
            7 -> {
                val rootView: View = LayoutInflater.from(context)
                    .inflate(ChatHistoryLayout().layoutId, parent, false)
                // Each new type-7 holder replaces the previous reference, so setHistoryExpanded
                // controls only the newest one.
                historyHolder = SummaryHistoryHolder(rootView)
                historyHolder!!
            }
            8 -> {
                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_often_read, parent, false)
                OftenReadViewHolder(rootView)
            }
            9 -> {
                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_search_content, parent, false)
                val holder = SearchContentHolder(rootView)
                holder.setCallback(SearchContentListener())
                holder
            }
            10 -> {
                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_search_service, parent, false)
                SearchServiceHolder(rootView)
            }
            else -> {
                val rootView: View = LayoutInflater.from(context)
                    .inflate(R.layout.holder_new_summary_words, parent, false)
                NewsSummaryViewHolder(rootView)
            }
        }

    }

    /**
     * Opening a file fetches the app for the id and the message's org, passes a forced biometric
     * check, then shows the file dialog. Nothing happens while fragment is null, and fetch
     * failures go to ErrorHandleUtil.
     */
    inner class FileHolderListener : ChatFileViewHolder.FileClickListener {
        override fun onFileClick(fileTransferChatMessage: FileTransferChatMessage, id: String) {

            if (fragment != null) {

                AppManager.getInstance().fetchApp(
                    context, id, fileTransferChatMessage.mOrgId,
                    object : AppManager.AppFetchCallback {
                        override fun onSuccess(app: App) {
                            // The route is tagged only with the FORCE protect type, so the
                            // biometric check applies to every file opened here.
                            BiometricLockManager.onShow(context!!, object : TaggedIntentRoute(
                                ActivityInfo2(
                                    null, "unknown", ListUtil.makeSingleList(
                                        BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag()
                                    )
                                ), null, app
                            ) {
                                override fun execute(context: Context) {

                                    // The dialog and the bookkeeping run 500 ms after the route
                                    // executes, on the looper of the thread that calls execute.
                                    Handler().postDelayed({

                                        val dialog = ChatFileDialogFragment().apply {
                                            setData(id, fileTransferChatMessage, null)
                                        }
                                        // If the fragment has no fragment manager, the dialog is
                                        // skipped. The request id reset, unread cleanup and click
                                        // count below still run.
                                        fragment!!.fragmentManager?.run {

                                            dialog.show(this, "FILE_DIALOG")
                                        }
                                        VoiceRecorder.resetRequestId()

                                        // Unread state for this id is cleared using the message's
                                        // delivery time, not the current time.
                                        UnreadCleaner.clearStaleUnread(
                                            id,
                                            fileTransferChatMessage.deliveryTime
                                        )

                                        // Every file open from this adapter counts as a
                                        // NEWS_SUMMARY click, whichever row type it came from.
                                        ClickStatisticsCache.recordClick(
                                            id,
                                            Type.NEWS_SUMMARY
                                        )
                                    }, 500)


                                }
                            })



                        }

                        override fun onError(errorCode: Int, errorMsg: String?) {
                            ErrorHandleUtil.handleError(errorCode, errorMsg)
                        }


                    })
            }
        }

    }

    /**
     * Same flow as FileHolderListener for files found through search. Both show the dialog under
     * the same tag and record the same click type, so change them together.
     */
    inner class SearchContentListener : SearchContentHolder.SearchContentCallback {
        override fun onFileClick(fileTransferChatMessage: FileTransferChatMessage, id: String) {

            if (fragment != null) {

                AppManager.getInstance().fetchApp(
                    context, id, fileTransferChatMessage.mOrgId,
                    object : AppManager.AppFetchCallback {
                        override fun onSuccess(app: App) {
                            BiometricLockManager.onShow(context!!, object : TaggedIntentRoute(
                                ActivityInfo2(
                                    null, "unknown", ListUtil.makeSingleList(
                                        BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag()
                                    )
                                ), null, app
                            ) {
                                override fun execute(context: Context) {

                                    Handler().postDelayed({

                                        val dialog = ChatFileDialogFragment().apply {
                                            setData(id, fileTransferChatMessage, null)
                                        }
                                        fragment!!.fragmentManager?.run {

                                            dialog.show(this, "FILE_DIALOG")
                                        }
                                        VoiceRecorder.resetRequestId()

                                        UnreadCleaner.clearStaleUnread(
                                            id,
                                            fileTransferChatMessage.deliveryTime
                                        )

                                        ClickStatisticsCache.recordClick(
                                            id,
                                            Type.NEWS_SUMMARY
                                        )
                                    }, 500)


                                }
                            })



                        }

                        override fun onError(errorCode: Int, errorMsg: String?) {
                            ErrorHandleUtil.handleError(errorCode, errorMsg)
                        }


                    })
            }
        }
    }

}
