/*
 * Checks the paging of EmojiAdapter against EmojiCatalog: a page built at offset perPage starts
 * with catalog entry perPage, and the page at the last offset holds only the remaining emoji.
 */
package com.w6s.emoji;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji panel's pages: each shows the next emoji of the catalog, the last one what is left. */
@RunWith(RobolectricTestRunner.class)
public class EmojiAdapterTest {

    @Test
    public void aPageShowsItsShareOfTheCatalog() {
        Context context = RuntimeEnvironment.getApplication();
        int perPage = EmojiLayout.getEmojiPerPage();
        Emojicon[] emojis = EmojiCatalog.getInstance().getEmojicons();

        // The last argument is the catalog offset of the page, so offset perPage makes this the
        // second page.
        EmojiAdapter second = new EmojiAdapter(context, 700, 600, perPage);
        assertEquals(perPage, second.getCount());
        // getView hands back a group whose first child is the emoji cell, so position 0 of this
        // page must show emojis[perPage].
        EmojiconTextView cell = (EmojiconTextView) ((android.view.ViewGroup) second.getView(0, null, new FrameLayout(context))).getChildAt(0);
        assertEquals(emojis[perPage].getEmoji(), cell.getText().toString());

        // Rounds down to the start of the last page, for example length 100 and perPage 21 give 99
        // / 21 * 21 = 84 and a count of 16; the -1 keeps an even catalog of 84 from pointing at an
        // empty page, giving 63 and a full 21.
        int lastOffset = (emojis.length - 1) / perPage * perPage;
        assertEquals(emojis.length - lastOffset, new EmojiAdapter(context, 700, 600, lastOffset).getCount());
    }
}
