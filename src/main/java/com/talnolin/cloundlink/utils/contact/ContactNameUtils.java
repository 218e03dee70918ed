package com.talnolin.cloundlink.utils.contact;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.Normalizer;
import java.util.Locale;

/** Names of contacts: their pinyin, the letter they are sorted and indexed under, the avatar letter. */
public class ContactNameUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Each Chinese character becomes its pinyin; other characters stay. */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format is fixed above
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The name's pinyin, lower case, for sorting. */
    public static String getSortName(String name) {
        String sortName = toPinyin(name == null ? "" : name.trim()).toLowerCase(Locale.ROOT);
        return sortName.isEmpty() ? "#" : sortName;
    }

    /** The key a list sorts names by: letters first, then digits, then the rest ("#"). */
    public static String getSortKey(String name) {
        String letter = getFirstLetter(name);
        String rank = letter.matches("[A-Z]") ? "0" : letter.matches("[0-9]") ? "1" : "2";
        return rank + getSortName(name);
    }

    /** A-Z for a name whose pinyin starts with a letter, the digit for one starting with a digit, else "#". */
    public static String getFirstLetter(String name) {
        String sortName = getSortName(name);
        char first = Character.toUpperCase(sortName.charAt(0));
        if ((first >= 'A' && first <= 'Z') || (first >= '0' && first <= '9')) {
            return String.valueOf(first);
        }
        return "#";
    }

    /** The index bar's letter: A-Z, or "#" for every other name. */
    public static String getIndexLetter(String name) {
        String letter = getFirstLetter(name);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /** The name as shown, without surrounding blanks. */
    public static String getDisplayName(String name) {
        return name == null ? "" : name.trim();
    }

    /** The first character of the name, shown in its avatar. */
    public static String getFirstName(String name) {
        String displayName = getDisplayName(name);
        return displayName.isEmpty() ? "" : displayName.substring(0, displayName.offsetByCodePoints(0, 1));
    }

    /** The name in one form for comparing: compatibility characters folded, blanks removed. */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        return Normalizer.normalize(name, Normalizer.Form.NFKC).replaceAll("\\s+", "");
    }
}
