/*
 * Models a template-based chat message and converts it to and from its JSON body. getChatBody
 * writes the scalar fields by hand and the content, data and action lists as Gson trees.
 * parseChatBody reads the same keys back, matching the template type by name and rebuilding each
 * list through a Gson round trip. A body without one of the lists leaves that list as it was.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message drawn from a template: lines of contents whose {{key.DATA}} parts are filled from its
 * data list, and the actions it offers.
 */
public class TemplateMessage extends ChatPostMessage {

    public static class TemplateData implements Serializable {
        @Expose
        @SerializedName("key")
        public String key;

        @Expose
        @SerializedName("value")
        public String value;

        /** How the value shows in the filled text: colour "#RRGGBB", size in dp, style ("bold" or "normal"). */
        @Expose
        @SerializedName("color")
        public String color;

        @Expose
        @SerializedName("font_size")
        public String fontSize;

        @Expose
        @SerializedName("text_style")
        public String textStyle;
    }

    /** One piece of a template line: its text, with {{key.DATA}} filled from the data list. */
    public static class TemplateContent implements Serializable {
        @Expose
        @SerializedName("align")
        public String align;

        @Expose
        @SerializedName("content")
        public String content;
    }

    public static class TemplateAction implements Serializable {
        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("value")
        public String value;

        /** What the action does, such as "meeting_enter" or "meeting_view". */
        @Expose
        @SerializedName("property")
        public String property;

        /** The action's text colour, as "#RRGGBB". */
        @Expose
        @SerializedName("color")
        public String color;
    }

    @Expose
    public String title;

    @Expose
    public String summary;

    @Expose
    public TemplateType templateType;

    @Expose
    public String ringtone;

    @Expose
    public String senderName;

    @Expose
    public String senderAvatar;

    @Expose
    public String discussionId;

    /**
     * The outer list holds the template's lines and each inner list the pieces of one line;
     * parseChatBody replaces the whole list rather than merging into it.
     */
    @Expose
    public List<List<TemplateContent>> templateContents = new ArrayList<>();

    @Expose
    public List<TemplateData> templateDatas = new ArrayList<>();

    @Expose
    public List<TemplateAction> templateActions = new ArrayList<>();

    /** The template's data (templateDatas), as the meeting cards read it. */
    public List<TemplateData> getTemplateDataList() {
        // Returns the field itself, not a copy, so changes made through it change the message.
        return templateDatas;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEMPLATE;
    }

    @Override
    public String getSearchAbleString() {
        // Never returns null: a missing title becomes an empty string.
        return null == title ? "" : title;
    }

    @Override
    public String getSessionShowTitle() {
        // Falls back to the title when the summary is null or empty. With summary "" and title
        // "Weekly" it returns "Weekly"; with both null it returns "".
        return null == summary || summary.isEmpty() ? getSearchAbleString() : summary;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // Built on a fresh map, so the body holds exactly the keys set below.
        Map<String, Object> body = new HashMap<>();
        Gson gson = new Gson();
        // A message with no body type goes out as TemplateMeeting.
        body.put(BODY_TYPE, null == mBodyType ? BodyType.TemplateMeeting.name() : mBodyType.name());
        body.put("title", title);
        body.put("summary", summary);
        body.put("template_type", null == templateType ? null : templateType.name());
        body.put("ringtone", ringtone);
        // toJsonTree stores each list as a Gson JsonElement tree rather than plain maps. The field
        // names come from the nested classes' SerializedName annotations.
        body.put("contents", gson.toJsonTree(templateContents));
        body.put("data", gson.toJsonTree(templateDatas));
        body.put("actions", gson.toJsonTree(templateActions));
        return body;
    }

    @Override
    protected void parseChatBody(Map<String, Object> body) {
        super.parseChatBody(body);
        // Stops after the inherited parsing when the body is missing or not a map, leaving the
        // template fields unset.
        if (!(body.get(BODY) instanceof Map)) {
            return;
        }
        Map<String, Object> chatBody = (Map<String, Object>) body.get(BODY);
        initChatTypeMessageValue(chatBody);
        title = getString(chatBody, "title");
        summary = getString(chatBody, "summary");
        ringtone = getString(chatBody, "ringtone");
        String type = getString(chatBody, "template_type");
        // The match ignores case, so "meeting" selects MEETING; a null or unknown type leaves
        // templateType as it was.
        for (TemplateType each : TemplateType.values()) {
            if (each.name().equalsIgnoreCase(type)) {
                templateType = each;
            }
        }
        Gson gson = new Gson();
        if (null != chatBody.get("contents")) {
            // The parsed map holds generic maps and lists, so each value is turned back into JSON
            // text and read again with a TypeToken to get a typed list. For example, a data entry
            // {key: "k", value: "v"} becomes a TemplateData with those fields.
            templateContents = gson.fromJson(gson.toJson(chatBody.get("contents")),
                    new TypeToken<List<List<TemplateContent>>>() {
                    }.getType());
        }
        if (null != chatBody.get("data")) {
            templateDatas = gson.fromJson(gson.toJson(chatBody.get("data")), new TypeToken<List<TemplateData>>() {
            }.getType());
        }
        if (null != chatBody.get("actions")) {
            templateActions = gson.fromJson(gson.toJson(chatBody.get("actions")), new TypeToken<List<TemplateAction>>() {
            }.getType());
        }
    }
}
