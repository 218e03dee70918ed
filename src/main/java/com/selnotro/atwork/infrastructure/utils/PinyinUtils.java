package com.selnotro.atwork.infrastructure.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (pinyin4j), so that names sort and group by their sound.
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Each Chinese character becomes its first reading in lower case; other characters stay. null becomes "". */
    public static String toPinyin(String text) {
        if (null == text) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format is fixed above and valid
            }
            if (null != readings && readings.length > 0) {
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }

    /** The first letter of the text's pinyin, or "" for empty text. */
    public static String getFirstLetter(String text) {
        String pinyin = toPinyin(text);
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }

    /** Whether the text starts with a latin letter a-z or A-Z. */
    public static boolean isLetter(String text) {
        if (null == text || text.isEmpty()) {
            return false;
        }
        char c = text.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
