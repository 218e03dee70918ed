package com.selnotro.atwork.audio.voice.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** A tapped article opens its page in the web view: its own url, or the article server's page for its id. */
@RunWith(RobolectricTestRunner.class)
public class ArticleClickHandlerTest {

    private final Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

    private WebViewControlAction open(ArticleItem item) {
        Session session = new Session("u2", "d1", SessionType.User);
        session.name = "Bob";
        ArticleChatMessage message = new ArticleChatMessage();
        message.deliveryId = "msg-1";

        ArticleClickHandler.openArticle(chat, session, message, item);

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewControlAction action = started.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("msg-1", action.messageId);
        assertEquals("u2", action.sessionId);
        return action;
    }

    @Test
    public void anArticleOpensItsPageInTheWebView() {
        ArticleItem item = new ArticleItem();
        item.url = "https://news.example/1";
        item.displayMode = ArticleItem.DisplayMode.FULL_SCREEN;

        WebViewControlAction action = open(item);

        assertEquals("https://news.example/1", action.url);
        assertTrue(action.fullScreen);
    }

    @Test
    public void anArticleWithoutUrlOpensTheArticleServersPage() {
        String prefix = AtworkConfig.ARTICLE_URL_PREFIX;
        AtworkConfig.ARTICLE_URL_PREFIX = "http://127.0.0.1/articles/";
        ArticleItem item = new ArticleItem();
        item.id = "a7";
        try {
            assertEquals("http://127.0.0.1/articles/a7", open(item).url);
        } finally {
            AtworkConfig.ARTICLE_URL_PREFIX = prefix;
        }
    }
}
