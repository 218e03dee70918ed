/*
 * Gson model of the tag-query reply: status and message come from BasicResponseJSON, and the
 * reply's "result" object maps to Result and its "tags" array.
 */
package com.selnotro.atwork.api.sdk.message.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.w6s.module.MessageTags;

import java.util.List;

/**
 * The server's answer to the query of an app's message tags.
 */
public class QueryMessageTagResponse extends BasicResponseJSON {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("tags")
        private List<MessageTags> tags;

        /**
         * Null when the reply carried no tags array.
         */
        public List<MessageTags> getTags() {
            return tags;
        }
    }
}
