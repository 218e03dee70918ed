/*
 * Mutable holder that pairs an article's content string with a boolean flag, each read and written
 * through plain getters and setters.
 */
package com.selnotro.atwork.modules.share.article;

public final class ArticleState {
    private String content;
    private boolean flag;

    public final boolean getFlag() {
        return this.flag;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
