// Stand-in for the emoji keyboard's selection listener in the app's fork of the Emojicon library
// (shortened name; the served com.rockerhieu.emojicon:library 1.3.1 has no such listener).
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;

public interface a {

    /** An emoji was tapped. */
    void a(Emojicon emojicon);

    /** A sticker was tapped: its key and data. */
    void b(String stickerKey, StickerData sticker);
}
