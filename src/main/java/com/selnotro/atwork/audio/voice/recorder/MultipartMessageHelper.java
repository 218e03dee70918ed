/*
 * Loads, caches, builds and uploads multipart chat messages. Their child messages live in a JSON
 * file under the multipart directory, named by file id or, failing that, by delivery id.
 * loadMessages reads that file, downloading it first when absent, then parses the children, links
 * them to their parent and sorts them. prepareInBackground and uploadMultipart both run
 * buildMultipartMessage, which fills participants, title, sender names, summary text and the
 * watermark flag, and then write the children to the same cache path; uploadMultipart also uploads
 * that file. Background work runs in AsyncTasks, with results delivered on the main thread;
 * onStart alone runs on the caller's thread.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.request.DownloadRequestBuilder;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.chat.upload.ChatMultipartUploadCallback;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatEnvironment;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtil;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper;
import com.selnotro.atwork.infrastructure.utils.cdn.CdnUrlBuilder;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ShowNameResolver;
import com.selnotro.atwork.utils.watermark.WatermarkUtils;
import com.w6s.AppContextHolder;
import common.thread.pool.AppExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MultipartMessageHelper {
    /**
     * Callback order from loadMessages: onStart at once, onProgress only when the file must be
     * downloaded, then onLoaded or onError.
     */
    public interface MultipartLoadCallback {
        void onStart();

        void onProgress();

        void onLoaded(List<ChatPostMessage> messages);

        void onError();
    }

    public interface MultipartReadyCallback {
        void onReady(MultipartChatMessage multipartChatMessage);
    }

    public interface MultipartUploadCallback {
        void onSuccess(MultipartChatMessage multipartChatMessage);

        void onFailure(int code, String error);
    }

    /**
     * Linear scan that returns the first item whose id equals the given id, or null when none
     * matches. Each item's getId must be non-null.
     */
    public static ShowListItem findItemById(List<? extends ShowListItem> items, String id) {
        for (ShowListItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadMessages(final Context context, final MultipartChatMessage message, final MultipartLoadCallback callback) {
        callback.onStart();
        new AsyncTask<Void, Void, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(Void[] voids) {

                // An existing cache file is parsed directly. Otherwise a download is attempted; a
                // missing file id or a failed download returns null, which onPostExecute turns
                // into onError.
                String cachePath = getCachePath(message);

                if (!FileUtil.isFileExist(cachePath)) {
                    if (StringUtil.isEmpty(message.mFileId)) {
                        return null;
                    } else {
                        publishProgress();
                        // The download URL is the media download URL template formatted with the
                        // file id and the login user's access token, then passed through
                        // applyCdnAuth. The file is written to the cache path, with
                        // DOWNLOAD_ENCRYPT as the encrypt flag.
                        String url = String.format(UrlConstantManager.getInstance().getMediaDownloadUrl(true), message.mFileId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));

                        if (!MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadRequestBuilder.Companion.create().setDownloadId(UUID.randomUUID().toString()).setDownloadUrl(CdnUrlBuilder.applyCdnAuth(url)).setDownloadPath(cachePath).setEncrypt(AtworkConfig.DOWNLOAD_ENCRYPT)).isSuccess()) {
                            return null;
                        }

                    }
                }

                // Children are parsed from the file, linked to the parent, and sorted by their
                // natural order before being returned.
                String content = new String(StreamWrapper.readBytes(cachePath));
                List<ChatPostMessage> chatPostMessages = ChatMessageParser.parse(context, content);
                MultipartMessageHelper.bindParentMessage(chatPostMessages, message);

                Collections.sort(chatPostMessages);
                return chatPostMessages;
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                // A null or empty list counts as failure. On success, the parsed list also
                // replaces the parent's mMsgList before the callback runs.
                if (!ListUtils.isEmpty(chatPostMessages)) {
                    message.mMsgList = chatPostMessages;
                    callback.onLoaded(chatPostMessages);
                } else {
                    callback.onError();
                }
            }

            @Override
            protected void onProgressUpdate(Void... voids) {
                callback.onProgress();
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    @NonNull
    private static String getLocalFilePath(MultipartChatMessage multipart) {
        return AppStorageConfig.getInstance().getMultipartDir(AppContextHolder.getContext()) + multipart.mFileId;
    }

    /**
     * The path is the multipart directory plus mFileId when that is set, otherwise plus
     * deliveryId, so a message with no file id yet is cached under its delivery id.
     */
    public static String getCachePath(MultipartChatMessage multipart) {
        if (!StringUtil.isEmpty(multipart.mFileId)) {
            return getLocalFilePath(multipart);
        } else {
            return AppStorageConfig.getInstance().getMultipartDir(AppContextHolder.getContext()) + multipart.deliveryId;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void updateFileStatus(final Context context, final MultipartChatMessage multipart, final FileTransferChatMessage message) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (ChatPostMessage chatPostMessage : multipart.mMsgList) {
                    if (chatPostMessage.equals(message)) {
                        FileTransferChatMessage fileMessage = (FileTransferChatMessage) chatPostMessage;
                        fileMessage.fileStatus = message.fileStatus;
                        break;
                    }
                }

                String content = ChatMessageParser.toJsonString(multipart.mMsgList);
                StreamWrapper.writeBytes(getCachePath(multipart), content.getBytes());
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public static void prepareInBackground(final Context context, final MultipartChatMessage multipart, final Session session, final MultipartReadyCallback callback) {
        new AsyncTask<Void, Void, MultipartChatMessage>() {
            @Override
            protected MultipartChatMessage doInBackground(Void... voids) {
                MultipartChatMessage multipartChatMessage = buildMultipartMessage(context, multipart, session);
                // The cache path is computed after building, so with no file id the file lands
                // under the delivery id.
                String content = ChatMessageParser.toJsonString(multipartChatMessage.mMsgList);
                StreamWrapper.writeBytes(getCachePath(multipartChatMessage), content.getBytes());
                return multipartChatMessage;
            }

            @Override
            protected void onPostExecute(MultipartChatMessage multipartChatMessage) {
                callback.onReady(multipartChatMessage);
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Requires a non-empty mMsgList, because the watermark identifier comes from the first child
     * before fillSenderInfo sorts the list. For an internal discussion, the org code and the
     * internal flag are set first, because fillSenderInfo reads them when resolving names. Mutates
     * and returns the same multipart object.
     */
    public static MultipartChatMessage buildMultipartMessage(Context context, MultipartChatMessage multipart, Session session) {
        List<ChatPostMessage> messages = multipart.mMsgList;

        String watermark = ChatEmojiUtil.getSessionInfo(messages.get(0)).identifier;
        if (SessionType.Discussion == session.type) {
            Discussion discussion = DiscussionManager.getInstance().findDiscussion(AppContextHolder.getContext(), session.identifier);
            if (null != discussion && discussion.isInternal()) {
                multipart.mSourceOrgCode = discussion.getOrgCode();
                multipart.mIsFromInternalDiscussion = true;
            }
        }

        // Order matters: buildContent reads the names filled by fillSenderInfo and relies on the
        // sorted order it leaves.
        fillParticipators(context, session, multipart);
        fillSenderInfo(multipart, messages);
        buildContent(multipart, messages);
        fillWatermark(multipart, watermark, session);

        return multipart;
    }

    /**
     * Each child gets the parent reference, and its media is appended to the parent's medias list.
     * MULTIPART children get the MULTIPART environment. FAVORITE children get FAVORITE, and file
     * messages among them get expiredTime -1. Any other multipart type leaves the environment
     * unchanged.
     */
    private static void bindParentMessage(List<ChatPostMessage> messages, MultipartChatMessage parent) {
        for (ChatPostMessage chatPostMessage : messages) {
            chatPostMessage.parentMultipartChatMessage = parent;
            if (chatPostMessage instanceof HasMediaChatPostMessage) {
                HasMediaChatPostMessage mediaMessage = (HasMediaChatPostMessage) chatPostMessage;
                List medias = Arrays.asList(mediaMessage.getMedias());
                if (!ListUtils.isEmpty(medias)) {
                    chatPostMessage.parentMultipartChatMessage.medias.addAll(medias);
                }
            }
            switch (chatPostMessage.parentMultipartChatMessage.multipartType) {
                case MULTIPART:
                    chatPostMessage.chatEnvironment = ChatEnvironment.MULTIPART;
                    break;
                case FAVORITE:
                    chatPostMessage.chatEnvironment = ChatEnvironment.FAVORITE;
                    if (chatPostMessage instanceof FileTransferChatMessage) {
                        FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
                        fileTransferChatMessage.expiredTime = -1;
                    }
                    break;
            }
        }
    }

    /**
     * Builds and caches the message on a worker thread. The upload of the cache file then starts
     * from the main thread, with checksum off and keyed by the delivery id.
     */
    public static void uploadMultipart(final Context context, final MultipartChatMessage multipart, final Session session, final MultipartUploadCallback callback) {
        new AsyncTask<Void, Void, MultipartChatMessage>() {
            @Override
            protected MultipartChatMessage doInBackground(Void... voids) {
                MultipartChatMessage multipartChatMessage = buildMultipartMessage(AppContextHolder.getContext(), multipart, session);
                String content = ChatMessageParser.toJsonString(multipartChatMessage.mMsgList);
                StreamWrapper.writeBytes(getCachePath(multipartChatMessage), content.getBytes());
                return multipartChatMessage;
            }

            @Override
            protected void onPostExecute(MultipartChatMessage multipartChatMessage) {
                String cachePath = getCachePath(multipartChatMessage);
                HttpRequestBuilder httpRequestBuilder = HttpRequestBuilder.create()
                        .setType(MediaCenterNetManager.UPLOAD_TYPE_FILE)
                        .setMsgId(multipartChatMessage.deliveryId)
                        .setFilePath(cachePath)
                        .setNeedCheckSum(false);

                MediaCenterNetManager.uploadFile(context, httpRequestBuilder);
                // Registers a ChatMultipartUploadCallback only when no listener of
                // UploadType.VOICE exists for this delivery id, so repeated calls do not add a
                // second listener.
                if (null == MediaCenterNetManager.getMediaUploadListener(multipartChatMessage.deliveryId, MediaCenterNetManager.UploadType.VOICE)) {
                    MediaCenterNetManager.addMediaUploadListener(new ChatMultipartUploadCallback(multipartChatMessage, callback));
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Builds a summary of up to four lines, each of the form name:title, using the discussion name
     * when present and mMyName otherwise. Lines are separated by newlines, with none after the
     * last. With five messages, i runs from 0 to 3, and the break at i == 3 comes before the
     * newline is added, giving four lines. With two messages, both lines appear and there is no
     * trailing newline.
     */
    private static void buildContent(MultipartChatMessage multipart, List<ChatPostMessage> messages) {
        StringBuilder contentBuilder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            String tag = messages.get(i).mMyNameInDiscussion;
            if (StringUtil.isEmpty(tag)) {
                tag = messages.get(i).mMyName;
            }
            contentBuilder.append(tag).append(":").append(messages.get(i).getSessionShowTitle());
            if ((3 == i)) {
                break;
            }
            if (i != messages.size() - 1) {
                contentBuilder.append("\n");

            }
        }

        multipart.mContent = contentBuilder.toString();
    }

    /**
     * Formats the first and last delivery times as yyyy-MM-dd, taking the list as already sorted.
     * One message, or both ends on the same day, gives a single date; different days give start ~
     * end; an empty or null list gives an empty string.
     */
    public static String buildDateRange(List<ChatPostMessage> messages) {
        String output;

        if (!ListUtils.isEmpty(messages)) {
            String start = DateTimeUtil.format(messages.get(0).deliveryTime, "yyyy-MM-dd");
            if (1 == messages.size()) {
                output = start;
            } else {
                String end = DateTimeUtil.format(messages.get(messages.size() - 1).deliveryTime,
                        "yyyy-MM-dd");
                if (start.equalsIgnoreCase(end)) {
                    output = start;
                } else {
                    output = start + " ~ " + end;
                }
            }
        } else {
            output = "";
        }

        return output;
    }

    /**
     * Sorts the list in place, which also reorders multipart.mMsgList because it is the same list
     * object. Display items are then resolved for all sender ids, duplicates included. The org
     * code is passed only for internal discussions and is null otherwise.
     */
    private static void fillSenderInfo(MultipartChatMessage multipart, List<ChatPostMessage> messages) {
        Collections.sort(messages);
        final String orgCode = multipart.mIsFromInternalDiscussion ? multipart.mSourceOrgCode : null;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            PostTypeMessage message = messages.get(i);
            ids.add(message.from);
        }

        List<ShowListItem> items = ShowNameResolver.getShowListItems(orgCode, ids);

        for (ChatPostMessage postMessage : messages) {
            ShowListItem item = findItemById(items, postMessage.from);
            // A found item always sets the avatar, but replaces a name only with a non-empty
            // title. The discussion-specific name is set only for internal discussions. Senders
            // with no item keep their existing names.
            if (null != item) {
                String title = item.getParticipantTitle();
                if (!StringUtil.isEmpty(title)) {
                    postMessage.mMyName = title;
                }

                postMessage.mMyAvatar = item.getAvatar();

                if (multipart.mIsFromInternalDiscussion) {
                    title = item.getTitle();
                    if (!StringUtil.isEmpty(title)) {
                        postMessage.mMyNameInDiscussion = title;
                    }
                }
            }

            // Text messages are reformatted whether or not a sender item was found.
            if (postMessage instanceof TextChatMessage) {
                TextChatMessage chatMessage = (TextChatMessage) postMessage;
                chatMessage.text = TextMessageContentFormatter.format(chatMessage);
            }
        }
    }

    /**
     * A discussion lists only the session name; every other session type lists the login user's
     * name, then the session name. Both branches replace any previous list, and the title is
     * rebuilt from the new one.
     */
    private static void fillParticipators(Context context, Session session, MultipartChatMessage multipart) {
        if (SessionType.Discussion == session.type) {
            multipart.mParticipators = new ArrayList<>();
            multipart.mParticipators.add(session.name);
        } else {
            multipart.mParticipators = new ArrayList<>();
            multipart.mParticipators.add(LoginUserInfo.getInstance().getLoginUserName(context));
            multipart.mParticipators.add(session.name);
        }
        multipart.mTitle = buildTitle(multipart);
    }

    /**
     * One participant uses the single-name title string; two or more use the two-name string with
     * the first two entries. An empty or null list returns the current mTitle unchanged.
     */
    public static String buildTitle(MultipartChatMessage multipart) {
        String output;
        if (!ListUtils.isEmpty(multipart.mParticipators)) {
            if (1 == multipart.mParticipators.size()) {
                output = LoginUserLoader.getString(R.string.multipart_title_show_one, multipart.mParticipators.get(0));
            } else {
                output = LoginUserLoader.getString(R.string.multipart_title_show_two, multipart.mParticipators.get(0), multipart.mParticipators.get(1));
            }
        } else {
            output = multipart.mTitle;
        }

        return output;
    }

    /**
     * Watermark visibility is decided from the first child's session identifier, taken before
     * sorting, together with the session type.
     */
    private static void fillWatermark(MultipartChatMessage multipart, String watermark, Session session) {
        multipart.mWatermarkEnable = WatermarkUtils.isWatermarkVisible(watermark, session.type);
    }
}
