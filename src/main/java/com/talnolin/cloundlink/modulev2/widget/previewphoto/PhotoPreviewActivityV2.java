/*
 * Shows photo paths as full-screen swipeable pages with a one-based "current/total" counter, and
 * closes when a photo is tapped. launch packs the start index and the path list into intent
 * extras, and onCreate reads them back under the same keys. onCreate then hands the list to
 * PhotoPreviewAdapter, jumps to the start page and keeps the counter in step through a page-change
 * callback. A tap on a page reaches closePreview through the adapter's listener and only finishes
 * the activity.
 */
package com.talnolin.cloundlink.modulev2.widget.previewphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.talnolin.cloundlink.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivityV2 extends AppCompatActivity {
    private ViewPager2 viewPager;
    private PhotoPreviewAdapter adapter;
    private TextView pageNumberText;
    private List<String> photoPaths;
    private int currentPosition = 0;

    public static void launch(Context context, int currentPosition, ArrayList<String> photos) {
        final Intent intent = new Intent(context, PhotoPreviewActivityV2.class);
        final Bundle bundle = new Bundle();
        // These two keys must match the ones read in onCreate; the list goes in as an ArrayList
        // because that is the type Bundle stores for string lists.
        bundle.putInt("current_photo_pos", currentPosition);
        bundle.putStringArrayList("photo_list", photos);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint({"SetTextI18n", "ObsoleteSdkInt"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        // Paints both system bars black and clears the light-bar flags, so the bar icons are drawn
        // light against the dark background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
            window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        viewPager = findViewById(R.id.vp_photo);
        pageNumberText = findViewById(R.id.tv_photo_num);

        // Expects the extras written by launch; neither the bundle nor the path list is checked
        // for null.
        final Bundle bundle = getIntent().getExtras();

        currentPosition = bundle.getInt("current_photo_pos", 0);
        photoPaths = bundle.getStringArrayList("photo_list");
        adapter = new PhotoPreviewAdapter(this, photoPaths);
        viewPager.setAdapter(adapter);
        // Positions are zero-based, so starting at index 2 of 5 photos shows 3/5.
        pageNumberText.setText((currentPosition + 1) + "/" + photoPaths.size());
        // Passing false jumps straight to the page without a scrolling animation.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                pageNumberText.setText((position + 1) + "/" + photoPaths.size());
            }
        });

        adapter.setClickListener(this::closePreview);

    }

    private void closePreview() {
        finish();
    }
}
