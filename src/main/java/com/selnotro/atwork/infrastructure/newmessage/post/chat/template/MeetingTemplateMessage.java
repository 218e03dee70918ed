/*
 * Meeting chat template message: it reads meeting details from a message map's "metadata" list of
 * key/value entries, writes the same keys back out, and works out the meeting's state from its
 * timestamps. Parsing goes getTemplateMessageFromJson, then the superclass parse, then the inner
 * "body" map, then a scan of the metadata entries. A meeting counts as ended when meetingEndTime
 * is positive, as started when meetingStartTime is positive, and as reserved when both reserve
 * times are positive. The Builder copies its values into a new instance, and the static helpers
 * produce the layout lines and key/value data for rendering the template.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MetaDataHelper;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.NumberUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会议消息 模版类型
 */
public class MeetingTemplateMessage extends TemplateMessage{


    /**
     * Metadata key names; parseMetaData and getChatBody both use them, so a change here changes
     * the format that is read and written.
     */
    public static String MEETING_ID = "meeting_id";

    public  static  String MEETING_NAME = "meeting_name";

    public static  String   MEETING_NUM = "meeting_num";

    public static String MEETING_START_TIME = "meeting_start_time";

    public  static  String MEETING_TYPE = "meeting_type";

    /**
     * 所 预约 时间
     */
    public static String MEETING_RESERVE_START_TIME = "meeting_reserve_start_time";

    public static String MEETING_RESERVE_END_TIME = "meeting_reserve_end_time";

    @Expose
    public String meetingType;

    @Expose
    public String   meetingNum;

    /**
     * A value at or below zero means the meeting has not started, and getMeetingDuration then
     * returns -1; meetingEndTime defaults to -1, which isMeetingEnd reads as not ended.
     */
    @Expose
    public long meetingStartTime;

    /**
     * 会议结束时间
     * */
    @Expose
    public long meetingEndTime = -1;

    /**
     * 如果是预约会议: 这是 预定 会议 开始时间
     */
    @Expose
    public long meetingReserveStartTime;

    /**
     * 如果是预约会议: 这是 预定 会议 结束时间
     */
    @Expose
    public long meetingReserveEndTime;

    @Expose
    public String meetingId;

    @Expose
    public String    meetingName;

    /**
     * 标志此会议是否被取消
     */
    @Expose
    public boolean cancel = false;

    /**
     * Builds an empty instance and fills it from the map; the map is expected to hold a "body"
     * entry that is itself a map.
     */
    public static MeetingTemplateMessage getTemplateMessageFromJson(Map<String, Object> body) {
        MeetingTemplateMessage meetingTemplateMessage = new MeetingTemplateMessage();
        meetingTemplateMessage.parseChatBody(body);
        return meetingTemplateMessage;
    }

    @Override
    protected void parseChatBody(Map<String, Object> body) {
        super.parseChatBody(body);

        // Unchecked cast; parseMetaData calls containsKey on this map, so it must not be null.
        Map<String, Object> chatBody = (Map<String, Object>) body.get("body");
        initChatTypeMessageValue(chatBody);

        // Assigned after both earlier steps, so whatever they set, the body type ends up as
        // TemplateMeeting.
        mBodyType = BodyType.TemplateMeeting;

        parseMetaData(chatBody);
    }

    private void parseMetaData(Map<String, Object> chatBody) {

        // Without a "metadata" entry every meeting field keeps its default: null strings, zero
        // times and an end time of -1.
        if (!chatBody.containsKey("metadata")) {
            return;
        }

        List<Map<String, Object>> metaDataList = (List<Map<String, Object>>) chatBody.get("metadata");
        parseMetaData(metaDataList);
    }


