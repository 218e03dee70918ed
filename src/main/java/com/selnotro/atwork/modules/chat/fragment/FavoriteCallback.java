/*
 * Receives the outcome of a multipart message upload. On success it asks FavoriteManager to add
 * the uploaded message to favorites for the fragment's session. It passes a RefreshHandler, which
 * toggles the fragment's select mode unless skipToggle is set.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.manager.FavoriteManager;
import com.selnotro.atwork.oct.R;

class FavoriteCallback implements MultipartMessageHelper.MultipartUploadCallback {

    final ChatDetailFragment fragment;

    /**
     * When true, the RefreshHandler returns without calling toggleSelectMode after the favorite is
     * added.
     */
    final boolean skipToggle;

    FavoriteCallback(ChatDetailFragment fragment, boolean skipToggle) {
        this.fragment = fragment;
        this.skipToggle = skipToggle;
    }

    @Override
    public void onSuccess(final MultipartChatMessage message) {
        FavoriteManager.getInstance().addFavorite(fragment.getActivity(), fragment.session, message, new RefreshHandler(this));
    }

    @Override
    public void onFailure(int errorCode, final String errorMsg) {
        // Error code -99 produces no toast; every other failure shows the favorite_fail message.
        if (-99 != errorCode) ToastUtil.showToastById(R.string.favorite_fail);
    }

}
