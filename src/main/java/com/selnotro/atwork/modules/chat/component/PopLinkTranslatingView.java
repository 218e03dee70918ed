/*
 * Runs a panel for a link being resolved, showing one of three exclusive states: a loading
 * spinner, a card with an article's title, summary and cover, or a not-match view. Each show
 * method makes the panel itself visible and hides the other two states. hide only hides the whole
 * panel and leaves the child states as they were. A tap anywhere on the panel forwards the stored
 * article to the share listener, but only while the card is shown.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageLoader;

public class PopLinkTranslatingView extends RelativeLayout {

    private View loadingView;
    private View urlCard;
    private TextView titleView;
    private ImageView coverView;
    private TextView contentView;
    private View notMatchView;
    private OnShareLinkClickListener shareLinkListener;

    /**
     * Holds the article from the last showContent call. It remains set after showLoading or
     * showNotMatch, but clicks are ignored then because the card is hidden.
     */
    private ArticleItem article;

    public PopLinkTranslatingView(Context context) {
        super(context);
        initViews();
    }

    public PopLinkTranslatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PopLinkTranslatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.component_pop_link_translating_window, this);

        loadingView = view.findViewById(R.id.pb_loading);
        urlCard = view.findViewById(R.id.rl_url_card);
        titleView = urlCard.findViewById(R.id.tv_title);
        coverView = urlCard.findViewById(R.id.iv_cover);
        contentView = urlCard.findViewById(R.id.tv_content);
        notMatchView = view.findViewById(R.id.not_match_view);

        // The click listener is on the whole panel, not only the card.
        setOnClickListener(this::onCardClick);
    }

    private void onCardClick(View view) {
        if (null == shareLinkListener) {
            return;
        }

        // isShown is true only if the card and every ancestor are visible and attached. A hidden
        // panel or the loading or not-match state therefore blocks the click.
        if (!urlCard.isShown()) {
            return;
        }
        shareLinkListener.onShareLinkClick(article);
    }

    private void setContent(ArticleItem articleItem) {
        // With a null article, the card keeps whatever text and image earlier content left.
        if (null == articleItem) {
            return;
        }

        titleView.setText(articleItem.title);
        contentView.setText(articleItem.summary);
        // default_link is the display option image for the cover, passed with the article's cover
        // URL.
        ImageLoader.displayImage(articleItem.mCoverUrl, coverView, ImageLoader.getDisplayOptions(R.mipmap.default_link));
    }

    /**
     * isShown also checks ancestors, so after hide() this returns false even though one child
     * keeps its own VISIBLE setting.
     */
    public boolean isAnyStateShown() {
        return loadingView.isShown() || urlCard.isShown() || notMatchView.isShown();
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * The article is stored even when null, so a later tap on the shown card forwards null to the
     * listener.
     */
    public void showContent(ArticleItem articleItem) {
        this.article = articleItem;

        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        urlCard.setVisibility(VISIBLE);
        notMatchView.setVisibility(GONE);

        setContent(articleItem);
    }

    public void showNotMatch() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        urlCard.setVisibility(GONE);
        notMatchView.setVisibility(VISIBLE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        urlCard.setVisibility(GONE);
        notMatchView.setVisibility(GONE);
    }

    public interface OnShareLinkClickListener {

        void onShareLinkClick(ArticleItem articleItem);
    }

    public void setOnShareLinkClickListener(OnShareLinkClickListener onShareLinkClickListener) {
        this.shareLinkListener = onShareLinkClickListener;
    }
}
