/*
 * Turns JSON text into objects while swallowing parse failures and returning null instead of
 * throwing. Most paths go through JsonUtils.fromJson, but parseBasicResponseWithMode can instead
 * use a Gson built here with type adapters for the app-model enums. parseJsonArrayText and
 * parseFirstJsonElement together pull the first element out of a JSON array and parse it as the
 * requested class.
 */
package com.selnotro.atwork.api.sdk.json;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKindSerializer;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BannerType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BannerTypeSerializer;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleTypeSerializer;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayModeSerializer;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DistributeMode;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DistributeModeSerializer;
import com.selnotro.atwork.infrastructure.model.app.appEnum.ProgressBarType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.ProgressBarTypeSerializer;
import com.selnotro.atwork.infrastructure.model.app.appEnum.RecommendMode;
import com.selnotro.atwork.infrastructure.model.app.appEnum.RecommendModeSerializer;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;

public class GsonHelper {
    /**
     * Builds a new Gson with the enum adapters on every call.
     */
    private static <T> T gsonFromJson(String json, Class<T> classOfT) {
        return createGson().fromJson(json, classOfT);
    }

    @Nullable
    public static <T> T parseJsonArrayText(String textJsonArray, Class<T> classOfT) {

        T result = null;
        try {
            // Null, empty or the exact text "[]" returns null without parsing; other empty forms
            // such as "[ ]" reach parseFirstJsonElement, where the index-0 lookup throws and null
            // is returned.
            if (!TextUtils.isEmpty(textJsonArray) && !textJsonArray.equals("[]")) {

                JSONArray jsonArray;

                jsonArray = new JSONArray(textJsonArray);

                result = parseFirstJsonElement(jsonArray, classOfT);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Nullable
    public static <T> T parseFirstJsonElement(JSONArray array, Class<T> classOfT) {
        T result = null;
        try {
            // getString returns an object or array element as its JSON text, which is then parsed
            // again; only JSONException is caught here, unlike fromJson below, which catches any
            // Exception.
            String firstJsonString = array.getString(0);
            result = JsonUtils.fromJson(firstJsonString, classOfT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses text as classOfT through JsonUtils; like the methods below it logs a failure and
     * returns null instead of throwing.
     */
    @Nullable
    public static <T> T fromJson(String text, Class<T> classOfT) {
        try {
            return JsonUtils.fromJson(text, classOfT);
        } catch (Exception e) {
            LogUtil2.log("NetGsonHelper", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Same behavior as fromJson under another name.
     */
    @Nullable
    public static <T> T parseResponse(String text, Class<T> classOfT) {
        return fromJson(text, classOfT);
    }

    @Nullable
    public static <T extends BasicResponseJSON> BasicResponseJSON parseBasicResponse(String responseText,
                                                                                     Class<T> classOfT) {
        // Uses JsonUtils rather than the local enum-aware Gson.
        return parseBasicResponseWithMode(responseText, false, classOfT);
    }

    @Nullable
    public static <T extends BasicResponseJSON> BasicResponseJSON parseBasicResponseWithMode(String responseText, boolean useLocalGson, Class<T> classOfT) {
        BasicResponseJSON json = null;
        try {

            // true selects the Gson from createGson with the app enum adapters; false uses
            // JsonUtils.
            if (useLocalGson) {
                json = gsonFromJson(responseText, classOfT);
            } else {
                json = JsonUtils.fromJson(responseText, classOfT);
            }
        } catch (Exception e) {
            // The failure is both printed and written to LogUtil2, and json stays null.
            e.printStackTrace();
            LogUtil2.log("NetGsonHelper", Log.getStackTraceString(e));
        }
        return json;
    }

    /**
     * Registers seven enum type adapters on a fresh builder each time.
     */
    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(AppKind.class, new AppKindSerializer());
        gsonBuilder.registerTypeAdapter(BundleType.class, new BundleTypeSerializer());
        gsonBuilder.registerTypeAdapter(DisplayMode.class, new DisplayModeSerializer());
        gsonBuilder.registerTypeAdapter(DistributeMode.class, new DistributeModeSerializer());
        gsonBuilder.registerTypeAdapter(RecommendMode.class, new RecommendModeSerializer());
        gsonBuilder.registerTypeAdapter(BannerType.class, new BannerTypeSerializer());
        gsonBuilder.registerTypeAdapter(ProgressBarType.class, new ProgressBarTypeSerializer());
        return gsonBuilder.create();
    }
}
