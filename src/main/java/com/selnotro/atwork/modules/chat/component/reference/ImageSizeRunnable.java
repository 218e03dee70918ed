/*
 * Sizes a sticker preview from measured layout: the square side is the root view's height minus
 * the anchor view's height minus 5 dp. That size is applied to the content ImageView before the
 * sticker is refreshed for the held message.
 */
package com.selnotro.atwork.modules.chat.component.reference;

import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;

public final class ImageSizeRunnable implements Runnable {
    final View anchorView;
    final StickerMessageReferencingView referencingView;
    final StickerChatMessage message;

    @Override
    public final void run() {
        View view = anchorView;
        // the sticker fills the root height left above the anchor view
        int size = referencingView.getVRoot().getHeight() - view.getHeight() - DensityUtil.dipToPx(5.0F);
        ViewUtil.setImageSize((ImageView) referencingView.findCachedViewById(R.id.ivContent), size, size);
        StickerMessageReferencingView.refreshSticker(referencingView, message);
    }

    public ImageSizeRunnable(View anchorView, StickerMessageReferencingView referencingView, StickerChatMessage message) {
        this.anchorView = anchorView;
        this.referencingView = referencingView;
        this.message = message;
    }

}
