/*
 * Reads single top-level fields from response text with org.json, falling back to a default when
 * the text is not a JSON object: "" for message and result, -1 for status.
 */
package com.selnotro.atwork.api.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonFields {
    public static String getMessage(String responseText) {
        String msg = "";
        try {
            JSONObject json = new JSONObject(responseText);
            // optString gives "" when the key is absent.
            msg = json.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static int getStatus(String responseText) {
        int status = -1;
        try {
            JSONObject json = new JSONObject(responseText);
            // optInt gives 0 when the key is absent or not numeric, so -1 appears only when the
            // text cannot be parsed.
            status = json.optInt("status");
            return status;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    public static String getResult(String responseText) {
        String result = "";
        try {
            JSONObject json = new JSONObject(responseText);
            // An object or array under "result" comes back as its JSON text.
            result = json.optString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
