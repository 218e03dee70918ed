package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

/** Stand-in for the terminal SDK's directory search result event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtSearchLdapContactsResult {
    public Param param;

    public static class Param {
        public int result;
        public TsdkSearchLdapContactsResult searchResultData;
        public ArrayList<TsdkPageCookieData> pageCookie;

        public Param(int result, TsdkSearchLdapContactsResult searchResultData, ArrayList<TsdkPageCookieData> pageCookie) {
            this.result = result;
            this.searchResultData = searchResultData;
            this.pageCookie = pageCookie;
        }
        public int getResult() { return result; }
        public TsdkSearchLdapContactsResult getSearchResultData() { return searchResultData; }
        public ArrayList<TsdkPageCookieData> getPageCookie() { return pageCookie; }
        /** How many page cookies there are: more pages follow when it is above 0. */
        public int getCookieLen() { return pageCookie == null ? 0 : pageCookie.size(); }
    }
}
