/*
 * Renders one entry of a multi-article chat card, with a title and a cover image. A tap opens the
 * article, clears unread state for the session up to the message's delivery time and records a
 * news-summary click. The session is fixed at construction and captured in the click lambda, while
 * bind supplies the message and article later. Until bind runs, article is null and a tap only
 * shows a "URL not configured" toast.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.audio.voice.recorder.ArticleClickHandler;
import com.selnotro.atwork.clickstatistics.ClickStatisticsCache;
import com.selnotro.atwork.unreadcleanup.UnreadCleaner;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.clickStatistics.Type;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageLoader;

public class ImageArticleItemView extends RelativeLayout {

    private TextView titleView;
    private ImageView coverView;

    private ArticleChatMessage message;
    private ArticleItem article;

    public ImageArticleItemView(Context context, Session session) {
        super(context);
        initViews();
        bindClick(session);
    }


    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = layoutInflater.inflate(R.layout.component_multi_image_article_item, this);

        titleView = parent.findViewById(R.id.article_title);
        coverView = parent.findViewById(R.id.article_image);
        // Placeholder shown until bind starts loading the real cover.
        coverView.setImageResource(R.mipmap.bg_avatar);
    }


    private void clearHighlight() {
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Flashes a light grey background (RGB 220,220,220) and posts clearHighlight 200 ms later on
     * the current thread's looper as brief press feedback.
     */
    private void onItemClick(Session session, View v) {
        this.setBackgroundColor(Color.rgb(220, 220, 220));
        new Handler().postDelayed(this::clearHighlight, 200);

        if (null != article) {
            ArticleClickHandler.openArticle(getContext(), session, message, article);
            // The message is cast to PostTypeMessage to read its deliveryTime, which is passed
            // with the session identifier to clear unread items.
            UnreadCleaner.Companion.cleanUnread(session.identifier, ((PostTypeMessage)message).deliveryTime);
            ClickStatisticsCache.INSTANCE.recordClick(session.identifier, Type.NEWS_SUMMARY);
        } else {
            ToastUtil.showToastMessage(getResources().getString(R.string.article_url_not_config));
        }
    }

    private void bindClick(Session session) {
        this.setOnClickListener(v -> onItemClick(session, v));
    }

    /**
     * article must be non-null here because its title is read directly. The cover URL comes from
     * ArticleClickHandler, with loading_icon_square as the display option image.
     */
    public void bind(ArticleChatMessage message, ArticleItem article) {
        this.message = message;
        this.article = article;
        titleView.setText(article.title);
        ImageLoader.displayImage(ArticleClickHandler.getCoverUrl(article), coverView, ImageLoader.getDisplayOptions(R.mipmap.loading_icon_square));
    }
}
