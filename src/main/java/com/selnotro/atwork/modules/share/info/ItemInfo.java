package com.selnotro.atwork.modules.share.info;

import java.util.HashMap;

public interface ItemInfo {
    String getName();

    HashMap<String, String> getHeaders();

    default Integer getCode() {
        return ItemInfoDefaults.getDefaultCode(this);
    }

    default boolean hasCode() {
        return ItemInfoDefaults.hasCode(this);
    }

    String getKey();

    /**
     * The widget alias; null when the item has none, so its name is its own alias.
     */
    default String getUrl() {
        return null;
    }

    /**
     * A cached item counts only when it carries a release code.
     */
    default boolean isValid() {
        return hasCode();
    }

    /**
     * Default behaviour for ItemInfo methods, taking the instance as an explicit argument.
     */
    public static final class ItemInfoDefaults {
        public static String getName(ItemInfo info) {
            return info.getName();
        }

        /**
         * True only for a positive code. Null, 0 and -1 all give false, and 5 gives true.
         */
        public static boolean hasCode(ItemInfo info) {
            Integer code = info.getCode();
            boolean result;
            int value = 0;
            if (code != null) {
                value = code.intValue();
            }
            if (value > 0) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Always null, so an item relying on this default gets false from hasCode.
         */
        public static Integer getDefaultCode(ItemInfo info) {
            return null;
        }
    }
}
