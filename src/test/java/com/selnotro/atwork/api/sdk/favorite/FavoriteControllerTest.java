/*
 * Drives FavoriteController against a fresh AppServer through one favorite's whole life, and
 * through its error paths. Each controller call answers asynchronously through a callback, and
 * every callback writes its outcome into the single shared answer slot. await waits for that slot,
 * returns it and clears it, so each call must be awaited before the next one starts. Success
 * callbacks store the result or the text ok. Error callbacks store a bare code, or code and
 * message for FavoriteCallback, so a test tells outcomes apart by value and type.
 */
package com.selnotro.atwork.api.sdk.favorite;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteListResult;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.ChatSettingsStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteUsage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import server.AppServer;

/**
 * Keeping a message as a favorite, tagging it, reading the usage, paging the favorites and
 * removing one, through FavoriteController as FavoriteManager calls it; and how its failures reach
 * the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteControllerTest {

    /**
     * A text message from u2 serves as the favorite body. Its content hello is what the later note
     * and usage checks look for.
     */
    private static final String TEXT_FAVORITE = "{\"source_id\":\"u2\",\"source_domain\":\"d1\",\"source_name\":\"Two\","
            + "\"source_type\":\"USER\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"hello\"},\"delivery_id\":\"m1\","
            + "\"delivery_time\":1000}";

    private AppServer server;
    private Context context;
    /**
     * null means no answer yet, so no callback may store null, or await would keep waiting.
     */
    private final Object[] answer = {null};

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "User One", "", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until a callback answered. */
    private Object await() throws InterruptedException {
        waitFor(() -> answer[0] != null);
        Object result = answer[0];
        // Clearing the slot lets the next await wait for a new answer instead of returning the
        // previous one at once.
        answer[0] = null;
        return result;
    }

    /**
     * Used for calls that only report success or failure. An error stores the bare code as an
     * Integer, so a test can compare against a number instead of ok.
     */
    private final ApiCallback<Object> done = new ApiCallback<Object>() {
        @Override
        public void onSuccess() {
            answer[0] = "ok";
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            answer[0] = errorCode;
        }
    };

    /**
     * Errors here store code and message joined by a space as one String, which the refusal test
     * compares as text.
     */
    private final FavoriteController.FavoriteCallback favoriteCallback = new FavoriteController.FavoriteCallback() {
        @Override
        public void onFavoriteLoaded(Favorite result) {
            answer[0] = result;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            answer[0] = errorCode + " " + errorMsg;
        }
    };

    /**
     * List errors store the bare code, which is how the token mismatch shows up as 401.
     */
    private final FavoriteController.FavoriteListCallback listCallback = new FavoriteController.FavoriteListCallback() {
        @Override
        public void onFavoritesLoaded(FavoriteListResult result) {
            answer[0] = result;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            answer[0] = errorCode;
        }
    };

    @Test
    public void keptFavoriteIsTaggedCountedListedAndRemoved() throws Exception {
        // getFavorite takes the raw JSON of the message and answers with a Favorite. The later
        // page lists that favorite under the same favorite id.
        FavoriteController.getInstance().getFavorite(context, TEXT_FAVORITE, favoriteCallback);
        Favorite kept = (Favorite) await();
        assertEquals("TEXT", kept.getTitle());
        assertTrue(kept.getPostMessage() instanceof TextChatMessage);
        // Before any tags exist, the note begins with the body text directly followed by the
        // sender name. The note is passed as the assertion message so that a failure shows it.
        assertTrue(kept.getNote(), kept.getNote().startsWith("helloTwo"));

        kept.setTags(new ArrayList<>(Collections.singletonList("work")));
        FavoriteController.getInstance().updateFavoriteTags(context, kept, done);
        // The tag update only answers ok. The tags themselves are checked through the usage and
        // list calls that follow.
        assertEquals("ok", await());

        FavoriteController.getInstance().getFavoriteUsage(context, new FavoriteController.UsageCallback() {
            @Override
            public void onUsageLoaded(FavoriteUsage result) {
                answer[0] = result;
            }
        });
        FavoriteUsage usage = (FavoriteUsage) await();
        assertEquals(Collections.singletonList("work"), usage.getTags());
        // The usage call also records a count in ChatSettingsStore. Here it is 19, the character
        // length of the body JSON.
        assertEquals("{\"content\":\"hello\"}".length(), ChatSettingsStore.getInstance().getFavoriteUsedCount(context));

        FavoriteController.getInstance().getFavorites(context, 0, 20, 0, listCallback);
        FavoriteListResult page = (FavoriteListResult) await();
        assertEquals(1, page.total);
        assertEquals(kept.getFavoriteId(), page.favorites.get(0).getFavoriteId());
        // After tagging, the tags appear in brackets between the body text and the sender name in
        // the note.
        assertTrue(page.favorites.get(0).getNote().startsWith("hello[work]Two"));

        // Passing the kept favorite's id to addFavoriteIds empties the next page, and the id is
        // then listed in favoriteIds.
        FavoriteController.getInstance().addFavoriteIds(context, Arrays.asList(kept.getFavoriteId()), done);
        assertEquals("ok", await());
        FavoriteController.getInstance().getFavorites(context, 0, 20, 0, listCallback);
        page = (FavoriteListResult) await();
        assertEquals(0, page.total);
        assertTrue(page.favorites.isEmpty());
        // The removed favorite's id is still reported in favoriteIds, although it no longer counts
        // in total or favorites.
        assertEquals(Collections.singletonList(kept.getFavoriteId()), page.favoriteIds);
    }

    @Test
    public void refusalsReachTheCallbacks() throws Exception {
        // A body type with no body is refused. The code and message arrive together through
        // FavoriteCallback's onError.
        FavoriteController.getInstance().getFavorite(context, "{\"body_type\":\"TEXT\"}", favoriteCallback);
        assertEquals("204001 body_type and body are needed", await());

        // The new token keeps user id u1 but was issued by the server for u2, so the list request
        // for u1 carries another user's token.
        LoginUserInfo.LoginToken other = new LoginUserInfo.LoginToken();
        other.userId = "u1";
        other.accessToken = server.signIn("u2");
        LoginUserInfo.getInstance().setLoginToken(context, other);
        FavoriteController.getInstance().getFavorites(context, 0, 20, 0, listCallback);
        // That mismatch comes back as HTTP 401 through FavoriteListCallback, which stores the bare
        // code.
        assertEquals(401, await());
    }
}
