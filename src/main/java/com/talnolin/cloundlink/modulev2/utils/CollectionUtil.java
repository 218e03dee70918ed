/*
 * Both list checks ignore their arguments and return false for any list and index.
 */
package com.talnolin.cloundlink.modulev2.utils;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import java.util.List;

public class CollectionUtil {
    public static boolean hasIndex(List<TsdkLdapContactsInfo> a0, int a1) { return false; }
    public static boolean isEmpty(List<Member> a0) { return false; }
}
