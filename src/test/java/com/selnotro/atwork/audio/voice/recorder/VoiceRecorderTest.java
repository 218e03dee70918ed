/*
 * Exercises VoiceRecorder's playback and recording. During playback Robolectric's
 * ShadowMediaPlayer stands in for the device player, and its media info provider decides which
 * sources can play and for how long. PlayTask logs the start and end callbacks of ChatTask.
 * Playback ends off the test thread, so the end is signalled through a volatile field that the
 * tests poll. Each play test first writes a small clip at the message's audio path, which is the
 * source the third test singles out. Recording is checked through a listener that logs which
 * outcome fired.
 */
package com.selnotro.atwork.audio.voice.recorder;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatContext;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper;
import com.selnotro.atwork.modules.chat.callback.ChatTask;
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A voice message plays through the recorder (its clip, then the end sound); a recording shorter than a second is dropped. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects the callbacks in order. ended is volatile because onMessageReady can run on another
     * thread while waitFor polls it.
     */
    private static class PlayTask implements ChatTask {
        final List<String> events = new ArrayList<>();
        volatile ChatContext ended;

        @Override
        public void start() {
            events.add("start");
        }

        @Override
        public void onMessageReady(ChatContext chatContext) {
            events.add("end");
            ended = chatContext;
        }
    }

    /**
     * Writes a three-byte clip where VoiceChatMessage expects the audio for this delivery id. Its
     * content is never decoded, because the shadow player supplies the media info.
     */
    private VoiceChatMessage voiceWithClip(String deliveryId) {
        VoiceChatMessage voice = new VoiceChatMessage();
        voice.deliveryId = deliveryId;
        StreamWrapper.writeBytes(VoiceChatMessage.getAudioPath(context, deliveryId), new byte[]{1, 2, 3});
        return voice;
    }

    @Test
    public void aVoiceMessagePlaysItsClipThenTheEndSoundAndReportsTheEnd() throws Exception {
        // Every source reports a 500 ms duration, so both the clip and the end sound can play to
        // completion.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        VoiceChatMessage voice = voiceWithClip("voice-1");
        PlayTask task = new PlayTask();

        VoiceRecorder.playVoice(context, voice, task);
        waitFor(() -> null != task.ended, Duration.ofMillis(100));

        assertSame(voice, task.ended);
        // start must come before end, and exactly one of each is logged.
        assertEquals(List.of("start", "end"), task.events);
        // After playback the played message remains as VoiceRecorder's static voiceContext.
        assertSame(voice, VoiceRecorder.voiceContext);
    }

    @Test
    public void aVoiceWhoseClipCannotBeReadEndsInsteadOfWaitingForever() throws Exception {
        VoiceChatMessage voice = voiceWithClip("voice-3");
        DataSource clip = DataSource.toDataSource(VoiceChatMessage.getAudioPath(context, "voice-3"));
        // The provider returns null only for the clip, which leaves it unreadable to the shadow
        // player, while every other source still gets 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> clip.equals(dataSource) ? null : new ShadowMediaPlayer.MediaInfo(500, 0));
        VoicePlayRequest request = new VoicePlayRequest();
        request.setContext(context);
        request.setVoiceMessage(voice);
        // playing is set by hand, so the test can watch it being cleared when playback gives up.
        voice.playing = true;

        VoiceRecorder.playVoiceMessage(request);
        waitFor(() -> !voice.playing, Duration.ofMillis(100));
    }

    @Test
    public void nothingPlaysWhenTheAudioFocusIsRefused() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The next audio focus request is refused, so playback must not start.
        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        PlayTask task = new PlayTask();

        VoiceRecorder.playVoice(context, voiceWithClip("voice-2"), task);
        // With no event to wait for, the test advances the main looper twenty times by 100 ms,
        // about two simulated seconds, and sleeps briefly in real time so background threads can
        // run, then checks that no callback came.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertTrue(task.events.isEmpty());
    }

    @Test
    public void aRecordingStoppedWithinASecondIsTooShortAndLeavesNoFile() {
        List<String> results = new ArrayList<>();
        VoiceRecorder recorder = new VoiceRecorder();
        recorder.setListener(new VoiceRecorder.RecordListener() {
            @Override
            public void timeout() {
                results.add("timeout");
            }

            @Override
            public void onTooShort() {
                results.add("too short");
            }

            @Override
            public void onFinished(String audioPath, int audioLength) {
                results.add("finished");
            }

            @Override
            public void onSilence() {
                results.add("silence");
            }
        });

        // Stopping right after starting gives a recording well under one second.
        recorder.startRecording();
        recorder.stopRecording();

        assertEquals(List.of("too short"), results);
        // Any .recording file left in filesDir/voice would mean the short take was kept, and a
        // missing directory counts as none.
        File[] left = new File(context.getFilesDir(), "voice").listFiles((dir, name) -> name.endsWith(".recording"));
        assertFalse(null != left && 0 < left.length);
    }
}
