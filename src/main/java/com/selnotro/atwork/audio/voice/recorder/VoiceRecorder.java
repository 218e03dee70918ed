/*
 * Records microphone audio into an AMR-NB file and plays voice messages back through MediaPlayer
 * instances on AsyncTask's serial executor. For recording, the constructor sets up a static
 * MediaRecorder for a fresh id. startRecording starts it along with a timeout thread and a 100 ms
 * sampling timer. stopRecording stops it, encodes the raw file into the final path with
 * StreamWrapper and reports to the RecordListener. For playback, each of the three play methods
 * replaces the static currentRequestId, and each background loop ends once that id no longer
 * matches its own. The static wake lock is taken when playback starts and released when the end
 * tone finishes or a request-based playback is superseded.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.modules.chat.callback.ChatTask;
import com.selnotro.atwork.chat.listener.ChatLoadCallback;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatContext;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.AudioUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.fragment.BaseChatFragment;
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.WakeLockUtils;
import com.w6s.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The recorder, the player map, the request id, the stop flag and the wake lock are static and
 * shared by every instance. Only the file paths, listener, timer and sample lists belong to one
 * instance.
 */
public class VoiceRecorder {

    /**
     * Each new VoiceRecorder replaces this. Null means the recording was stopped, cancelled or
     * failed to start, and the timeout thread and getAmplitude rely on that null check.
     */
    private static MediaRecorder recorder;

    //for play
    private static HashMap<String, MediaPlayer> playersById = new HashMap<>();
    /**
     * Read only by the VoicePlayRequest loop, which restarts its player from the beginning and
     * then clears the flag.
     */
    private static volatile boolean stopRequested = false;
    /**
     * Each playback task compares the id it was started with against this every 300 ms. A mismatch
     * ends that task's loop.
     */
    private static volatile String currentRequestId;

    /**
     * Raw file written by MediaRecorder and sampled for size by the timer. StreamWrapper.encode
     * writes the encoded result to audioPath, which stopRecording then checks for silence.
     */
    private String audioFilePath;
    private String audioPath;

    private RecordListener listener;
    /**
     * Millisecond timestamps from currentTimeMillis. The duration is later truncated to whole
     * seconds.
     */
    long recordStartTime, recordEndTime;

    /**
     * Set by prepareSession to the message being played. The playVoiceMessage(Context, String,
     * ...) overload leaves it unchanged.
     */
    public static ChatContext voiceContext;
    /**
     * Each startRecording replaces this, so a RecordTimeoutThread from an earlier session sees a
     * mismatch and does nothing.
     */
    private static String recordSessionId;
    /**
     * Shared by all instances. Within this class it only runs the amplitude timer.
     */
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    private ScheduledFuture timerFuture;
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * The no-argument Handler takes the looper of the thread that constructs this object, so that
     * thread must have one.
     */
    private Handler uiHandler = new Handler();

    /**
     * Both lists get one entry per 100 ms tick, which gives about ten entries before the timer
     * cancels itself at 1000 ms.
     */
    private List<Double> amplitudes = new ArrayList<>();
    private List<Long> fileSizes = new ArrayList<>();

    private String recordId;


    /**
     * A random id names both the raw and the encoded file, so every instance records to its own
     * files. It also replaces the static recorder.
     */
    public VoiceRecorder() {
        recordId = UUID.randomUUID().toString();

        amplitudes.clear();
        fileSizes.clear();

        final String outputPath = VoiceChatMessage.getAudioRecordingPath(AppContextHolder.getContext(), recordId);
        final String audioPath = VoiceChatMessage.getAudioPath(AppContextHolder.getContext(), recordId);
        setupRecorder(outputPath, audioPath);
    }

    /**
     * MediaRecorder needs this order: source before output format, and format before encoder and
     * output file, all before prepare. 8000 Hz is the sampling rate of AMR narrowband.
     */
    private void setupRecorder(String outputPath, String audioPath) {
        this.audioFilePath = outputPath;
        this.audioPath = audioPath;
        recorder = new MediaRecorder();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(8000);
    }

