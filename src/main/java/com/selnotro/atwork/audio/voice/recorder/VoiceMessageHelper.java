/*
 * Makes sure a media message's audio file exists locally and returns a readable local path for it.
 * readAudio computes the audio path from the message key id, downloads synchronously when no file
 * is there, then asks FileDownloadManager for the local path. readAudioAsync does the same on a
 * background executor and hands the path to the callback on the main thread.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MediaChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import common.thread.pool.AppExecutors;

public class VoiceMessageHelper {
    public interface VoiceResultCallback {
        void onResult(String body);
    }


    /**
     * Does nothing when the file already exists. Otherwise the path is recomputed from the key id
     * and the media is downloaded there synchronously, blocking until that call returns. For voice
     * messages, the file's bytes are then loaded into content.
     */
    public static void saveAudio(Context context, MediaChatMessage mediaChatMessage, String filePath) {
        if (!FileUtil.isFileExist(filePath)) {
            filePath = VoiceChatMessage.getAudioPath(context, mediaChatMessage.getKeyId());

            MediaCenterNetManager.syncDownloadFile(mediaChatMessage.getMediaId(), mediaChatMessage.getKeyId(), filePath);

            if (mediaChatMessage instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) mediaChatMessage;
                voiceChatMessage.content = StreamWrapper.readBytes(filePath);
            }
        }
    }


    public static void readAudioAsync(final Context context, final VoiceChatMessage voiceChatMessage, final VoiceResultCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                return readAudio(context, voiceChatMessage);
            }

            @Override
            protected void onPostExecute(String body) {
                callback.onResult(body);
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public static String readAudio(Context context, MediaChatMessage mediaChatMessage) {

        String filePath = VoiceChatMessage.getAudioPath(context, mediaChatMessage.getKeyId());
        saveAudio(context, mediaChatMessage, filePath);

        // The second argument is false. Callers receive the path returned here, not filePath.
        String localPath = FileDownloadManager.getInstance().getLocalPath(filePath, false);

        return localPath;
    }
}
