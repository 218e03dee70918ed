package com.selnotro.atwork.component.editText;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field's value within [min, max]: an edit that would leave a value outside the
 * range, or not a whole number, is refused. An emptied field is allowed.
 */
public class NumberRangeInputFilter implements InputFilter {

    private final long min;
    private final long max;

    public NumberRangeInputFilter(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            long value = Long.parseLong(result);
            if (min <= value && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        return "";
    }
}
