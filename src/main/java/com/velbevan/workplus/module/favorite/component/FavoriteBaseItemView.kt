/*
 * Base row for the favorites list. The constructor inflates the subclass layout into this
 * RelativeLayout and caches the shared source, date, tag, selection and voice views. It then calls
 * the subclass hooks initViews and setupListeners. setFavorite is the entry point for each row: it
 * fills the shared views, then calls bindFavorite with the favorite's id, parsed extra JSON and
 * post message. By default bindFavorite forwards chat messages to chatViewRefreshUIPresenter,
 * which subclasses set.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.favorite.list.FavoriteListAdapter
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.modules.chat.component.chat.presenter.BaseChatPresenter
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.model.favorite.Favorite
import org.json.JSONObject
import java.text.SimpleDateFormat

abstract class FavoriteBaseItemView : RelativeLayout {

    constructor(ctx: Context) : super(ctx) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // getFavoriteLayout, initViews and setupListeners are called while the subclass is still
        // under construction, so they must not rely on the subclass's own fields.
        favoriteItem = inflater.inflate(getFavoriteLayout(), this)
        // Each lookup may be null when the subclass layout lacks that view, which is why every
        // later use goes through a safe call.
        tvSource = favoriteItem?.findViewById<TextView>(R.id.favorite_srouce)
        tvDate = favoriteItem?.findViewById<TextView>(R.id.favorite_date)
        ivFavoriteTag = favoriteItem?.findViewById<ImageView>(R.id.favorite_tag_icon)
        cbToggle = favoriteItem?.findViewById<CheckBox>(R.id.favorite_select_toggle)

        mIvVoice = favoriteItem?.findViewById(R.id.ivVoice)
        mIvVoice?.setColorFilter(SkinResources.getColor(context, R.color.skin_secondary))

        initViews(favoriteItem)
        setupListeners()
    }

    var onFavoriteListItemLongClickListener: FavoriteListAdapter.OnFavoriteLongClickListener? = null

    var mIvVoice: ImageView? = null

    private fun setFavoriteTagVisible(visible: Boolean) {
        ivFavoriteTag?.visibility = if (visible) VISIBLE else GONE
    }

    private fun setDateText(context: Context, time: Long) {
        val fullFormatPattern = DateTimeUtil.getFullDatePattern(context)
        // SimpleDateFormat treats the Long as epoch milliseconds and uses the device's default
        // locale and time zone.
        tvDate?.text = SimpleDateFormat(fullFormatPattern).format(time)
    }

    private fun setSource(s: String) {
        tvSource?.text = s
    }

    fun setCbToggleVisible(visible: Boolean) {
        cbToggle?.visibility = if (visible) VISIBLE else GONE
    }

    fun setChecked(checked: Boolean) {
        cbToggle?.isChecked = checked
    }

    var tvSource: TextView? = null
    var tvDate: TextView? = null
    var ivFavoriteTag: ImageView? = null
    var cbToggle: CheckBox? = null
    var favoriteItem: View? = null
    /**
     * for chat message
     */
    protected var chatViewRefreshUIPresenter: BaseChatPresenter<out ChatPostMessage>? = null

    abstract fun initViews(view: View?)
    abstract fun setupListeners()


    open fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {
        sendToPresenter(message)
    }

    protected open fun sendToPresenter(message: PostTypeMessage?) {
        if (message is ChatPostMessage) {
            @Suppress("UNCHECKED_CAST")
            (chatViewRefreshUIPresenter as BaseChatPresenter<ChatPostMessage>?)?.bindMessage(message)
        }
    }

    var favorite: Favorite? = null

    fun setFavorite(context: Context, favorite: Favorite) {
        // Stored so subclasses can report it from long-click handlers.
        this.favorite = favorite
        // subject must be non-null and extra must be valid JSON text, or this throws before
        // bindFavorite runs.
        setSource(favorite.subject!!)
        setDateText(context, favorite.createdTime)
        setFavoriteTagVisible(favorite.tags.isNotEmpty())
        bindFavorite(context, favorite.favoriteId, JSONObject(favorite.extra), favorite.postMessage)
    }

    abstract fun getFavoriteLayout(): Int
}
