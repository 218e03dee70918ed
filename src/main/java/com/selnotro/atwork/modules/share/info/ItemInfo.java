package com.selnotro.atwork.modules.share.info;

import java.util.HashMap;

public interface ItemInfo {
    String getName();

    HashMap<String, String> getHeaders();

    Integer getCode();

    boolean hasCode();

    String getKey();

    String getUrl();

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
