package com.prirator.model;

import com.prirator.api.request.DocIntentParams;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * One row of a doc list as the lists show it: a doc, a collected (recent, favorite, trashed) doc or a
 * share. Each kind answers from its own fields; the doc behind the row is {@link #getDoc()}.
 */
public interface DocShower {

    Doc getDoc();

    String getId();

    String getItemId();

    String getDocId();

    String getDocName();

    String getDocType();

    long getDocSize();

    String getFileExtension();

    String getVolumeId();

    String getVolumeType();

    String getParentId();

    String getOwnerCode();

    String getOwnerType();

    String getPath();

    long getCreateTime();

    long getModifyTime();

    long getExpireTime();

    String getUpdaterName();

    /** "favorite" for a favorite row, "" otherwise. */
    String getFlag();

    /** The acl bits the caller holds on the doc. */
    int getAuthority();

    boolean isAccessible();

    Doc.Owner getShareEditor();

    int getDownloadCount();

    /** -1 when downloads are not limited. */
    int getRestDownloadTimes();

    /** The user the row is shown to (the screens set it from their request). */
    String getUserId();

    void setUserId(String userId);

    default String getOwnerId() {
        return getDoc().owner.id;
    }

    default String getItemType() {
        return getDocType();
    }

    /** The volume it lies in, as the recent list names it. */
    default String getOrgId() {
        return getVolumeId();
    }

    default String getName() {
        return getDocName();
    }

    default String getType() {
        return getDocType();
    }

    default String getOrgCode() {
        return getOwnerCode();
    }

    default void setOrgCode(String orgCode) {
        getDoc().ownerCode = orgCode;
    }

    default String getDisplayName() {
        return getDocName();
    }

    default String getMd5() {
        return getDoc().md5;
    }

    default long getFileSize() {
        return getDocSize();
    }

    default String getDistPath() {
        return com.prirator.docops.DocUtilsKt.getDistPath(this);
    }

    default Doc toDoc() {
        return getDoc();
    }

    default String docDisplayName() {
        return getDocName();
    }

    default String getDocDisplayName() {
        return getDocName();
    }

    default String docType() {
        return getDocType();
    }

    default long docSize() {
        return getDocSize();
    }

    default String docFileType() {
        return getFileExtension();
    }

    default String docPath() {
        return getPath();
    }

    default String docVersion() {
        return getDoc().version;
    }

    default String volumeId() {
        return getVolumeId();
    }

    default String volumeType() {
        return getVolumeType();
    }

    default String ownerId() {
        return getDoc().owner.id;
    }

    default int roleType() {
        return getDoc().roleType;
    }

    /** A trashed doc can be put back until it expires. */
    default boolean isReversible() {
        return getExpireTime() > System.currentTimeMillis();
    }

    default DocIntentParams toDocIntentParams() {
        return DocIntentParams.fromDoc(getDoc());
    }

    default ChatPostMessage buildLinkMessage(String sendType, String mediaId) {
        return getDoc().toChatPostMessage("link", mediaId);
    }

    default ChatPostMessage buildFileMessage(String sendType, String mediaId) {
        return getDoc().toChatPostMessage("file", mediaId);
    }
}
