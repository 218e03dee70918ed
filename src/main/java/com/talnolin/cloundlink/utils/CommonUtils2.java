/*
 * Static helpers the module calls from anywhere: screen metrics, flags read from the encrypted
 * preferences through EncryptedSPTool, network and notification state, a click throttle,
 * main-thread and timer scheduling, and text, number and version formatting. Many public methods
 * are aliases that forward to one implementation, such as isVersion3, isAdAuthType,
 * isNotFastClick, byteLength, truncateBytes, getPureNumber and formatConfId, so a change there
 * reaches every alias. The only mutable state is the shared last-click time. The main-thread
 * Handler and the single daemon Timer are created once when the class loads and serve every
 * caller.
 */
package com.talnolin.cloundlink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.app.NotificationManagerCompat;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The module's common helpers: screen size, text and number formats, the server's kind (stored at login as
 * Constant.serviceType: 3 is the 3.0 platform, 2 the older one), click throttling and the main thread.
 */
public class CommonUtils2 {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One daemon timer thread runs every TimerTask scheduled through this class, one after
     * another, and does not keep the process alive.
     */
    private static final Timer TIMER = new Timer("CommonUtils2", true);
    private static final long CLICK_INTERVAL = 1000L;
    /**
     * Every caller of the click throttle shares this value, so a click accepted on one screen
     * blocks clicks elsewhere for the next second.
     */
    private static long lastClickTime;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and the height is then
        // reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Context getContext() {
        return App.getContext();
    }

    public static Context getAppContext() {
        return App.getContext();
    }

    // ---- the server's kind, stored at login ----

    public static boolean isVersion3() {
        // A missing entry reads as 2, so before any login the older platform is assumed and every
        // version-3 alias below returns false.
        return EncryptedSPTool.getIntOrDefault(Constant.serviceType, 2) == 3;
    }

    public static boolean isCloudService() { return isVersion3(); }

    public static boolean isServiceTypeThree() { return isVersion3(); }

    public static boolean isSmc3() { return isVersion3(); }

    public static boolean isVmr3() { return isVersion3(); }

    public static boolean isVmrVersion3() { return isVersion3(); }

    public static boolean isVmrServer() { return isVersion3(); }

    /** The 3.0 platform's meeting rooms (VMR), personal IDs and guest passwords. */
    public static boolean isAdvancedMode() { return isVersion3(); }

    public static boolean isVmrEnabled() { return EncryptedSPTool.getBoolean("is_vmr"); }

    /** Directory (AD) sign-in, stored at login as Constant.authType. */
    public static boolean isAdAuthType() { return "AD".equalsIgnoreCase(EncryptedSPTool.getStringValue(Constant.authType)); }

    public static boolean isLdapMode() { return isAdAuthType(); }

    /** An AD user's own name is looked up in the directory first. */
    public static boolean needSearchSelfName() { return isAdAuthType(); }

    /** The 3.0 platform pages its directory search. */
    public static boolean isLoadMoreSupported() { return isVersion3(); }

    public static boolean isMeetingTypeVisible() { return isVersion3(); }

    public static boolean isSpeakRequestMode() { return isVersion3(); }

    public static boolean isConfigRemote() { return isVersion3(); }

    public static boolean shouldShowPasswordTip() { return isVersion3(); }

    public static boolean useAlternativePwdTips() { return isVersion3(); }

    public static boolean useChangePwdHint3() { return isVersion3(); }

    /**
     * The stored flag defaults to true, so with nothing stored the user counts as logged out.
     */
    public static boolean isLoggedIn() { return !EncryptedSPTool.getBooleanOrDefault(Constant.isLogout, true); }

    /**
     * The user counts as in a call whenever the shared MeetingState holds a call object, whatever
     * that call's state.
     */
    public static boolean isInCall() { return MeetingState.getInstance().getCall() != null; }

    public static boolean isNetworkReady() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() { return isNetworkReady(); }

    public static boolean isNotifyAllowed() { return NotificationManagerCompat.from(getContext()).areNotificationsEnabled(); }

    /** Android before 10 starts activities from the background without asking. */
    public static boolean skipsPopupPermissionCheck() { return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q; }

    // ---- clicks ----

    /** True at most once a second. */
    public static synchronized boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        // Example: a click accepted at 0 ms makes a call at 800 ms return false and leaves the
        // stamp at 0, so the next call at 1000 ms is accepted; refused calls never push the window
        // forward.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() { return isNotFastClick(); }

    public static boolean isClickAllowed() { return isNotFastClick(); }

    // ---- threads ----

    public static void post(Runnable runnable) { MAIN.post(runnable); }

    /**
     * On the main thread the runnable runs at once, before this returns; elsewhere it is queued.
     * post and schedule differ: they always queue, even from the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void schedule(Runnable runnable) { MAIN.post(runnable); }

    public static void schedule(Runnable runnable, long delayMillis) { MAIN.postDelayed(runnable, delayMillis); }

    /**
     * The task runs on the timer thread, not the main thread. java.util.Timer throws
     * IllegalStateException when a TimerTask is scheduled twice or after it was cancelled, so each
     * call needs a fresh task.
     */
    public static void schedule(TimerTask task) { TIMER.schedule(task, 0); }

    public static void schedule(TimerTask task, long delayMillis) { TIMER.schedule(task, delayMillis); }

    // ---- text ----

    public static boolean isBlank(String text) { return text == null || text.trim().isEmpty(); }

    public static boolean isTextEmpty(String text) { return TextUtils.isEmpty(text); }

    public static boolean isEmpty(String text) { return TextUtils.isEmpty(text); }

    public static boolean isEmpty(EditText editText) { return TextUtils.isEmpty(getText(editText)); }

    public static String getText(EditText editText) { return editText == null ? "" : editText.getText().toString().trim(); }

    /** The text's length in UTF-8 bytes. */
    public static int byteLength(String text) { return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length; }

    public static int getByteLength(String text) { return byteLength(text); }

    public static int calculateLength(String text) { return byteLength(text); }

    /** The longest start of the text whose UTF-8 form fits in maxBytes (whole characters only). */
    public static String truncateBytes(int maxBytes, String text) {
        // Null comes back as null, and text that already fits comes back as the same string.
        if (text == null || byteLength(text) <= maxBytes) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); ) {
            // The loop steps by code point, so a surrogate pair such as an emoji is measured as
            // one four-byte character and is kept or dropped whole.
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            int n = byteLength(ch);
            // Example: with maxBytes 4 and "aé中", 'a' uses 1 byte and 'é' brings the total to 3;
            // '中' would make 6, so the result is "aé". A zero or negative maxBytes gives an empty
            // string.
            if (used + n > maxBytes) {
                break;
            }
            sb.append(ch);
            used += n;
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    public static String truncateByBytes(int maxBytes, String text) { return truncateBytes(maxBytes, text); }

    public static void removeEmptyItems(List<String> items) {
        for (Iterator<String> it = items.iterator(); it.hasNext(); ) {
            // Null and "" entries are removed, but whitespace-only entries stay. The list must
            // support Iterator.remove, or an unmodifiable one throws.
            if (TextUtils.isEmpty(it.next())) {
                it.remove();
            }
        }
    }

    /** The text with each occurrence of keyword (case ignored) in the accent colour. */
    public static CharSequence highlightKeyword(String keyword, String text) {
        if (text == null) {
            // Null text gives an empty string rather than a span.
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return span;
        }
        // Both sides are lowered with Locale.ROOT, so case is ignored the same way whatever the
        // device locale.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        // The search resumes after the end of each match, so matches never overlap: keyword "aa"
        // in "aaa" colours only the first two letters.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence highlight(String keyword, String text) { return highlightKeyword(keyword, text); }

    /** Password fields: hidden text, no spaces, at most 64 characters. */
    public static void setupPasswordInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Any filters the field already had are replaced. The first filter returns null to keep
        // typed or pasted text as it is, or returns the text without its spaces, so pasting "a b"
        // enters "ab". The length filter then caps the field at 64 chars.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null,
                new InputFilter.LengthFilter(64)});
    }

    public static void setupPwdEditText(EditText editText) { setupPasswordInput(editText); }

    // ---- numbers and ids ----

    /** The digits of a number, without a "sip:" prefix, a domain or separators. */
    public static String getPureNumber(String number) {
        if (number == null) {
            return "";
        }
        // Example: "sip:123-456 789@host" loses "sip:", then everything from '@', then its spaces
        // and hyphens, giving "123456789". Only the lowercase prefix is stripped, and other
        // characters such as '+' are kept.
        String n = number.startsWith("sip:") ? number.substring(4) : number;
        int at = n.indexOf('@');
        if (at >= 0) {
            n = n.substring(0, at);
        }
        return n.replace(" ", "").replace("-", "");
    }

    public static String normalizeNumber(String number) { return getPureNumber(number); }

    public static String formatAccount(String account) { return getPureNumber(account); }

    /** A meeting id in groups of three digits from the left, "123 456 789". */
    public static String formatConfId(String id) {
        if (id == null) {
            return "";
        }
        // Only spaces are dropped before regrouping, so an id that is already grouped comes out
        // the same. Other characters, hyphens included, are grouped as if they were digits.
        String digits = id.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before every third character after the first, so "1234567" becomes "123
            // 456 7", with the short group at the end; empty input gives "".
            if (i > 0 && i % 3 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String formatConferenceId(String id) { return formatConfId(id); }

    public static String formatMeetingId(String id) { return formatConfId(id); }

    public static String formatNumber(String id) { return formatConfId(id); }

    public static String formatAccessNumber(String id) { return formatConfId(id); }

    public static String formatVmr(String id) { return formatConfId(id); }

    public static String formatDisplayText(String text) { return text == null ? "" : formatConfId(text); }

    /** SHA-256 of the text, in hex. */
    public static String hashString(String text) {
        try {
            // String.valueOf turns null into the text "null", so null is hashed as that word
            // instead of failing.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two lowercase hex digits, negative bytes included, so the result
                // is always 64 characters.
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isIpv6(String address) {
        try {
            // Only text containing ':' reaches getByName, so host names and IPv4 text give false
            // without any lookup. Any failure to parse also gives false.
            return address != null && address.contains(":") && InetAddress.getByName(address) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- the app ----

    public static String getPackageName(Context context) { return context.getPackageName(); }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An unknown package and a missing versionName both give an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Activity activity) { return getAppVersionName(activity); }

    /** 1 when version a is newer than b, -1 when older, 0 when the same (dot-separated numbers). */
    public static int compareVersion(String a, String b) {
        // String.valueOf turns null into the text "null", which parses as 0, so null compares like
        // "0".
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, so "1.0" equals "1". Parts compare as numbers, so "1.10"
            // is newer than "1.9".
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-digits are dropped, so "2-beta" reads as 2. A part with no digits, or with too
            // many to fit an int, reads as 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
