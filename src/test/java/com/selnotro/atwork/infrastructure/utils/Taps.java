package com.selnotro.atwork.infrastructure.utils;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** ClickUtils keeps the last tap's time from test to test while each test's clock starts again: tests forget it. */
public final class Taps {

    private Taps() {
    }

    public static void forget() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(ClickUtils.class, "LAST_TIMES").clear();
    }
}
