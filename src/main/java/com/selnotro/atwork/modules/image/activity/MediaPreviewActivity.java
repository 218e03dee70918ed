/*
 * Show the first picked picture, scaled down to the screen, above a Send button. The picture's
 * path comes from the serialized item list in the intent. On Send the activity sets its result
 * with that path and finishes; with no picture the button stays disabled.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.List;

/**
 * Shows a picture before it is sent (a photo just taken, or one picked): the first of
 * "image_select_list". "Send" hands its path back under "data_img_path"; Back drops it.
 */
public class MediaPreviewActivity extends AtworkBaseActivity {

    /** Where the pictures come from. */
    public enum FromAction {
        CAMERA, IMAGE_SELECT
    }

    /**
     * The key newIntent stores the FromAction under.
     */
    private static final String DATA_FROM_ACTION = "DATA_FROM_ACTION";

    public static Intent newIntent(Context context, FromAction fromAction) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra(DATA_FROM_ACTION, fromAction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unchecked cast: the extra must be a serialized List of MediaItem, or the first use of
        // an element will throw.
        List<MediaItem> items = (List<MediaItem>) getIntent().getSerializableExtra("image_select_list");
        // A missing or empty list leaves the path null, which later disables Send.
        String path = null == items || items.isEmpty() ? null : items.get(0).filePath;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Button sendButton = new Button(this);
        sendButton.setId(R.id.btn_media_preview_send);
        sendButton.setText(R.string.chat_input_send);
        // Height 0 with weight 1 lets the image take all the height the button leaves.
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (null != path) {
            // Decodes at a size bounded by the screen, so a large photo is not loaded in full.
            imageView.setImageBitmap(decodeSampled(path, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
        }
        // With no path Send cannot be pressed, so a null path is never returned.
        sendButton.setEnabled(null != path);
        sendButton.setOnClickListener(v -> {
            // path is fixed when the screen is created, so the result is always the first item's
            // path.
            setResult(RESULT_OK, new Intent().putExtra("data_img_path", path));
            finish();
        });
    }

    /**
     * Picks the smallest power-of-two sample that fits both sides. For a 4000x3000 file on a
     * 1080x1920 screen: 1 gives 4000, still wider than 1080; 2 gives 2000, still too wide; 4 gives
     * 1000x750, which fits, so it is decoded at a quarter size.
     */
    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves until both sides fit, so the decoded image may be up to half the screen's size on
        // its larger side.
        while (options.outWidth / sample > reqWidth || options.outHeight / sample > reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at the chosen sample.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
