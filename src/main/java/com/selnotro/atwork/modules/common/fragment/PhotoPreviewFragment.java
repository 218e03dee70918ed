/*
 * Shows a single photo whose path comes from the host activity's DATA_PHOTO_PATH intent extra,
 * with cancel and submit buttons. Cancel deletes the file, tells the media scanner, sets
 * RESULT_CANCELED and closes the activity. Submit and back only close the activity and set no
 * result here. An empty or missing path closes the activity as soon as the view is created.
 */
package com.selnotro.atwork.modules.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.modules.common.activity.PhotoPreviewActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ImageLoader;

import java.io.File;

public class PhotoPreviewFragment extends BaseFragment {
    private static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    private Activity activity;

    private Bitmap bitmap;

    private ImageView photoView;

    private Button cancelButton;

    private Button submitButton;

    private String photoPath;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The path is read once, at attach time, from the activity's launching intent, so it stays
        // fixed for this fragment's life.
        photoPath = activity.getIntent().getStringExtra(PhotoPreviewActivity.DATA_PHOTO_PATH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_photo, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // registerListener uses the buttons found by bindViews and runs before initData, so the
        // listeners are in place even if initData finishes the activity.
        registerListener();
        initData();
    }

    private void initData() {
        // A null or zero-length path ends the screen instead of loading an image.
        if (TextUtils.isEmpty(photoPath)) {
            activity.finish();
            return;
        }
        ImageLoader.displayImage(photoPath, photoView, ImageLoader.getOptions(false, false, true));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void bindViews(final View v) {
        photoView = v.findViewById(R.id.photo_preview);
        cancelButton = v.findViewById(R.id.cancel_photo);
        submitButton = v.findViewById(R.id.submit_photo);

    }

    private void registerListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto();
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sets no result itself, leaving whatever result the activity already
                // holds.
                activity.finish();
            }
        });
    }


    private void deletePhoto() {
        // The return value of delete is ignored, so the scan broadcast and the canceled result go
        // out even if the file could not be removed.
        File photoFile = new File(photoPath);
        photoFile.delete();
        notifyMediaScanner(photoFile);
    }

    private void notifyMediaScanner(File photoFile) {
        // Scanning the deleted path lets the media store update its record for that file.
        Intent deleteRecentPath = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        deleteRecentPath.setData(Uri.fromFile(photoFile));
        activity.sendBroadcast(deleteRecentPath);
    }

    @Override
    protected boolean onBackPressed() {
        activity.finish();
        return false;
    }

}
