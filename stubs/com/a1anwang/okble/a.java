package com.a1anwang.okble;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OKBLE library's data helpers (shortened name): hex text to bytes (c), and to byte values (d). */
public final class a {

    private a() {
    }

    /** "0a1B" gives {0x0a, 0x1b}; an odd last digit is dropped. */
    public static byte[] c(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The unsigned values of the bytes the hex text holds. */
    public static List<Integer> d(String hex) {
        List<Integer> values = new ArrayList<>();
        for (byte each : c(hex)) {
            values.add(each & 0xFF);
        }
        return values;
    }
}
