/*
 * Shared setup and helpers for the favorites screen tests. signInWithTwoFavorites starts the
 * server, points the API at it, stores a login for "me" and keeps two texts through keep(). keep()
 * adds a favorite through FavoriteManager and blocks until the server's list for "me" grows by
 * one. kept and live read that list straight from the server. chooseFromMenu long-presses a row,
 * finds the menu fragment and clicks the item whose text matches exactly.
 */
package com.velbevan.workplus.module.favorite.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.Waits;
import com.selnotro.atwork.manager.FavoriteManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.AppServer;

/** The favorites tests' setting: a signed-in user who kept two chat messages, and ways to act on the screens. */
final class FavoriteScreens {

    private FavoriteScreens() {
    }

    static AppServer signInWithTwoFavorites(Context context) throws Exception {
        AppServer server = AppServer.start();
        // The API URL must point at this server before the login and the keeps, so that their
        // requests reach it.
        AtworkConfig.API_URL = server.url();
        // The user id "me" is the key that kept() later reads from the server's favorites map.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), "", "me", AtworkConfig.DOMAIN_ID);
        // m1 is kept before m2, which makes m2 the latest and places it first in the list.
        keep(server, text("m1", "see you at 10"));
        keep(server, text("m2", "lunch on friday"));
        return server;
    }

    static TextChatMessage text(String id, String text) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = id;
        message.from = "bob";
        message.mFromDomain = AtworkConfig.DOMAIN_ID;
        message.mBodyType = BodyType.Text;
        message.text = text;
        return message;
    }

    /** Keeps the message as the chat's message menu does. */
    static void keep(AppServer server, ChatPostMessage message) throws InterruptedException {
        // Recording the count first lets the wait below stop after exactly one new favorite, e.g.
        // 2 before, then wait for 3.
        int before = kept(server).size();
        // A bare activity serves as the context that addFavorite takes.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteManager.getInstance().addFavorite(chat, new Session("bob", AtworkConfig.DOMAIN_ID, SessionType.User), message, null);
        await(() -> kept(server).size() == before + 1);
    }

    static List<JsonObject> kept(AppServer server) {
        // Before the first keep there is no entry for "me", so an empty list makes the count 0
        // instead of failing.
        return server.favorites.favorites.getOrDefault("me", Collections.emptyList());
    }

    static List<JsonObject> live(AppServer server) {
        return kept(server).stream().filter(f -> !f.get("disabled").getAsBoolean()).collect(Collectors.toList());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        Waits.waitFor(condition, Duration.ofMillis(20));
    }

    static String rowText(ListView list, int position, int id) {
        // A null convertView means no recycled row is reused, so the text comes from the adapter's
        // data at call time.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses the row and picks the item of the menu that opens. */
    static void chooseFromMenu(FragmentActivity screen, ListView list, int position, String item) throws InterruptedException {
        // The listener is called directly instead of simulating a gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // Idling lets the menu dialog fragment get added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The list's screen is the activity's first fragment, and the menu is a child fragment of
        // it found by its tag.
        Fragment host = screen.getSupportFragmentManager().getFragments().get(0);
        Fragment menu = host.getChildFragmentManager().findFragmentByTag("w6sSelectDialogFragment");
        find(menu.getView(), item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * when no view in the tree matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
