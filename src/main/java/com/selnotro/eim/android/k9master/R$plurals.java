/*
 * Holds fixed int identifiers, one per named resource; the class is only a static holder for these
 * constants.
 */
package com.selnotro.eim.android.k9master;

public final class R$plurals {
    /**
     * A private constructor blocks instances, so the fields are read only through the class name.
     */
    private R$plurals() {
    }

    public static final int dialog_confirm_delete_messages = 2131755008;
    public static final int dialog_confirm_spam_message = 2131755009;
    public static final int mtrl_badge_content_description = 2131755013;
    public static final int settings_import_accounts = 2131755014;
    public static final int settings_import_server_passwords = 2131755015;
    public static final int settings_import_setting_passwords = 2131755016;
}
