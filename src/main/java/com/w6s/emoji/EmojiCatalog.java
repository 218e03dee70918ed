/*
 * Builds one flat array from the emoji library's groups once, when the class loads, and every
 * getter hands out that same array, so paging code indexes positions across all groups.
 */
package com.w6s.emoji;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.Nature;
import com.rockerhieu.emojicon.emoji.Objects;
import com.rockerhieu.emojicon.emoji.People;
import com.rockerhieu.emojicon.emoji.Places;
import com.rockerhieu.emojicon.emoji.Symbols;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji that the panel pages through: the emoji library's people, nature, objects, places and
 * symbols, in that order.
 */
public final class EmojiCatalog {

    public static final EmojiCatalog instance = new EmojiCatalog();

    private final Emojicon[] emojis;

    private EmojiCatalog() {
        List<Emojicon> all = new ArrayList<>();
        // The group order fixes each emoji's index: if People held 10 entries, the first Nature
        // emoji would be at index 10.
        for (Emojicon[] group : new Emojicon[][]{People.DATA, Nature.DATA, Objects.DATA, Places.DATA, Symbols.DATA}) {
            all.addAll(Arrays.asList(group));
        }
        emojis = all.toArray(new Emojicon[0]);
    }

    public static EmojiCatalog getInstance() {
        return instance;
    }

    /**
     * This returns the stored array itself, so writing into it changes what every other reader
     * sees.
     */
    public Emojicon[] getEmojicons() {
        return emojis;
    }

    public Emojicon[] getEmojis() {
        return emojis;
    }

    public int getCount() {
        return emojis.length;
    }

    public int emojiCount() {
        return emojis.length;
    }
}
