/*
 * Opens the chat image previewer on messages placed in its static imageMessageList and checks what
 * it shows. The first test puts two image messages on a local server and starts at the second one.
 * It then waits for the previewer to download that image, save it in the file cache under its
 * delivery id and show it. The second test starts on a video and taps near its right edge to move
 * to the next item. Because the list is static, each test clears it before filling it.
 */
package com.selnotro.atwork.modules.image.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.AppServer;

/** Opening a bing's image attachment: the previewer fetches the image it does not hold yet and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageSwitchInChatActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * stopServer calls stop on this field, so every test must start a server even if it never
     * calls it.
     */
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anImageNotOnTheDeviceIsFetchedAndShown() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // The download is made as a signed-in user, with a token issued by this server.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u2"), "refresh", "u2", AtworkConfig.DOMAIN_ID);
        // The bytes need not form a whole image; they are compared byte for byte with the saved
        // file.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        ImageChatMessage first = new ImageChatMessage();
        first.deliveryId = "img-1";
        first.mediaId = server.media.put("a.png", png, "u1");
        ImageChatMessage second = new ImageChatMessage();
        second.deliveryId = "img-2";
        second.mediaId = server.media.put("b.png", png, "u1");
        ImageSwitchInChatActivity.imageMessageList.clear();
        ImageSwitchInChatActivity.imageMessageList.add(first);
        ImageSwitchInChatActivity.imageMessageList.add(second);

        // image_count picks the position to open at; 1 is the second message, shown as "2/2".
        Intent intent = new Intent(context, ImageSwitchInChatActivity.class).putExtra("image_count", 1);
        ImageSwitchInChatActivity activity = Robolectric.buildActivity(ImageSwitchInChatActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.iv_image_switch);
        // show() first clears the image (setImageBitmap(null) still leaves a drawable): wait for the fetched bitmap.
        waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && null != ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());

        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_image_switch_index)).getText().toString());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
        // The downloaded bytes are saved unchanged in the image cache under the delivery id img-2.
        assertArrayEquals(png, FileUtil.readFile(FileCacheUtil.getImagePath(context, "img-2")));
    }

    @Test
    public void aTapOnTheRightOfAVideoShowsTheNextItem() throws Exception {
        // Started only so stopServer has a server to stop; API_URL is not pointed at it.
        server = AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        MicroVideoChatMessage video = new MicroVideoChatMessage();
        video.deliveryId = "video-1";
        // An empty temporary file serves as the video's local file.
        video.filePath = File.createTempFile("clip", ".mp4").getPath();
        ImageSwitchInChatActivity.imageMessageList.clear();
        ImageChatMessage image = new ImageChatMessage();
        image.deliveryId = "img-3";
        ImageSwitchInChatActivity.imageMessageList.add(video);
        ImageSwitchInChatActivity.imageMessageList.add(image);

        // With no image_count, the previewer opens at the first item, the video.
        ImageSwitchInChatActivity activity = Robolectric.buildActivity(ImageSwitchInChatActivity.class, new Intent(context, ImageSwitchInChatActivity.class)).setup().get();
        VideoView videoView = activity.findViewById(R.id.vv_image_switch);
        waitFor(() -> View.VISIBLE == videoView.getVisibility());
        // An ACTION_UP one pixel inside the video's right edge moves to the next item, the image.
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, videoView.getWidth() - 1, 1, 0));

        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_image_switch_index)).getText().toString());
    }
}
