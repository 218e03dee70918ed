package com.selnotro.atwork.modules.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.common.fragment.PhotoPreviewFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Shows a photo just taken (PhotoPreviewFragment). Kept, it goes back as RESULT_OK with its path
 * (DATA_PHOTO_PATH); the fragment's cancel deletes it and answers RESULT_CANCELED.
 */
public class PhotoPreviewActivity extends SingleFragmentActivity {

    public static final String DATA_PHOTO_PATH = "DATA_PHOTO_PATH";

    public static Intent newIntent(Context context, String photoPath) {
        return new Intent(context, PhotoPreviewActivity.class).putExtra(DATA_PHOTO_PATH, photoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(DATA_PHOTO_PATH, getIntent().getStringExtra(DATA_PHOTO_PATH)));
    }

    @Override
    protected Fragment createFragment() {
        return new PhotoPreviewFragment();
    }
}
