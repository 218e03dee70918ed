package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.io.Serializable;

/**
 * A shared article: its page, title, summary and cover.
 */
public class ArticleItem implements Serializable {

    public String url;

    public String title;

    public String summary;

    public String mCoverUrl;

    public String coverMediaId;

    public String contentSource;
}
