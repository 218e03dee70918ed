/*
 * Walks the inserted text one code point at a time and keeps the ones that are not emoji. The
 * insertion is accepted unchanged when nothing was removed.
 */
package com.selnotro.atwork.component.editText;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps emoji out of a text field: typed or pasted text loses its emoji and other symbol characters outside the basic plane. */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        // The loop steps by code point, so a surrogate pair (one emoji) is dropped whole rather
        // than split.
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                dropped = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
            i += length;
        }
        // Returning null accepts the insertion as typed and keeps its spans; the stripped text is
        // returned only when something was removed, so "a😀b" becomes "ab".
        return dropped ? kept.toString() : null;
    }

    private static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        // Covers supplementary code points, the 0x2600–0x27BF block, the variation selector and
        // zero-width joiner used in emoji sequences, and lone surrogates.
        return Character.isSupplementaryCodePoint(codePoint)
                || (0x2600 <= codePoint && codePoint <= 0x27BF)
                || 0xFE0F == codePoint || 0x200D == codePoint
                || Character.SURROGATE == type;
    }
}
