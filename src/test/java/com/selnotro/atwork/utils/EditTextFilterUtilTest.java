/*
 * Applies EditTextFilterUtil's two filters to plain EditText views and checks the text that
 * survives each append, plus the toast the weighted filter raises. Toasts are posted, so the main
 * looper is idled before the latest one is read.
 */
package com.selnotro.atwork.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A text field limited by weighted length (a wide character counts two) keeps what fits and says the limit. */
@RunWith(RobolectricTestRunner.class)
public class EditTextFilterUtilTest {

    @Test
    public void textPastTheLimit_isCutWhereItStillFits() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditTextFilterUtil.setMaxWeightedLengthFilter(editText, 5, true, null);

        editText.setText("ab");
        // With a limit of 5, "ab" weighs 2 and each wide character weighs 2, so only 中 fits
        // (2+2=4); adding 文 would make 6.
        editText.append("中文字");

        assertEquals("ab中", editText.getText().toString());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("At most 5 characters", ShadowToast.getLatestToast().getView().getTag());

        // At weight 4, c (weight 1) brings the total to 5 and is kept; d would make 6 and is
        // dropped whole.
        editText.append("c");
        assertEquals("ab中c", editText.getText().toString());
        editText.append("d");
        assertEquals("ab中c", editText.getText().toString());
    }

    @Test
    public void aSlicePastTheCharLimit_keepsTheSlicesFirstCharacters() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditTextFilterUtil.setMaxLengthFilter(editText, 5, false);

        editText.setText("abcd");
        // Only "yz" (indices 1 to 3) is appended; with four characters already in the field and a
        // limit of 5, just y is kept.
        editText.append("xyz", 1, 3);

        assertEquals("abcdy", editText.getText().toString());
    }
}
