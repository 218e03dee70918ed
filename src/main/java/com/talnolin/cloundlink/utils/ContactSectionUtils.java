/*
 * Removes duplicate contact sections from a list while keeping the order in which each first
 * appears.
 */
package com.talnolin.cloundlink.utils;

import com.talnolin.cloundlink.bean.contact.ContactSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录Section工具类
 */
public class ContactSectionUtils {

    /**
     * 过滤List中的重复元素
     *
     * @param list 需要过滤重复元素的列表
     * @return 经过过滤的Section列表
     */
    public static List<ContactSection> distinctSections(List<ContactSection> list) {
        List<ContactSection> mList2 = new ArrayList<>();

        for (ContactSection section : list) {
            // Equality comes from ContactSection.equals, and contains scans the result each time,
            // so 1000 sections cost up to about half a million comparisons. The input list is left
            // unchanged.
            if (!mList2.contains(section)) {
                mList2.add(section);
            }
        }
        return mList2;
    }
}