    /**
     * Each entry is tested against the keys in a fixed order and stops at the first match. Unknown
     * keys are ignored, and when a key repeats, the later entry overwrites the earlier one.
     */
    private void parseMetaData(List<Map<String, Object>> metaDataList) {
        for (Map<String, Object> metaDataMap : metaDataList) {
            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_ID)) {
                meetingId = MetaDataHelper.getValue(metaDataMap);
                continue;
            }

            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_TYPE)) {
                meetingType = MetaDataHelper.getValue(metaDataMap);
                continue;
            }

            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_START_TIME)) {
                // Long.parseLong throws NumberFormatException on text that is not a decimal long,
                // which stops the scan of the remaining entries; the reserve times go through
                // NumberUtils.parseLong instead.
                meetingStartTime = Long.parseLong(MetaDataHelper.getValue(metaDataMap));
                continue;
            }

            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_NUM)) {
                meetingNum = MetaDataHelper.getValue(metaDataMap);
                continue;
            }

            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_NAME)) {
                meetingName = MetaDataHelper.getValue(metaDataMap);
                continue;
            }

            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_RESERVE_START_TIME)) {
                meetingReserveStartTime = NumberUtils.parseLong(MetaDataHelper.getValue(metaDataMap));
                continue;
            }

            if (MetaDataHelper.hasKey(metaDataMap, this.MEETING_RESERVE_END_TIME)) {
                meetingReserveEndTime = NumberUtils.parseLong(MetaDataHelper.getValue(metaDataMap));
                continue;
            }
        }
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> messageBody = super.getChatBody();

        // Rebuilds the metadata in a fixed order, with longs written as decimal strings (a start
        // time of 0 becomes "0"), and replaces any "metadata" list the superclass body already
        // held.
        List<Map<String, Object>> metaData = new ArrayList<>();
        metaData.add(MetaDataHelper.createMetaData(MEETING_TYPE, meetingType));
        metaData.add(MetaDataHelper.createMetaData(MEETING_ID, meetingId));
        metaData.add(MetaDataHelper.createMetaData(MEETING_START_TIME, meetingStartTime + ""));
        metaData.add(MetaDataHelper.createMetaData(MEETING_NUM, meetingNum));
        metaData.add(MetaDataHelper.createMetaData(MEETING_NAME, meetingName));
        metaData.add(MetaDataHelper.createMetaData(MEETING_RESERVE_START_TIME, meetingReserveStartTime + ""));
        metaData.add(MetaDataHelper.createMetaData(MEETING_RESERVE_END_TIME, meetingReserveEndTime + ""));

        messageBody.put("metadata", metaData);

        return messageBody;
    }

    @Override
    public ChatPostMessage.ChatType getChatType() {
        return ChatPostMessage.ChatType.TEMPLATE_MEETING;
    }

    /**
     * Subtracts the start from the end time, or from the current offset time while the meeting is
     * running; for example, a start of 1000 and an end of 5000 give 4000.
     */
    public long getMeetingDuration() {
        if(0L >= meetingStartTime) {
            return  -1;
        }

        long endTime = isMeetingEnd() ? meetingEndTime : DateTimeUtil.getCurrentTimeWithOffset();
        return endTime - meetingStartTime;
    }

    /**
     * Instant means not reserved, so a meeting with only one reserve time set counts as instant.
     */
    public boolean isInstant() {
        return !isReserveType();
    }


    /**
     * 会议时长是否合法
     */
    public boolean isMeetingDurationValid() {
        // -1 is the value getMeetingDuration returns when the start time is at or below zero.
        return -1 != getMeetingDuration();
    }

    /**
     * 当前是否处于正式会议状态
     */
    public boolean isMeetingStarting() {
        // The end check comes first, so an ended meeting never reports as starting, even with a
        // positive start time.
        if(isMeetingEnd()) {
            return false;
        }

        return  0L < meetingStartTime;
    }

    /**
     * 当前是否处于：
     * 等待开会倒计时状态
     */
    public boolean isMeetingWaitToStart() {
        if(isMeetingEnd()) {
            return false;
        }

        // Does not check the start time, so this method and isMeetingStarting can both return true
        // at once.
        return  0L < meetingReserveStartTime;
    }

    /**
     * 当前会议是否结束
     */
    public boolean isMeetingEnd() {
        return 0L < meetingEndTime;
    }

    /**
     * 会议已开始, 或距预约开始时间不足一天时, 才能进入会议界面;
     */
    public boolean isReserveMeetingCanEnter() {
        // A running meeting can always be entered, whatever its reserve time.
        if (isMeetingStarting()) {
            return true;
        }

        long current = DateTimeUtil.getCurrentTimeWithOffset();
        // 86400000 ms is one day. With a reserve start of 100,000,000, entry opens at 13,600,000.
        // A reserve start of 0 gives a negative threshold, so the check passes at any time.
        long canEnterTime = meetingReserveStartTime - 86400000L;
        if (canEnterTime <= current) {
            return true;
        }

        return false;
    }


    /**
     *
     * @return 是否为预约状态
     */
    public boolean isReserveType(){
        // Both times must be positive; a single positive reserve time does not make the meeting
        // reserved.
        if(0L < meetingReserveStartTime && 0L < meetingReserveEndTime) {
            return true;
        }

        return false;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Builder has no end time or cancel flag, so built messages keep meetingEndTime at -1 and
     * cancel at false.
     */
    public static class Builder extends TemplateMessageBuilder<Builder>{

        private String meetingType;

        private String   meetingNum;

        private long meetingStartTime;

        /**
         * 所 预约 时间
         */
        private long meetingReserveStartTime;

        private long meetingReserveEndTime;

        private String meetingId;

        private String    meetingName;

        public Builder setMeetingType(String meetingType) {
            this.meetingType = meetingType;
            return this;
        }
        public Builder setMeetingNum(String meetingNum) {
            this.meetingNum = meetingNum;
            return this;
        }

        public Builder setMeetingStartTime(long meetingStartTime) {
            this.meetingStartTime = meetingStartTime;
            return this;
        }

        public Builder setMeetingReserveStartTime(long meetingReserveStartTime) {
            this.meetingReserveStartTime = meetingReserveStartTime;
            return this;
        }
        public Builder setMeetingReserveEndTime(long meetingReserveEndTime) {
            this.meetingReserveEndTime = meetingReserveEndTime;
            return this;
        }

        public Builder setMeetingId(String meetingId) {
            this.meetingId = meetingId;
            return this;
        }
        public Builder setMeetingName(String meetingName) {
            this.meetingName = meetingName;
            return this;
        }

        @Override
        protected BodyType getBodyType() {
            return BodyType.TemplateMeeting;
        }
        /**
         * The superclass fields are filled first, then the meeting fields are copied over as they
         * stand, including nulls and zeros.
         */
        public void populate(MeetingTemplateMessage meetingTemplateMessage) {
            super.populate(meetingTemplateMessage);
            meetingTemplateMessage.meetingId = meetingId;
            meetingTemplateMessage.meetingNum = meetingNum;
            meetingTemplateMessage.meetingName = meetingName;
            meetingTemplateMessage.meetingType = meetingType;
            meetingTemplateMessage.meetingStartTime = meetingStartTime;
            meetingTemplateMessage.meetingReserveStartTime = meetingReserveStartTime;
            meetingTemplateMessage.meetingReserveEndTime = meetingReserveEndTime;
        }

        public MeetingTemplateMessage build() {
            MeetingTemplateMessage templateMessage = new MeetingTemplateMessage();

            populate(templateMessage);
            return templateMessage;
        }
    }


    /**
     * Returns two single-cell lines: the meeting name, then the meeting number. The placeholder
     * names match the keys that meetingTemplateDataList sets.
     */
    public static List<List<TemplateContent>> meetingTemplateContents() {
        TemplateContent meetingNameContent = new TemplateContent();
        meetingNameContent.align = "left";
        meetingNameContent.content = "{{meetingName.DATA}}";

        TemplateContent meetingTimeContent = new TemplateContent();
        meetingTimeContent.align = "left";
        meetingTimeContent.content = "会议号: {{meetingNo.DATA}}";

        TemplateContent meetingStatusContent = new TemplateContent();
        meetingStatusContent.align = "left";
        meetingStatusContent.content = "会议状态: {{meetingStatus.DATA}}";

        List<List<TemplateContent>> templateLines = new ArrayList<>();
        templateLines.add(ListUtils.toList(meetingNameContent));
        templateLines.add(ListUtils.toList(meetingTimeContent));

        return templateLines;
    }

    /**
     * Returns exactly two entries, name then number, keyed to fill the placeholders in
     * meetingTemplateContents; the values are stored unchecked.
     */
    public static List<TemplateMessage.TemplateData> meetingTemplateDataList(String meetingName, String meetingNo) {
        TemplateMessage.TemplateData meetingNameData = new TemplateMessage.TemplateData();
        meetingNameData.key = "meetingName";
        meetingNameData.value = meetingName;

        TemplateMessage.TemplateData meetingNoData = new TemplateMessage.TemplateData();
        meetingNoData.key = "meetingNo";
        meetingNoData.value = meetingNo;

        List<TemplateMessage.TemplateData> templateDatas = new ArrayList<>();
        templateDatas.add(meetingNameData);
        templateDatas.add(meetingNoData);

        return templateDatas;
    }
}
