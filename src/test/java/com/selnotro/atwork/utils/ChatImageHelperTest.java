package com.selnotro.atwork.utils;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** A chat image shows its thumbnail at once, sized from the message, then the image downloaded from the media center. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageHelperTest {

    private AppServer server;
    private Context context;
    private ImageView view;
    private ImageView progress;
    /** What the chat shows, in order: each image set and each change of the progress. */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        view = new ImageView(context) {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                super.setImageBitmap(bitmap);
                shown.add("image " + bitmap.getWidth());
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        progress = new ImageView(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                shown.add(View.VISIBLE == visibility ? "progress" : "no progress");
            }
        };
        progress.setVisibility(View.GONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static byte[] png(int width, int height) {
        return BitmapUtil.toByteArray(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    private ImageChatMessage image(String id, String mediaId) {
        ImageChatMessage message = new ImageChatMessage();
        message.deliveryId = id;
        message.mediaId = mediaId;
        message.thumbnails = png(3, 3);
        message.info.width = 400;
        message.info.height = 300;
        return message;
    }

    private int shownWidth() {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void thumbnailFirst_thenTheDownloadedImage() throws Exception {
        String mediaId = server.media.put("photo.png", png(12, 6), "u1");

        ChatImageHelper.loadImageWithProgress(context, view, progress, image("p1", mediaId));

        // On one core the download can end within the same pass of the main looper as the thumbnail shows, so the order is recorded.
        waitFor(() -> 12 == shownWidth());
        assertEquals(List.of("no progress", "image 3", "progress", "no progress", "image 12"), shown);
        // The message's size decides the view's: 400x300 scaled to a third of the screen's width or 200 px.
        int width = view.getLayoutParams().width;
        assertEquals(width * 3 / 4, view.getLayoutParams().height);
        assertTrue(new File(FileCacheUtil.getImagePath(context, "p1")).exists());
    }

    @Test
    public void aMediaTheServerLacks_leavesTheThumbnail() throws Exception {
        ChatImageHelper.loadImageWithProgress(context, view, progress, image("p2", "missing"));

        // The failed download can end within the same pass of the main looper as the thumbnail shows, so only the end is awaited.
        waitFor(() -> 3 == shownWidth() && View.GONE == progress.getVisibility());
    }
}