    /**
     * Checks under the map lock. Paused players report not playing and are not counted.
     */
    public static boolean isAnyPlaying() {
        synchronized (playersById) {
            for (MediaPlayer p: playersById.values()) {
                if (null != p && p.isPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the id is unknown or when isPlaying throws.
     */
    public static boolean isPlayingById(String id) {
        try {
            synchronized (playersById) {
                if (null != playersById.get(id)) {
                    return playersById.get(id).isPlaying();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * The lookup happens under the lock and the pause outside it. A paused player stays in the
     * map, so the VoicePlayRequest overload can resume it with seekTo. The callback fires only
     * when a player was found.
     */
    public static void pausePlayerById(String id, ChatLoadCallback callback) {
        MediaPlayer player;
        synchronized (playersById) {
            player = playersById.get(id);
        }
        if (null != player) {
            player.pause();

            if (null != callback) {
                callback.onLoadFinish();
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    public static void playVoice(final Context context, final ChatContext chatContext, final ChatTask task) {
        // Changing the id before the task is queued makes any running loop exit within about 300
        // ms. Because the executor is serial, this task only starts after the previous one
        // returns.
        currentRequestId = UUID.randomUUID().toString();
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(final String... params) {
                // When focus is refused, nothing plays and the task is never notified.
                boolean result = AudioFocusManager.requestFocus(AppContextHolder.getContext(), true);

                final String filePath = VoiceMessageHelper.readAudio(context, chatContext);
                if (result) {
                    AudioFocusManager.getInstance().applyFocus(context);
                    prepareSession(context, chatContext);
                    if (null != task) {
                        task.start();
                    }
                    // createPlayer only logs failures, so this player may not be playing, and the
                    // loop then ends at once. The end tone still plays.
                    final MediaPlayer player = createPlayer(filePath, -1);

                    //play audio
                    while (player.isPlaying()) {
                        // params[0] is the id captured when the task was queued. If another play
                        // call replaces currentRequestId, the next 300 ms check breaks out of the
                        // loop.
                        String requestId = params[0];
                        if (!currentRequestId.equals(requestId)) {
                            break;
                        }

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The end tone reuses the same player. Release and task.onMessageReady wait
                    // until the tone completes.
                    playEndSound(context, player, mediaPlayer -> {
                        player.reset();
                        player.release();

                        if (null != task) {
                            task.onMessageReady(chatContext);
                        }

                        releaseWakeLock(context);
                    });
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentRequestId);
    }

    @SuppressLint("StaticFieldLeak")
    public static void playVoiceMessage(final Context context, String audioFileId, final ChatLoadCallback callback) {

        currentRequestId = UUID.randomUUID().toString();

        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(final String... params) {
                boolean result = AudioFocusManager.requestFocus(AppContextHolder.getContext(), true);
                // The path comes from FileDownloadManager by file id rather than from a message
                // object.
                final String filePath = FileDownloadManager.getInstance().getFilePath(audioFileId, false);

                if (result) {
                    // This overload takes the wake lock and notifies BaseChatFragment directly
                    // rather than through prepareSession, so voiceContext is not touched.
                    acquireWakeLock(context);
                    AudioFocusManager.getInstance().applyFocus(context);
                    BaseChatFragment.onVoicePlayStart();

                    if (null != callback) {
                        callback.onLoadStart();
                    }

                    final MediaPlayer player = createPlayer(filePath, -1);


                    //play audio
                    while (player.isPlaying()) {
                        String requestId = params[0];
                        if (!currentRequestId.equals(requestId)) {
                            break;
                        }

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    playEndSound(context, player, mediaPlayer -> {
                        player.reset();
                        player.release();
                        if (null != callback) {
                            callback.onLoadFinish();
                        }

                        releaseWakeLock(context);
                    });
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentRequestId);
    }

    /**
     * Returns a play id that can be passed to pausePlayerById, isPlayingById and
     * getPlayerPosition. A paused player is resumed on the calling thread. Otherwise a new
     * background task is queued.
     */
    @SuppressLint("StaticFieldLeak")
    public static String playVoiceMessage(VoicePlayRequest playRequest) {
        ChatLoadCallback callback = playRequest.getCallback();
        int position = playRequest.getPosition();
        VoiceChatMessage message = playRequest.getMessage();

        String playId = message.currentPlayId;
        // Resume path: a stored id whose player is still in the map but not playing is treated as
        // paused. It is sought to the requested position and restarted. currentRequestId is left
        // as it is, so the task already looping over that player keeps watching it.
        if (!StringUtils.isEmpty(playId)) {
            //has player is pause
            MediaPlayer player;
            synchronized (playersById) {
                player = playersById.get(playId);
            }

            if (null != player && !player.isPlaying()) {
                player.seekTo(position);
                player.start();

                if (null != callback) {
                    callback.onLoadStart();
                }
                return playId;
            }
        }

        // New-player path. The fresh id doubles as the request id, so any other running loop is
        // superseded.
        playId = UUID.randomUUID().toString();

        //start a new player
        currentRequestId = playId;
        final String newPlayId = playId;
        Context ctx = playRequest.getContext();
        final boolean playAlone = playRequest.isPlayAlone();
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(final String... params) {
                boolean result = AudioFocusManager.requestFocus(AppContextHolder.getContext(), true);
                final String filePath = VoiceMessageHelper.readAudio(ctx, message);

                if (result) {

                    // For loop play, focus is requested but applyFocus is skipped.
                    if (!playRequest.isLoopPlay()) { // request audio focus for not loop play
                        AudioFocusManager.getInstance().applyFocus(ctx);
                    }
                    prepareSession(ctx, message);
                    // A position of -1 starts from the beginning. Any other value is passed to
                    // seekTo after prepare.
                    MediaPlayer player = createPlayer(filePath, position);
                    // A player that could not start (file missing or unreadable) counts as
                    // complete at once. A paused player is neither playing nor complete, which
                    // keeps the loop below alive; otherwise only natural completion sets this flag.
                    final AtomicBoolean isComplete = new AtomicBoolean(!player.isPlaying());
                    // The completion listener is attached after start, and playEndSound later
                    // replaces it with its own.
                    player.setOnCompletionListener(mp -> isComplete.set(true));
                    // The player is stored under newPlayId so the pause and position helpers can
                    // find it while this task loops.
                    synchronized (playersById) {
                        playersById.put(newPlayId, player);
                    }
                    if (null != callback) {
                        callback.onLoadStart();
                    }

                    //play audio
                    boolean currentPlayMess = false;
                    // The loop ends only when the player has completed, is not playing and no stop
                    // is pending, or when the request id changes.
                    while (stopRequested || player.isPlaying() || !isComplete.get()) {
                        //stop requested: restart playback from the beginning with a new player
                        if (stopRequested) {
                            // The new player is stored under the same id, so callers holding the
                            // play id still reach it. The flag is cleared only after the 500 ms
                            // pause and the replacement, so a request made during that pause is
                            // absorbed by this same restart.
                            player.stop();
                            player.release();
                            try {

                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            player = createPlayer(filePath, -1);
                            isComplete.set(!player.isPlaying());
                            player.setOnCompletionListener(mp -> isComplete.set(true));
                            synchronized (playersById) {
                                playersById.put(newPlayId, player);
                            }
                            stopRequested = false;

                        }

                        // A superseded task skips the end tone and takes the cancel branch below.
                        String requestId = params[0];
                        if (!currentRequestId.equals(requestId)) {
                            currentPlayMess = true;
                            break;
                        }

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // On a natural end, the end tone plays before cleanup. onLoadFinish depends on
                    // message.isPlayAlone, while the next-message broadcast depends on the
                    // request's playAlone flag captured at start.
                    if (!currentPlayMess) {
                        playEndSound(ctx, player, mediaPlayer -> {
                            cleanupPlayer(mediaPlayer);
                            if (message.isPlayAlone && null != callback) {
                                callback.onLoadFinish();
                            }
                            updateUi(false);
                            releaseWakeLock(ctx);
                            if (playAlone) {
                                broadcastPlayNext(message);
                            }
                        });
                    } else {
                        // When superseded, there is no tone and no onLoadFinish. The UI is
                        // refreshed, BaseChatFragment.onVoicePlayCancel is called and the wake
                        // lock is released.
                        cleanupPlayer(player);
                        updateUi(true);
                        releaseWakeLock(ctx);
                    }
                }else  {
                    // When focus is refused, only the message's playing flag is cleared. No
                    // callback runs.
                    message.playing = false;
                }

                return null;
            }

            private void releasePlayer(MediaPlayer player) {
                player.reset();
                player.release();

                message.playing = false;
            }

            // Removing the map entry and clearing currentPlayId makes the next request for this
            // message take the new-player path instead of the resume path.
            private void cleanupPlayer(MediaPlayer player) {
                releasePlayer(player);

                synchronized (playersById) {
                    playersById.remove(newPlayId);
                }
                message.currentPlayId = "";
            }

            private void updateUi(boolean canceled) {
                ChatDetailActivity.refreshUI();
                if (canceled) {
                    stopChatRecordingUi();
                }
            }

            // Sends a local broadcast on the "plaing_next_voice" action with the finished message
            // as an extra, for a receiver to start the next voice message.
            private void broadcastPlayNext(VoiceChatMessage message) {
                Intent intent = new Intent("plaing_next_voice");
                intent.putExtra("stop_playing_voice_content", message);
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentRequestId);

        return playId;
    }

    /**
     * 播放一段播放完成提示音
     */
    private static void playEndSound(Context context ,final MediaPlayer finalPlayer,PlayEndListener listener) {
        try {
            // Opens the playend raw resource as a file descriptor into the app package.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.playend);
            if (finalPlayer.isPlaying()) {
                finalPlayer.stop();
            }
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed. This is why a player that just finished a message can be reused here.
            finalPlayer.reset();
            finalPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            // The descriptor is closed once the data source is set. The player keeps its own
            // reference to it.
            afd.close();
            finalPlayer.prepare();
            finalPlayer.start();
            // This replaces any earlier completion listener, so the caller's cleanup runs when the
            // tone ends. On an IOException the listener is never installed and that work does not
            // run.
            finalPlayer.setOnCompletionListener(listener::onComplete);


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 声音是否静音
     *
     * @param filePath 文件的路径
     * @return true  为静音
     */
    private boolean isSilent(String filePath) {
        // A missing or empty file counts as silent before any samples are looked at.
        File file = new File(filePath);
        if (!file.exists() || 0 == file.length()) {
            return true;
        }

        // An empty amplitude list also counts as silent. A -1.0 error sample from getAmplitude
        // counts as non-zero.
        boolean allSizeAreZero = true;
        for (Double amplitude : amplitudes) {
            if (0 != amplitude) {
                allSizeAreZero = false;
                break;
            }
        }

        if (allSizeAreZero) {
            return true;
        }

        // Returns false as soon as a non-zero size differs from the remembered non-zero size,
        // meaning the file grew. For sizes 0, 6, 6, 12, lastSize becomes 6, stays 6 on the second
        // 6, and 12 differs, so the result is false. For sizes 6, 6, 6 the result is true.
        long lastSize = 0;
        for (Long size : fileSizes) {
            if (0 != size && 0 != lastSize) {
                if(lastSize != size) {
                    return false;
                }
            } else {
                lastSize = size;
            }
        }

        return true;
    }

    /**
     * The amplitude timer and stopRecording call the listener without a null check.
     * RecordTimeoutThread copies it when startRecording runs, so set it first.
     */
    public void setListener(RecordListener recordTankerListener) {
        this.listener = recordTankerListener;
    }

    /**
     * The flag is static and applies to whichever request-based loop checks it next. If none is
     * running, the next such loop restarts its player once on its first pass.
     */
    public static void requestStop() {
        stopRequested = true;
    }

    /**
     * 记录当前播放的消息并保持唤醒
     */
    private static void prepareSession(Context context, ChatContext chatContext) {
        // Records the playing message, keeps the device awake and tells BaseChatFragment that
        // playback started.
        voiceContext = chatContext;
        acquireWakeLock(context);
        BaseChatFragment.onVoicePlayStart();
    }

    @NonNull
    private static MediaPlayer createPlayer(String filePath, int position) {
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioUtils.isSpeakerOn(AppContextHolder.getContext()) ?
            AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);

        // Any failure in setDataSource, prepare, seekTo or start is only logged. The caller then
        // gets an unstarted player and has to check isPlaying.
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            File audioFile = new File(filePath);
            player.setDataSource(Uri.fromFile(audioFile).getPath());
            player.prepare();
            if (-1 != position) {
                player.seekTo(position);
            }

            player.start();

        } catch (Exception e) {
            Log.e("error!", e.getMessage(), e);



        }

        return player;
    }

    /**
     * 重置播放id
     */
    public static void resetRequestId() {
        // Every running loop then sees a mismatch. The first two play methods still play the end
        // tone, and the request-based one cleans up without it.
        currentRequestId = UUID.randomUUID().toString();
    }


    /**
     * 唤醒屏幕亮度
     */
    static void keepWakeLock(Context activity) {
        acquireWakeLock(activity);
    }

    /**
     * 定时器
     */
    private void startAmplitudeTimer() {
        //定时请求录音机最大音量
        if (!scheduler.isShutdown()) { //防止线程池已退出时添加定时器抛出RejectedExecutionException 的异常
            // The first run is after 100 ms, then one every 100 ms. On the tenth run elapsed
            // reaches 1000, the silence check runs once and the timer cancels itself.
            timerFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                int elapsed = 0;

                @Override
                public void run() {
                    elapsed += 100;
                    double y = getAmplitude();
                    File file = new File(audioFilePath);
                    LogUtil.d("record", "record  file size -> " + file.length());

                    amplitudes.add(y);
                    fileSizes.add(file.length());

                    //超过1秒之后，判断是否有声音数据, 无声的情况，反馈给客户端
                    if (1000 <= elapsed) {
                        if (isSilent(audioFilePath)) {
                            // Runs on a scheduler thread, not the UI thread.
                            listener.onSilence();
                        }

                        cancelTimer();
                    }
                }
            }, 100, 100, TimeUnit.MILLISECONDS);    //delay 与 period都为毫秒
        }
    }

    private static void releaseWakeLock(Context context) {
        // Clearing the field lets the next acquire start from null.
        WakeLockUtils.release(wakeLock);
        wakeLock = null;
    }

    private static void acquireWakeLock(Context context) {
        // Stores whatever WakeLockUtils.acquire returns, given the current lock.
        wakeLock = WakeLockUtils.acquire(context,wakeLock);

    }

    /**
     * 删除中间文件
     */
    private void deleteTempFile() {
        // Deletes only the raw recording file. The encoded file at audioPath is left alone.
        File tempFile = new File(audioFilePath);
        if (tempFile.exists()) {
            LogUtil.d("Audio", "temp file delete");
            tempFile.delete();
        }
    }


    private static void stopChatRecordingUi() {
        BaseChatFragment.onVoicePlayCancel();
    }

    /**
     * getMaxAmplitude returns the peak since its previous call, so each 100 ms tick gets that
     * interval's peak. The result is scaled by 2700.0, so a peak of 5400 gives 2.0. Returns -1.0
     * when there is no recorder or the call throws.
     */
    public static synchronized double getAmplitude() {
        if (recorder != null) {
            try {
                return (recorder.getMaxAmplitude() / 2700.0);
            } catch (Exception e) {
                //ignore and return error
            }
        }

        return -1.0;
    }

    /**
     * Returns 0 when the id is unknown or the call throws.
     */
    public static int getPlayerPosition(String id) {
        try {
            synchronized (playersById) {
                if (null != playersById.get(id)) {
                    return playersById.get(id).getCurrentPosition();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * An inner class, so stopRecording acts on the instance that started it.
     */
    public class RecordTimeoutThread extends Thread {
        private RecordListener listener;
        private String sessionId;

        public RecordTimeoutThread(RecordListener listener, String sessionId) {
            this.listener = listener;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {

            try {
                // After 55 s the listener gets timeout(). After 5 s more, recording is stopped,
                // making 60 s in total, which matches the duration cap in stopRecording.
                Thread.sleep(55000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A null recorder means the recording was stopped, cancelled or failed to start.
            if (null == recorder) { //已经手动停止
                return;
            }

            if (!sessionId.equals(recordSessionId)) {
                return;
            }
            if (null != listener) {
                listener.timeout();
            }

            //等待下面的逻辑按钮禁止
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //防止手动点击了
            if (null == recorder) { //已经手动停止

                return;
            }
            // Runs on this thread, so the callbacks made by stopRecording arrive here.
            stopRecording();

        }
    }


    //============ for record ==============


    public void startRecording() {
        // Once stopped, the static recorder is null, so a new instance is needed for another
        // recording.
        if (null == recorder) {
            return;
        }
        recordStartTime = System.currentTimeMillis();
        try {
            LogUtil.d("Audio", "prepare");
            recorder.prepare();
            LogUtil.d("Audio", "start");
            recorder.start();
        } catch (RuntimeException e) {
            if (null != recorder) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (IOException e) {
            if (null != recorder) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }

        //添加最长录音时间的定时器
        recordSessionId = UUID.randomUUID().toString();
        // The listener is captured now, so a later setListener call does not reach this thread.
        RecordTimeoutThread thread = new RecordTimeoutThread(this.listener, recordSessionId);
        thread.start();

        //开启监听声音大小以及是否是静音的定时器
        try {
            startAmplitudeTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        // The timer is cancelled first so no sampling happens while the recorder stops.
        cancelTimer();
        try {
            if (null != recorder) {
                recorder.setOnErrorListener(null);
                // MediaRecorder.stop throws a RuntimeException if no valid audio was captured. The
                // catch still releases the recorder.
                recorder.stop();
                recorder.release();
                recorder = null;
            }

        } catch (Exception e) {
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
        }finally {
            //处理录音中文件编码
            StreamWrapper.encode(audioFilePath, audioPath);
        }

        recordEndTime = System.currentTimeMillis();
        // Truncation to whole seconds: 999 ms gives 0 and counts as too short, while 1999 ms gives
        // 1 and is accepted.
        int duration = (int) ((recordEndTime - recordStartTime) / 1000);

        if (1 > duration) {
            deleteTempFile();
            listener.onTooShort();
        } else {
            if (60 < duration) {
                duration = 60;
            }

            // The file check uses the encoded file, but the samples come only from the first
            // second of recording. Silent recordings get no callback here.
            if (isSilent(audioPath)) {
                //无声音，不回调
            } else {
                // The first argument is the record id. VoiceChatMessage's path helpers derive both
                // files from it.
                listener.onFinished(recordId, duration);
            }
        }
    }

    public void cancelTimer() {
        if (null != timerFuture) {
            // Passing true interrupts the task if it is running. The timer also calls this from
            // inside its own run.
            timerFuture.cancel(true);
        }
    }

    /**
     * Discards the recording without encoding it and without any listener callback.
     */
    public void cancelRecording() {
        deleteTempFile();
        cancelTimer();
        try {
            if (null != recorder) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
        }
    }



    /**
     * Callbacks can arrive on the scheduler thread (onSilence), on the timeout thread, or on
     * whichever thread calls stopRecording.
     */
    public interface RecordListener {

        void timeout();

        void onTooShort();

        void onFinished(String audioPath, int audioLength);

        void onSilence();
    }

    /**
     * Receives the player whose end tone finished, so it can be reset and released.
     */
    interface PlayEndListener {
        void onComplete(MediaPlayer player);
    }
}
