/*
 * Checks that DiscussionJsonParser copies each template feature's raw JSON object onto the
 * matching DiscussionFeature, both for a discussion list body and for a feature list body. The
 * model objects are parsed from the same text first, and the parser then reads that body again to
 * attach the JSON. The caller therefore passes the body the objects came from. Fields such as
 * extra and sort can then be read from the kept JSON.
 */
package com.selnotro.atwork.api.sdk.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The raw JSON of each template feature is kept on the parsed discussions and feature lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionJsonParserTest {

    /**
     * Two discussions: d1 has a template with feature f1, which carries an extra field, and
     * feature f2. d2 has no template, which checks that a missing template is passed over.
     */
    private static final String LIST = "{\"status\":0,\"result\":["
            + "{\"discussion_id\":\"d1\",\"template\":{\"id\":\"t1\",\"features\":[{\"id\":\"f1\",\"name\":\"Notes\",\"extra\":1},{\"id\":\"f2\",\"name\":\"Todo\"}]}},"
            + "{\"discussion_id\":\"d2\"}]}";

    @Test
    public void eachFeatureOfAListedDiscussionKeepsItsJson() throws Exception {
        JSONObject root = new JSONObject(LIST);
        // Each discussion is parsed from its own element of the result array, in array order, so
        // the list and the body describe the same two discussions.
        List<Discussion> discussions = Arrays.asList(
                JsonUtils.fromJson(root.getJSONArray("result").getJSONObject(0).toString(), Discussion.class),
                JsonUtils.fromJson(root.getJSONArray("result").getJSONObject(1).toString(), Discussion.class));

        DiscussionJsonParser.INSTANCE.applyDiscussionListResult(LIST, discussions);

        List<DiscussionFeature> features = discussions.get(0).template.getFeatures();
        assertEquals(1, new JSONObject(features.get(0).getJson()).getInt("extra"));
        assertEquals("Todo", new JSONObject(features.get(1).getJson()).getString("name"));
        // d2 had no template in the body and still has none after the call, which did not fail on
        // it.
        assertNull(discussions.get(1).template);
    }

    @Test
    public void featureListResultFillsOnlyTheFeaturesItNames() throws Exception {
        String body = "{\"status\":0,\"result\":{\"features\":[{\"id\":\"f2\",\"name\":\"Todo\",\"sort\":2}]}}";
        DiscussionFeaturesResponse response = (DiscussionFeaturesResponse) GsonHelper.parseBasicResponse(body, DiscussionFeaturesResponse.class);
        // f1 is made by hand and is absent from the body, so the parser has no JSON to attach to
        // it.
        DiscussionFeature known = new DiscussionFeature();
        known.setId("f1");
        List<DiscussionFeature> features = Arrays.asList(known, response.getResult().getDiscussionFeatures().get(0));

        DiscussionJsonParser.INSTANCE.applyFeatureListResult(body, features);

        // A feature the body does not name keeps a null JSON rather than taking another feature's.
        assertNull(features.get(0).getJson());
        assertEquals(2, new JSONObject(features.get(1).getJson()).getInt("sort"));
    }

    @Test(expected = JSONException.class)
    public void aBodyThatIsNotAnObjectIsRefused() throws Exception {
        // The body is a JSON array. Reading it as an object throws JSONException, and the parser
        // lets that exception reach the caller.
        DiscussionJsonParser.INSTANCE.applyDiscussionListResult("[]", Arrays.asList(new Discussion()));
    }
}
