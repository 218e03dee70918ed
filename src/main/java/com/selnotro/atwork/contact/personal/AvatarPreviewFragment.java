/*
 * Shows one avatar full screen with pinch zoom, loading it by an id taken from the fragment's
 * arguments. onViewCreated runs setupView, which reads the id and wires the gestures on
 * avatarView, so findViews must have filled avatarView before then. onStart then loads the bitmap
 * for that id, and a failed load falls back to the default photo. A tap on the image closes the
 * hosting activity.
 */
package com.selnotro.atwork.contact.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ImageLoader;

public class AvatarPreviewFragment extends BaseFragment {

    private static final String TAG = AvatarPreviewFragment.class.getSimpleName();

    private String avatarId;
    private ItemEnlargeImageView avatarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_avatar_preview, null);

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

        // The load runs on every onStart, so coming back to the screen reloads the image. avatarId
        // was set in onViewCreated, which runs before onStart.
        ImageLoader.loadBitmap(avatarId, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {

                avatarView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed() {

                // The fallback reads resources through mActivity, so it is only done while the
                // fragment is still attached.
                if (isAdded()) {

                    avatarView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_default_photo));
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    private void setupView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // avatarId stays null if no arguments were given.
            avatarId = bundle.getString("BUNDLE_AVATAR_ID");
        }

        //设置手势
        avatarView.setScaleGesture();
        avatarView.setOnTagListener(() -> onImageTap());
    }

    private boolean onImageTap() {
        // A tap goes through onBackPressed, so tapping and pressing back both finish the activity.
        onBackPressed();
        return true;
    }

    @Override
    protected boolean onBackPressed() {
        // This ends the whole hosting activity, not just this fragment.
        getActivity().finish();
        return false;
    }

    @Override
    protected void findViews(View contentView) {
        avatarView = (ItemEnlargeImageView) contentView.findViewById(R.id.image_preview_viewpager);
    }
}
