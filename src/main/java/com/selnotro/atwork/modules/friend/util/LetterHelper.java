package com.selnotro.atwork.modules.friend.util;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The letters the users' names start with, for a side bar: A to Z in order, then "#" for the rest. */
public class LetterHelper {

    public static List<String> getLetters(List<User> users) {
        List<String> letters = new ArrayList<>();
        boolean other = false;
        for (User user : users) {
            String pinyin = user.getTitlePinyin();
            String letter = null == pinyin || pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
            if (!PinyinUtils.isLetter(letter)) {
                other = true;
            } else if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        Collections.sort(letters);
        if (other) {
            letters.add("#");
        }
        return letters;
    }
}
