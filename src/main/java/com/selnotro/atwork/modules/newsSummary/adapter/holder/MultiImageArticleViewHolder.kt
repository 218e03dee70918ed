/*
 * Binds a news-summary row for an article message: it sizes a cover image, shows the date and
 * sender, and picks either a multi-article layout or a single-article layout with an optional
 * summary line. A cover tap fetches the app for the row's identifier and hands a route to
 * BiometricLockManager. The route's execute2 opens the first article, clears stale unread state
 * and records a click. The articles list and articleMessage are filled during bindData and read
 * later by the cover listener, so a tap acts on whatever the last bind stored.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.audio.voice.recorder.ArticleClickHandler
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.biometric.route.TaggedIntentRoute
import com.selnotro.atwork.route.model.ActivityInfo2
import com.selnotro.atwork.clickstatistics.ClickStatisticsCache
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback
import com.selnotro.atwork.unreadcleanup.UnreadCleaner
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.modules.chat.adapter.MultiImageListAdapter
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.atwork.utils.img.round.RoundedImageView
import com.velbevan.db.service.dao.SessionDb
import com.w6s.AppContextHolder

class MultiImageArticleViewHolder(itemView: View): SummaryViewHolder(itemView) {

    private val coverImage = itemView.findViewById<RoundedImageView>(R.id.multi_image_article_cover)
    private val coverLayout = itemView.findViewById<RelativeLayout>(R.id.rl_multi_image_article_cover)
    private val titleView = itemView.findViewById<TextView>(R.id.tvTitleName)
    private val timeView = itemView.findViewById<TextView>(R.id.tvTitleNTime)
    private val contentView = itemView.findViewById<TextView>(R.id.tvContent)
    private val avatarView = itemView.findViewById<ImageView>(R.id.chat_item_avatar)
    private val imageList = itemView.findViewById<RecyclerView>(R.id.multi_image_article_list_view)
    private val simpleArticleLayout = itemView.findViewById<LinearLayout>(R.id.llSimpleArticleContent)
    private val simpleArticleContent = itemView.findViewById<TextView>(R.id.tvSimpleArticleContent)
    private val simpleArticleTips = itemView.findViewById<TextView>(R.id.tvSimpleArticleTips)

    /**
     * Set only when the bound message is an ArticleChatMessage and never reset, so a bind with
     * another message type keeps the previous value.
     */
    private var articleMessage: ArticleChatMessage? = null
    private var imageAdapter: MultiImageListAdapter? = null

    /**
     * Holder-owned copy of the bound message's articles, cleared and refilled on each bind, read
     * at index 0 by the cover listener and handed to the image adapter.
     */
    private val articles = ArrayList<ArticleItem>()

    /**
     * Builds new options on each call, with memory and disk caching and one placeholder shown for
     * an empty URI, while loading and on failure.
     */
    private fun buildImageOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.showImageForEmptyUri(R.mipmap.loading_cover_size)
        builder.showImageOnLoading(R.mipmap.loading_cover_size)
        builder.showImageOnFail(R.mipmap.loading_cover_size)
        return builder.build()
    }

    override fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {

        // Cover spans the screen width minus 40dp, at a 9:5 ratio
        val coverWidth = ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(40f)
        coverImage.layoutParams.width = coverWidth
        // Integer math: a width of 960 gives 960 * 5 / 9 = 533, with the remainder dropped.
        val coverHeight = coverWidth * 5 / 9
        coverImage.layoutParams.height = coverHeight

        // The listener is replaced on every bind; it reads articles[0] only at tap time, so it
        // relies on a bind having stored at least one article.
        coverImage.setOnClickListener {
            val article = articles[0]
            // Fetches the app asynchronously from the row identifier and org id; a failure is
            // passed to the shared error handler and nothing is opened.
            AppManager.getInstance().fetchApp(context, rvData.identifier, rvData.message?.mOrgId, object : AppManager.AppFetchCallback {
                override fun onSuccess(app: App) {
                    val targets = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag())
                    val from = ActivityInfo2(null, "unknown", targets)
                    // The route's targets hold only the tag derived from FORCE; execute2 holds the
                    // work that runs when the manager lets the route proceed.
                    BiometricLockManager.onShow(context, object : TaggedIntentRoute(from, null, app) {
                        override fun execute2(context: Context) {
                            ArticleClickHandler.openAppArticle(context, app, articleMessage, article)
                            // Uses the delivery time of the last bound article message, which must
                            // be non-null when the tap happens.
                            UnreadCleaner.clearStaleUnread(app.id, articleMessage!!.deliveryTime)
                            ClickStatisticsCache.recordClick(app.id, Type.NEWS_SUMMARY)
                        }
                    })
                }

                override fun onFail(code: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(code, errorMsg)
                }
            })
        }

        // The message is dereferenced with !!, so a row without a message fails here, before the
        // article checks below.
        timeView.text = DateTimeFormatUtil.formatDateOnly(AppContextHolder.getContext(), rvData.message!!.deliveryTime)
        // The sender id serves as the app id, and the message's display name is the fallback
        // title.
        AppDisplayHelper.displayAppInfo(DisplayParams(titleView, avatarView, appId = rvData.message!!.from, orgCode = rvData.message!!.mOrgId, defaultTitle = rvData.message!!.mDisplayName))

        val message = rvData.message
        if (message is ArticleChatMessage) {
            articleMessage = message
            // More than one article: the content line is shown, and the cover container gets the
            // same width and height as the image.
            if (message.articles.size > 1) {
                simpleArticleLayout.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                coverLayout.layoutParams.width = coverWidth
                coverLayout.layoutParams.height = coverHeight
            } else {
                simpleArticleLayout.visibility = View.VISIBLE
                contentView.visibility = View.GONE

                if (!TextUtils.isEmpty(message.articles[0].summary)) {
                    simpleArticleTips.visibility = View.VISIBLE

                    simpleArticleTips.text = message.articles[0].summary
                } else {
                    simpleArticleTips.visibility = View.GONE
                }
            }
            // Both title views get the first article's title, so only the one left visible
            // matters; an empty article list would throw here.
            contentView.text = message.articles[0].title
            simpleArticleContent.text = message.articles[0].title

            // Refilled in place so the same list object is handed to the adapter below.
            articles.clear()
            articles.addAll(message.articles)
            ImageLoader.displayImage(ArticleClickHandler.getCoverUrl(message.articles[0]), coverImage, buildImageOptions())

            // Double any quote so the identifier cannot end the quoted value
            val identifier = rvData.identifier?.replace("\"", "\"\"")
            val session = SessionDb.getInstance().query("select * from session_ where identifier_ = \"$identifier\"")
            // A new image adapter is set only when a matching session row exists; otherwise
            // imageList is left without an adapter.
            if (session.size > 0) {
                // Only the first matching session row is used; setArticle then supplies the
                // message together with the shared articles list.
                imageAdapter = MultiImageListAdapter(context, session[0], articles)
                imageAdapter?.setArticle(articleMessage, articles)
                imageList.adapter = imageAdapter
            } else {
                // Clearing both values keeps a recycled holder from showing the previous row's
                // image adapter.
                imageAdapter = null
                imageList.adapter = null
            }
        }

        // An avatar tap hands the whole row back through the callback; this listener is also
        // replaced on each bind.
        avatarView.setOnClickListener { dataCallBack.onResult(rvData) }
    }
}
