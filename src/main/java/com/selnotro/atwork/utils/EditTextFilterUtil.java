/*
 * Limits how much text an EditText accepts by installing a single InputFilter that trims incoming
 * text to the room left. On each edit, Android passes the inserted range source[start,end) and the
 * replaced range dest[dstart,dend). setMaxWeightedLengthFilter measures with
 * StringUtils.getTextLength and setMaxLengthFilter counts chars. clearInputFilters installs an
 * empty array, which removes every filter.
 */
package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.widget.EditText;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;

public class EditTextFilterUtil {

    public static void clearInputFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{});
    }

    /**
     * 设置edit的最大输入长度
     * @param editText
     * @param maxInputLength
     * @param needShowMaxInputToast
     */
    public static void setMaxWeightedLengthFilter(EditText editText, final int maxInputLength, final boolean needShowMaxInputToast, String toastMessage) {

        // Limits input by StringUtils.getTextLength rather than by char count. This replaces any
        // filters already on the view.
        InputFilter[] filters = new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // A blank source, such as a deletion or typed spaces, is accepted as it is,
                    // with no length check.
                    if (!StringUtils.isBlank(source.toString())) {
                        StringBuilder builder = new StringBuilder(source.subSequence(start, end).toString());
                        // The measured length the field keeps after the edit: the whole of dest
                        // minus the part being replaced.
                        int lengthOfFormer = StringUtils.getTextLength(dest.toString()) - StringUtils.getTextLength(dest.subSequence(dstart, dend).toString());
                        // 超出最大值
                        if (maxInputLength < StringUtils.getTextLength(builder.toString()) + lengthOfFormer) {
                            // 提示
                            if (needShowMaxInputToast) {
                                if (StringUtils.isEmpty(toastMessage)) {
                                    ToastUtil.showToastFormatted(R.string.edit_text_letter_max, maxInputLength);
                                } else {
                                    ToastUtil.showToastMessage(toastMessage);
                                }
                            }
                            // Room left for the insertion; for example, a max of 10 with kept text
                            // measuring 8 leaves 2.
                            int lengthToTruncate = maxInputLength - lengthOfFormer;
                            if (0 < lengthToTruncate) {
                                StringBuilder result = new StringBuilder();
                                // Appends one char at a time while the measured prefix still fits,
                                // and stops at the first char that would overflow, dropping it and
                                // everything after it.
                                for (int i = 0; i < builder.length(); i++) {
                                    if (lengthToTruncate >= StringUtils.getTextLength(result + builder.substring(i, i + 1))) {
                                        result.append(builder.substring(i, i + 1));
                                    } else {
                                        break;
                                    }
                                }
                                // A returned string replaces the inserted text; "" rejects the
                                // insertion entirely.
                                return result.toString();
                            } else {
                                return "";
                            }
                        }
                    }
                    return null; // 不变
                }
        };

        editText.setFilters(filters);

    }

    /**
     * 设置edit的最大输入长度
     * @param editText
     * @param maxInputLength
     * @param needShowMaxInputToast
     */
    public static void setMaxLengthFilter(EditText editText, final int maxInputLength, final boolean needShowMaxInputToast) {

        InputFilter[] filters = new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    if (!StringUtils.isBlank(source.toString())) {
                        String longString = source.subSequence(start, end).toString();
                        // Chars kept after the edit; for example, dest "abcdef" with two of its
                        // chars replaced leaves 4.
                        int lengthOfFormer = dest.length() - (dend - dstart);
                        // 超出最大值
                        if (maxInputLength < longString.length() + lengthOfFormer) {
                            // 提示
                            if (needShowMaxInputToast) {
                                ToastUtil.showToastFormatted(R.string.edit_text_letter_max, maxInputLength);
                            }
                            // For example, a max of 10 with 8 chars kept and "hello" pasted gives
                            // a room of 2, so only "he" is inserted.
                            int lengthToTruncate = maxInputLength - lengthOfFormer;
                            if (0 < lengthToTruncate) {
                                return longString.substring(0, lengthToTruncate);
                            } else {
                                return "";
                            }
                        }
                    }
                    return null; // 不变
                }
        };

        // Replaces any filters already on the view, such as a maxLength from XML.
        editText.setFilters(filters);

    }

}
