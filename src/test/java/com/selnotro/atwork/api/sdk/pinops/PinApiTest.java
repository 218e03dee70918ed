/*
 * Exercises pin creation, listing and removal against a local AppServer that is started in setup
 * and stopped after each test under Robolectric. Setup points AtworkConfig.API_URL at that server
 * and stores a login token and basic user info for u1, so the PinApi and PinListLoader calls run
 * as that user. createPin returns its HttpResult directly, while the pin list arrives through an
 * asynchronous callback that load turns into a blocking call. The tests check three things: a pin
 * is listed with its message and chat ids, deleting it keeps the record but marks it disabled, and
 * pinning the same delivery id twice is refused.
 */
package com.selnotro.atwork.api.sdk.pinops;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.pin.model.PinDataModel;
import com.selnotro.atwork.api.sdk.pin.model.PinDataNewResponse;
import com.selnotro.atwork.api.sdk.pin.model.PinDataRecord;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.AppServer;

/**
 * Pinning a message in a discussion, loading the discussion's pins, and taking a pin back.
 */
@RunWith(RobolectricTestRunner.class)
public class PinApiTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The server is started before the URL is read from it, and the URL goes into the static
        // AtworkConfig.API_URL before any request is made.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        // The access token comes from the server's own sign-in for u1, so the token stored here is
        // one the server recognises.
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "User One", "", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a text pin for discussion disc1 in domain d1, operated by u1 at delivery time 1000.
     * Only the delivery id varies, which is what lets the duplicate test pin the same message
     * twice.
     */
    private static PinDataModel pinOf(String deliveryId) {
        PinDataModel model = new PinDataModel();
        model.setSourceId("disc1");
        model.setSourceType("DISCUSSION");
        model.setSourceDomain("d1");
        model.setOperatorId("u1");
        model.setDeliveryId(deliveryId);
        model.setDeliveryTime(1000L);
        model.setBodyType("TEXT");
        model.getBody().put("content", "hello");
        return model;
    }

    /** Loads the discussion's pins through PinListLoader and runs the main looper until it answered. */
    private ArrayList<PinDataRecord> load() throws InterruptedException {
        // A one-element array lets the anonymous callback store a value that the method reads
        // afterwards, and it stays null until a callback fires. On failure an Integer error code
        // is stored instead of a list, so the cast below would then throw ClassCastException.
        Object[] answer = {null};
        PinListLoader.INSTANCE.loadPinList(context, "DISCUSSION", "disc1", 0L, 0, 100, new ApiCallback3<ArrayList<PinDataRecord>>() {
            @Override
            public void onSuccess(ArrayList<PinDataRecord> result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        waitFor(() -> answer[0] != null);
        @SuppressWarnings("unchecked")
        ArrayList<PinDataRecord> records = (ArrayList<PinDataRecord>) answer[0];
        return records;
    }

    @Test
    public void pinnedMessageIsListedAndTakenBack() throws Exception {
        HttpResult made = PinApi.INSTANCE.createPin(context, pinOf("m1"));
        assertTrue(made.isSuccess());
        // On success resultResponse is a PinDataNewResponse, and its result carries the pin id
        // that deletePin needs later.
        PinDataRecord pin = ((PinDataNewResponse) made.resultResponse).getResult();
        assertNotNull(pin.getPinId());

        ArrayList<PinDataRecord> listed = load();
        assertEquals(1, listed.size());
        // toPinMessageData builds message data for chat disc1. The checks show that msgId is the
        // delivery id m1 and that deleted is false while the pin is active.
        PinMessageData data = listed.get(0).toPinMessageData("disc1");
        assertEquals("m1", data.msgId);
        assertEquals("disc1", data.chatId);
        assertFalse(data.deleted);

        // Deleting needs the pin id together with the source id and type. Afterwards the list
        // still returns the record but with isDisabled true, so a taken-back pin is flagged rather
        // than removed.
        assertTrue(PinApi.INSTANCE.deletePin(context, pin.getPinId(), "disc1", "DISCUSSION").isSuccess());
        assertTrue(load().get(0).isDisabled());
    }

    @Test
    public void aMessagePinnedTwiceIsRefused() {
        assertTrue(PinApi.INSTANCE.createPin(context, pinOf("m1")).isSuccess());

        HttpResult again = PinApi.INSTANCE.createPin(context, pinOf("m1"));

        assertFalse(again.isSuccess());
        // The refusal is an application status in the reply body, 201002, not a transport failure.
        // The Integer status is unboxed so the int overload of the comparison is used.
        assertEquals(201002, (int) again.resultResponse.status);
    }
}
