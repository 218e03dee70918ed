/*
 * Checks text against Android's email address pattern; null text is never valid.
 */
package com.melletix.k9;

import android.util.Patterns;

public class EmailAddressValidator {
    public boolean isValidAddress(CharSequence text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
