/*
 * Each constant overrides the abstract itemCount with a fixed number: 3, 1, 3 and 2 for the first
 * four. Both popup-more constants return -1.
 */
package com.selnotro.atwork.modules.main.model

enum class MainFlowLayout {
    ABOVE_CHAT_LIST {
        override fun itemCount(): Int {
            return 3
        }
    },

    SEARCH_BAR {
        override fun itemCount(): Int {
            return 1
        }
    },

    IN_TITLE_BAR {
        override fun itemCount(): Int {
            return 3
        }
    },

    IN_TITLE_BAR_CONTACT {
        override fun itemCount(): Int {
            return 2;
        }
    },

    /**
     * -1 is not a usable size, so callers must handle it apart from the positive counts.
     */
    IN_CHAT_LIST_POPUP_MORE {
        override fun itemCount(): Int {
            return -1
        }
    },

    IN_CONTACT_LIST_POPUP_MORE {
        override fun itemCount(): Int {
            return -1
        }
    };

    abstract fun itemCount(): Int
}
