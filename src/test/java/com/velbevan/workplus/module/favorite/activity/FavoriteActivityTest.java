package com.velbevan.workplus.module.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.FavoriteManager;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The favorites screen lists the user's favorites from the server, and its header searches them by type. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        keep(chat, "see you at 10");
        keep(chat, "lunch on friday");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void keep(Activity chat, String text) throws InterruptedException {
        int before = kept().size();
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = "m" + before;
        message.from = "bob";
        message.mFromDomain = AtworkConfig.DOMAIN_ID;
        message.mBodyType = BodyType.Text;
        message.text = text;
        FavoriteManager.getInstance().addFavorite(chat, new Session("bob", AtworkConfig.DOMAIN_ID, SessionType.User), message, null);
        await(() -> kept().size() == before + 1);
    }

    private List<JsonObject> kept() {
        return server.favorites.favorites.getOrDefault("me", java.util.Collections.emptyList());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheFavoritesAndTheHeaderOpensASearchByType() throws Exception {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        // the header, the two favorites (the latest first), the footer
        await(() -> 4 == list.getAdapter().getCount());
        assertEquals("lunch on friday", rowText(list, 1, R.id.favorite_text));
        assertEquals("see you at 10", rowText(list, 2, R.id.favorite_text));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_no_favorite).getVisibility());

        screen.findViewById(R.id.tv_text_record).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteSearchByTypeActivity.class.getName(), opened.getComponent().getClassName());
        FavoriteSearchByTypeActivity byType = Robolectric.buildActivity(FavoriteSearchByTypeActivity.class, opened).setup().get();
        ListView found = byType.findViewById(R.id.searched_list);
        await(() -> 2 == found.getAdapter().getCount());
        assertEquals(context.getString(R.string.common_text), ((TextView) byType.findViewById(R.id.title_bar_common_title)).getText().toString());
    }
}
