/*
 * Checks that TsdkNotifyManager turns an engine notification, an int type plus a JSON string, into
 * a call on the matching TsdkNotifyCallback method with a parsed event object. A dynamic proxy
 * implements the callback and records each call in calls as the method name and the argument's
 * class. JUnit builds a new test instance per test, so the list starts empty each time.
 */
package com.huawei.ecterminalsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The engine's events reach the callback method named for their id, by the low 16 bits of the type. */
public class TsdkNotifyManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final TsdkNotifyCallback callback = (TsdkNotifyCallback) Proxy.newProxyInstance(
            TsdkNotifyCallback.class.getClassLoader(), new Class<?>[]{TsdkNotifyCallback.class},
            (proxy, method, args) -> {
                calls.add(method.getName() + ":" + args[0].getClass().getSimpleName());
                return null;
            });

    @Test
    public void eachEventGoesToItsMethodByTheMaskedType() {
        TsdkNotifyManager manager = new TsdkNotifyManager(callback);
        manager.onCallback(1004, "{}");
        // 0x000203EC keeps only its low 16 bits, 0x03EC, which is 1004, so it reaches
        // onEvtLoginSuccess just as 1004 does.
        manager.onCallback(0x000203EC, "{\"param\":{}}");
        manager.onCallback(7001, "{}");
        assertEquals(List.of("onEvtLoginSuccess:TsdkOnEvtLoginSuccess", "onEvtLoginSuccess:TsdkOnEvtLoginSuccess",
                "onEvtSearchLdapContactsResult:TsdkOnEvtSearchLdapContactsResult"), calls);
    }

    @Test
    public void unknownIdsEmptyPayloadsAndAMissingCallbackAreDropped() {
        TsdkNotifyManager manager = new TsdkNotifyManager(callback);
        manager.onCallback(1010, "{}");
        // -1 masks to 0xFFFF, which is 65535, and that has no method.
        manager.onCallback(-1, "{}");
        manager.onCallback(1004, "");
        manager.onCallback(1004, null);
        new TsdkNotifyManager(null).onCallback(1004, "{}");
        assertTrue(calls.isEmpty());
    }

    @Test(expected = JsonSyntaxException.class)
    public void aMalformedPayloadReachesTheCaller() {
        new TsdkNotifyManager(callback).onCallback(1005, "{not json");
    }
}
