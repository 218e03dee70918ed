/*
 * Gson model for a robot instruction response whose "result" holds a total count kept as a string,
 * RobotData records and a list of deleted ids. The nested lists start empty, so their getters
 * return an empty list when the JSON omits them.
 */
package com.selnotro.atwork.api.sdk.robot.response;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.robot.RobotData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class GetInstructResponse extends BasicResponseJSON {

    @SerializedName("result")
    private InstructResult result;

    public static final class InstructResult {

        @SerializedName("total_count")
        private String totalCount = "";

        @SerializedName("records")
        private ArrayList<RobotData> records = new ArrayList<>();

        @SerializedName("deletes")
        private ArrayList<String> deletes = new ArrayList<>();

        public final ArrayList<String> getDeletes() {
            return this.deletes;
        }

        public final ArrayList<RobotData> getRecords() {
            return this.records;
        }
    }

    /**
     * Returns null when the response has no "result" field, because this field has no initializer.
     */
    public final InstructResult getResult() {
        return this.result;
    }
}
