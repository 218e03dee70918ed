/*
 * Each constant pairs an input class with a password variation, OR-ed into one inputType value.
 */
package com.selnotro.atwork.component.gridpasswordview;

import android.text.InputType;

/** What a password grid accepts. */
public enum PasswordType {
    NUMBER(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),
    TEXT(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    TEXTVISIBLE(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD),
    TEXTWEB(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

    /**
     * The value GridPasswordView sets on its hidden field.
     */
    public final int inputType;

    PasswordType(int inputType) {
        this.inputType = inputType;
    }
}
