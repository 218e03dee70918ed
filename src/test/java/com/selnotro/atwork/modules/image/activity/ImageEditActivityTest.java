/*
 * Writes a 40 by 30 PNG into the app's cache and starts the image edit screen with an ImageItem
 * pointing at that file. It then checks that the fragment placed in the activity's content view is
 * an ImageView holding a bitmap decoded from the file. The width check shows the bitmap is the
 * file's image at its own width, not an empty one.
 */
package com.selnotro.atwork.modules.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The image edit screen shows the image of the media item it was started with. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void showsTheGivenImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value; only the size matters to the check below.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaItem item = new ImageItem();
        item.filePath = file.getPath();

        Activity screen = Robolectric.buildActivity(ImageEditActivity.class,
                ImageEditActivity.createIntent(RuntimeEnvironment.getApplication(), item)).setup().get();

        // The fragment is looked up by the content container id, and its root view is taken to be
        // the ImageView.
        ImageView image = (ImageView) ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(40, shown.getWidth());
    }
}
