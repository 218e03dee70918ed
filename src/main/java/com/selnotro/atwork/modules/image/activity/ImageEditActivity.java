/*
 * Hosts an image-editing screen that receives a MediaItem through its launch intent and passes it
 * to an ImageEditFragment as a fragment argument. Callers build the intent with createIntent. The
 * same key is used for the intent extra and the fragment bundle.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.feature.image.edit.ImageEditFragment;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * 图片编辑的Activity
 * 
 * 用于接收intent传递过来的图片
 */
public class ImageEditActivity extends SingleFragmentActivity {

    private ImageEditFragment fragment = null;
    private MediaItem mediaItem;

    public static String EXTRA_IMAGE_DATA = "data_image";

    /**
     * 生成 ImageEditActivity Intent
     * 
     * @param context
     * @param mediaItem
     */
    public static Intent createIntent(Context context, MediaItem mediaItem) {
        Intent intent = new Intent();
        intent.setClass(context, ImageEditActivity.class);
        // The extra key is read back in onCreate, so both must use EXTRA_IMAGE_DATA.
        intent.putExtra(EXTRA_IMAGE_DATA, mediaItem);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        Bundle args = new Bundle();
        // mediaItem is whatever onCreate read from the intent; it is null if the intent carried no
        // extra.
        args.putSerializable(EXTRA_IMAGE_DATA, mediaItem);
        fragment = new ImageEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set if the superclass creates the
        // fragment during its own onCreate.
        mediaItem = (MediaItem)getIntent().getSerializableExtra(EXTRA_IMAGE_DATA);
        super.onCreate(savedInstanceState);
    }

    /**
     * The empty body keeps this screen from running the superclass's status bar handling.
     */
    @Override
    public void changeStatusBar() {
        //do nothing
    }
}
