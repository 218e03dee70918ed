/*
 * Holds cards for articles a service account sends. Parsing turns each entry of the body's
 * articles list into an ArticleItem through a Gson round trip. The body written back holds the
 * ArticleItem objects themselves, not maps. Search and the session title both show the first
 * article's title.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Articles a service account sends, shown as a list of cards. */
public class ArticleChatMessage extends ChatPostMessage {

    public static final String ARTICLES = "articles";

    @Expose
    @SerializedName("articles")
    public List<ArticleItem> articles = new ArrayList<>();

    public ArticleChatMessage() {
        mBodyType = com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType.Article;
    }

    public static ArticleChatMessage getArticleChatMessageFromJson(Map<String, Object> jsonMap) {
        ArticleChatMessage message = new ArticleChatMessage();
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Object articles = ((Map<?, ?>) jsonMap.get(BODY)).get(ARTICLES);
        // A missing or non-list articles value leaves the list empty.
        if (articles instanceof List) {
            Gson gson = new Gson();
            for (Object each : (List<?>) articles) {
                // Each raw map is turned into JSON and back, so Gson can fill ArticleItem's fields
                // by their serialized names, such as user_id for a shared contact.
                message.articles.add(gson.fromJson(gson.toJson(each), ArticleItem.class));
            }
        }
        return message;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Article;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(ARTICLES, articles);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // An empty list or an untitled first article gives "", never null.
        return articles.isEmpty() || null == articles.get(0).title ? "" : articles.get(0).title;
    }

    @Override
    public String getSessionShowTitle() {
        return getSearchAbleString();
    }
}
