/*
 * Writes messages to logcat at debug, info, warn or error priority, under the given tag or
 * "atwork". Almost every method goes through write, which logs a null message as "null", uses the
 * app tag for a null tag, and splits long text into 3000-character lines. Two helpers also format
 * text for logging: one escapes line breaks, the other indents JSON.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

/**
 * The app's log: writes to logcat under the given tag (or the app tag).
 */
public class LogUtil {

    /**
     * The tag for methods that take none, and for a null tag passed to write.
     */
    public static final String TAG = "atwork";

    public static void log(String msg) {
        // Calls Log directly, so this message is not split and a null tag is not replaced.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    // ---- merged from infra ----

    /** Longest message that logcat shows in one line; longer ones are split. */
    private static final int MAX_LINE = 3000;

    private static void write(int priority, String tag, String msg) {
        String text = null == msg ? "null" : msg;
        String t = null == tag ? TAG : tag;
        // Text of exactly 3000 characters still goes out as one line.
        if (text.length() <= MAX_LINE) {
            Log.println(priority, t, text);
            return;
        }
        for (int start = 0; start < text.length(); start += MAX_LINE) {
            Log.println(priority, t, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void print(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace follows on a new line; write splits a long trace like any other text.
        write(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        write(Log.ERROR, tag, Log.getStackTraceString(tr));
    }

    public static void logError(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    /** Marks where a logged block starts; {@link #logEnd} closes it. */
    public static void logStart(String tag) {
        write(Log.DEBUG, tag, "---------- start ----------");
    }

    public static void logEnd(String tag) {
        write(Log.DEBUG, tag, "----------  end  ----------");
    }

    /** The content with its line breaks shown as "\n", so one message stays on one line. */
    public static String formatLogContent(String content) {
        if (null == content) {
            return "null";
        }
        // Turns each break into a backslash and a letter, e.g. "a\nb" becomes a\nb written out
        // literally.
        return content.replace("\r", "\\r").replace("\n", "\\n");
    }

    /** Json with one member per line and nested levels indented, for showing logs to a reader. */
    public static String format(String json) {
        if (null == json) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int level = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            // A quote toggles the in-string state unless a backslash comes just before it, so
            // escaped quotes inside a value do not end the string.
            if ('"' == c && (0 == i || '\\' != json.charAt(i - 1))) {
                inString = !inString;
            }
            if (inString) {
                // Inside strings, brackets and commas are copied unchanged.
                out.append(c);
                continue;
            }
            switch (c) {
                case '{':
                case '[':
                    out.append(c).append('\n');
                    level++;
                    indent(out, level);
                    break;
                case '}':
                case ']':
                    // The level drops before indenting, so a closing bracket lines up with its
                    // opener's line; e.g. {"a":1} becomes "{", then four spaces and "a":1, then
                    // "}".
                    out.append('\n');
                    level--;
                    indent(out, level);
                    out.append(c);
                    break;
                case ',':
                    out.append(c).append('\n');
                    indent(out, level);
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    private static void indent(StringBuilder out, int level) {
        // Four spaces per level; a negative level from extra closing brackets adds none.
        for (int i = 0; i < level; i++) {
            out.append("    ");
        }
    }
}
