/*
 * Callback for a picker. It receives either the chosen Emojicon, or the chosen sticker's
 * StickerData together with its category string.
 */
package com.w6s.emoji;

import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.rockerhieu.emojicon.emoji.Emojicon;

public interface EmojiStickerListener {

    /**
     * 表情被选中时去处理
     *
     * @param emojicon – the clicked emoji.
     */
    void onEmojiSelected(Emojicon emojicon);

    /**
     * 贴纸被选中时去处理
     */
    void onStickerSelected(String category, StickerData stickerData);
}
