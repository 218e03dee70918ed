package com.selnotro.atwork.api.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.widget.model.WidgetsResponse;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The widget manager fetches the widget list the server holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsApiTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        AtworkConfig.USER_ID = "u1";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void heldWidgetsAreFetchedAndParsed() {
        server.content.widgets.put("u1", JsonParser.parseString("{\"widgets\":[{\"name\":\"clock\"},{\"name\":\"notes\"}]}"));

        HttpResult result = WidgetsApi.fetchWidgets(RuntimeEnvironment.getApplication());

        assertTrue(result.isOk());
        assertEquals(2, ((WidgetsResponse) result.getResponse()).getResult().getWidgets().size());
    }

    @Test
    public void userWithoutWidgetsGetsTheServerRefusal() {
        AtworkConfig.USER_ID = "u2";

        HttpResult result = WidgetsApi.fetchWidgets(RuntimeEnvironment.getApplication());

        assertFalse(result.isOk());
        assertEquals(40401, ResponseDispatcher.toHttpResultException(result).getErrorCode());
    }
}
