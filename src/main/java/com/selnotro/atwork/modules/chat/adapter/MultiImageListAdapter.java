/*
 * Lists the articles of a multi-image article message, leaving out the first article in the list.
 * Each row is a new ImageArticleItemView for the session, bound to the message and one article.
 * setArticle swaps in the message and the article list and then refreshes. getItemCount and
 * getItem both shift by one, so position 0 shows the second article.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.modules.chat.component.ImageArticleItemView;

import java.util.List;

public class MultiImageListAdapter extends BaseQuickAdapter<ArticleItem, MultiImageListAdapter.ViewHolder> {

    private Context context;
    private Session session;
    private ArticleChatMessage articleMessage;
    /**
     * getItemCount and getItem read this field. setArticle replaces only this field and not the
     * data given to the base adapter.
     */
    private List<ArticleItem> articles;

    public MultiImageListAdapter(final Context context, Session session, @Nullable List<ArticleItem> data) {
        super(data);

        this.context = context;
        this.session = session;
        this.articles = data;
    }


    @Override
    protected void convert(final ViewHolder helper, final ArticleItem item) {
        // articleMessage stays null until setArticle is first called.
        helper.articleView.bind(this.articleMessage, item);
    }

    @Override
    public int getItemCount() {
        // For example, 4 articles give 3 rows, and positions 0 to 2 show articles 1 to 3. The list
        // must hold at least one article, because an empty list gives a count of -1.
        return this.articles.size() - 1;
    }

    @Nullable
    @Override
    public ArticleItem getItem(int position) {
        return articles.get(position + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never moves a row's view to a
        // different position.
        return position;
    }

    @Override
    protected ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A new item view is built for every holder, because each position has its own view type.
        ImageArticleItemView view = new ImageArticleItemView(context, session);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * Replaces the message and the articles together so every row rebinds against the same
     * message.
     */
    public void setArticle(ArticleChatMessage articleMessage, List<ArticleItem> articles) {
        this.articleMessage = articleMessage;
        this.articles = articles;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends BaseViewHolder {

        public ImageArticleItemView articleView;

        public ViewHolder(View itemView) {
            super(itemView);

            articleView = (ImageArticleItemView) itemView;
        }
    }
}
