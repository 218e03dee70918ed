/*
 * Builds the notice a client sends when a received file has been downloaded, and turns it into the
 * chat body the server expects. A caller starts from newBuilder(), sets the file, sender and
 * recipient fields, and calls build(), which stamps a fresh random delivery id and the current
 * time on the message. getChatBody later copies the fields into a map under snake_case keys.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The notice a file's receiver sends its sender: the file (by name and size) was downloaded. */
public class UserFileDownloadNotifyMessage extends NotifyPostMessage {

    public enum Operation {
        FILE_DOWNLOAD_SUCCESS
    }

    /**
     * Defaults to the only constant, so a message built without setOperation still has an
     * operation for getChatBody.
     */
    public Operation mOperation = Operation.FILE_DOWNLOAD_SUCCESS;

    public String name = "";

    public long size;

    public String myName;

    public String myAvatar;

    public String orgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        // The enum is sent by its constant name, so the body carries "FILE_DOWNLOAD_SUCCESS";
        // renaming the constant changes what is sent.
        body.put("operation", mOperation.name());
        body.put("name", name);
        // The long is boxed into the map as a Long, not converted to text.
        body.put("size", size);
        body.put("my_name", myName);
        body.put("my_avatar", myAvatar);
        body.put("org_id", orgId);
        return body;
    }

    public static class Builder {
        /**
         * Each Builder owns one message object; calling build() twice returns that same object,
         * with its delivery id and time replaced.
         */
        private final UserFileDownloadNotifyMessage message = new UserFileDownloadNotifyMessage();

        public Builder setOperation(Operation operation) {
            message.mOperation = operation;
            return this;
        }

        public Builder setName(String name) {
            message.name = name;
            return this;
        }

        public Builder setSize(long size) {
            message.size = size;
            return this;
        }

        public Builder setFromDomain(String fromDomain) {
            message.mFromDomain = fromDomain;
            return this;
        }

        public Builder setMyName(String myName) {
            message.myName = myName;
            return this;
        }

        public Builder setMyAvatar(String myAvatar) {
            message.myAvatar = myAvatar;
            return this;
        }

        public Builder setOrgId(String orgId) {
            message.orgId = orgId;
            return this;
        }

        public Builder setTo(String to) {
            message.to = to;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            message.mToType = toType;
            return this;
        }

        public UserFileDownloadNotifyMessage build() {
            // The id and time are set only here, so a message has neither until build() runs.
            message.deliveryId = UUID.randomUUID().toString();
            message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
            return message;
        }
    }
}
