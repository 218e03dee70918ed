/*
 * Connects a speech SDK to the app's speech-to-text plugin interface, offering live microphone
 * recognition and recognition of recorded audio files. Live recognition uses a recognizer built
 * from NlsClient, and its callbacks go straight to the caller's V2TListener. File recognition
 * uploads the file to get a media id, downloads it as MP3 and starts a native transcription task.
 * That task's events come back through onFileTransEventCallback to the listener kept in a field.
 * Both paths take an access token from the cache or a fresh fetch, and the native engine must be
 * initialized with that token in its user context before file tasks start.
 */
package com.velbevan.voice.aliyun

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeFileTransCallback
import com.alibaba.idst.nui.NativeNui
import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2
import com.selnotro.atwork.infrastructure.model.token.CachedToken
import com.selnotro.atwork.infrastructure.plugin.Plugin
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin.IV2TAli
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener
import com.selnotro.atwork.infrastructure.plugininit.PluginRegistry
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.w6s.AppContextHolder
import com.google.gson.Gson
import vendor.aliyun.nls.auth.AccessToken
import common.thread.pool.AppExecutors
import common.thread.pool.ExecutorHolder
import java.io.File
import java.util.UUID
import unnamed.AsrResponse

class V2TAliPresenter : PluginRegistry(), IV2TAli, INativeFileTransCallback {
    private val tag: String = V2TAliPresenter::class.java.name

    /**
     * Each init call creates a new client and release clears it; while it is null,
     * createRecognizer yields a null recognizer.
     */
    private var nlsClient : NlsClient? = null
    /**
     * Only one live recognizer is kept; creating a new one stops the old one first.
     */
    private var recognizer : SpeechRecognizerWithRecorder? = null

    /**
     * Becomes true only when NativeNui.initialize returns 0; recognizeFile reads it to decide
     * whether to run init.
     */
    private var initialized = false
    /**
     * Used by file transcription only; each recognizeFile call replaces it, and native callbacks
     * report to the listener stored last.
     */
    private var listener : V2TListener? = null

    /**
     * Ids of the file tasks started for the latest file; startFileTasks clears and refills it
     * while holding its lock.
     */
    private val taskIds = ArrayList<String>()

    /**
     * Number of transcription tasks started for each file.
     */
    private val taskCount = 1




    /**
     * 预热
     */
    private fun warmUpToken() {
        // Fetching in the background fills the token cache, so later resolveToken calls can return
        // it without a network request.
        val runnable = Runnable {
            ///提前拉取Token
            resolveToken()
        }
        AppExecutors.getExecutor().execute(runnable)
    }


    /**
     * 创建语音识别器
     */
    private fun createRecognizer(context: Context, listener: V2TListener) : SpeechRecognizerWithRecorder? {
        // Stop the previous recognizer so that two recorders never run at once.
        if (recognizer != null) {
            recognizer?.stop()
            recognizer = null
        }

        recognizer = nlsClient?.createRecognizerWithRecorder(object : SpeechRecognizerWithRecorderCallback {

            override fun onTaskFailed(taskId: String?, error: Int) {
                // Error 403 is taken as an expired token. A fresh token is fetched in the
                // background for the next attempt, while this task still fails to the listener.
                if (403 == error) {
                    ///如果当前Token过期， 重新拉取Token
                    refreshToken()
                }
                ///当前识别Task失败
                listener.onError(error, taskId)
            }

            override fun onRecognizedStarted(taskId: String?, error: Int) {/*开始语音识别*/ listener.onBegin()}

            // Intermediate results are passed with final=false; onRecognizedCompleted passes the
            // last text with final=true.
            override fun onRecognizedResultChanged(result: String, completeResult: Int) {/*语音识别返回结果*/ listener.onSpeechResult(result, false)}

            override fun onRecognizedCompleted(result: String, completeResult: Int) {
                /*语音识别最终结果*/

                listener.onSpeechResult(result, true)
            }

            // Every channel close reaches the listener as onEnd, whatever error code it carries.
            override fun onChannelClosed(p0: String?, error: Int) {
                /*通道关闭*/
                listener.onEnd()
            }

            override fun onVoiceVolume(p0: Int) {/*音量大小变化*/}
            override fun onVoiceData(p0: ByteArray?, p1: Int) {/*Recorder采集数据*/}

        })

        return recognizer
    }

    /**
     * Builds the JSON for one file task: the local path to transcribe and an nls_config that
     * declares the audio as mp3, matching the file downloaded in recognizeFile. Returns an empty
     * string if building the JSON fails.
     */
    private fun buildDialogParams(wavName: String) : String {

        val str = try {
            val parameters = JSONObject()
            parameters["file_path"] = wavName

            val nlsConfig: MutableMap<String, Any> = JSONObject()
            nlsConfig["format"] = "mp3"
            parameters["nls_config"] = nlsConfig

            parameters.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        Log.i(tag, "dialog params: $str")

        return str
    }

    /**
     * Builds the engine's user context JSON from the app key, an access token, the service url,
     * the device id, the model workspace and the debug directory. resolveToken runs here on the
     * calling thread, so a missing or expired cache means a blocking network fetch.
     */
    private fun buildUserContext(workspace: String, logFile: String) : String {
        var inside_user_context: JSONObject? = null
        var token: String? = null
        return try {
            inside_user_context = JSONObject()
            inside_user_context["app_key"] = AtworkConfig.aliyunConfig.credentials?.appKey


            token = resolveToken()
            inside_user_context["token"] = token
            inside_user_context["url"] = "https://nls-gateway.cn-shanghai.aliyuncs.com/stream/v1/FlashRecognizer"
            inside_user_context["device_id"] = AtworkConfig.getDeviceId()
            inside_user_context["workspace"] = workspace
            inside_user_context["debug_path"] = logFile

            inside_user_context.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }.apply {
            // 日志中隐去 token
            val maskedToken = token
            // Only the logged copy has the token replaced by ***; the returned string still
            // carries it. When no token was resolved, the string is logged unchanged.
            Log.i(tag, "InsideUserContext:${if (maskedToken.isNullOrEmpty()) this else replace(maskedToken, "***")}")
        }
    }

    /**
     * Produces parameters with an empty nls_config, so the engine keeps its default settings.
     */
    private fun buildNlsParams() : String {
        return try {
            val nlsConfig = JSONObject()

            val parameters = JSONObject()
            parameters["nls_config"] = nlsConfig

            parameters.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }




    /**
     * Registers this presenter as the implementation of IV2TAli.
     */
    override fun createPlugins(): MutableMap<Class<out Plugin>, Plugin> {
        return LinkedHashMap<Class<out Plugin>, Plugin>().also {
            it[IV2TAli::class.java] = this
        }
    }


    /**
     * Returns the cached token while it is still valid, otherwise fetches a new one; the result is
     * null when the credentials are not configured.
     */
    private fun resolveToken() : String? {
        val cachedToken = AppSettings.getCachedToken(AppContextHolder.getContext())
        // expiresIn is treated as an absolute expiry in seconds and compared in milliseconds with
        // the offset-corrected current time. For example, expiresIn 5000 becomes 5,000,000 ms, and
        // the cache is used only while the current time is below that.
        if (cachedToken != null && DateTimeUtil.getCurrentTimeWithOffset() < cachedToken.expiresIn * 1000L) {
            return cachedToken.token
        }

        return fetchAccessToken()?.token
    }

    private fun initEngine(context: Context?) {
        // If the model assets are not copied there is no workspace, so initialization is skipped
        // and initialized stays false.
        if (!CommonUtils.copyAssetsData(context)) return

        val workDir: String = CommonUtils.getModelPath(context)
        Log.i(tag, "use workspace $workDir")

        ///InitParam、InsideUserContext 请参考文档配置
        val debugDir = context?.externalCacheDir?.absolutePath + "/debug_" + System.currentTimeMillis()
        // A new directory for each initialization keeps each run's native debug output apart.
        FileUtil.createDirectory(debugDir)

        val result = NativeNui.GetInstance().initialize(
            this,
            buildUserContext(workDir, debugDir),
            Constants.LogLevel.LOG_LEVEL_VERBOSE
        )
        Log.i(tag, "result = $result")



        if (result == 0) {
            initialized = true
        }

        // Parameters are set even when initialization failed.
        NativeNui.GetInstance().setParams(buildNlsParams())
    }

    override fun init(context: Context?) {
        nlsClient = NlsClient()


        // The warm-up fetch runs in the background, while initEngine below may also resolve the
        // token on this thread.
        warmUpToken()
        initEngine(context)
    }

    /**
     * Fetches a new token on the executor and caches it; nothing is returned to the caller.
     */
    private fun refreshToken() {
        val runnable = Runnable {
            fetchAccessToken()
        }
        AppExecutors.getExecutor().execute(runnable)
    }

    private fun fetchAccessToken() : AccessToken? {
        // Without configured credentials no request is made and callers get null.
        if (!AtworkConfig.aliyunConfig.isConfigured) {
            return null
        }

        var accessToken = AccessToken(AtworkConfig.aliyunConfig.credentials?.keyId, AtworkConfig.aliyunConfig.credentials?.keySecret)
        try {
            // A failed request is only logged; the AccessToken is still returned, with whatever
            // token it holds.
            accessToken.request()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Only a non-empty token is cached, so a failed fetch never overwrites a good cached
            // token.
            if (!StringUtils.isEmpty(accessToken.token)) {
                AppSettings.setCachedToken(AppContextHolder.getContext(),CachedToken(accessToken.token, accessToken.expiresIn))
            }
        }

        return accessToken
    }

    /**
     * 批量生成文件转写任务
     */
    private fun startFileTasks(path: String) {
        // Holding the lock makes the clear and refill one step for any other code that
        // synchronizes on taskIds.
        synchronized(taskIds) {
            taskIds.clear()

            for (i in 0 until taskCount) {
                // The native call writes the new task id into this 32-byte buffer.
                val bytes = ByteArray(32)
                val result = NativeNui.GetInstance().startFileTranscriber(buildDialogParams(path), bytes)
                val taskId = String(bytes)
                taskIds.add(taskId)

                Log.i(tag, "start task id $taskId done with $result")
            }
        }
    }

    /**
     * Returns at once. Upload, download and task start run on the executor, and errors reach the
     * listener with -2 when no media id comes back or -3 for any exception.
     */
    override fun recognizeFile(path: String?, listener: V2TListener?) {
        this.listener = listener

        val startTime = System.currentTimeMillis()
        // The NlsClient and native engine are set up on the first call, or again after a failed
        // initialization, before the upload starts.
        if (!initialized) {
            init(AppContextHolder.getContext())
        }

        AppExecutors.getExecutor().execute(Runnable {
            try{
                // Uploads the local file and returns its media id; the logged duration is measured
                // from the start of the call.
                val mediaId = MediaCenterHttpURLConnectionUtil.getInstance().getMediaId(AppContextHolder.getContext(), path, false)
                LogUtil.d("decodeAudio -> getMediaId and upload remote duration : ${System.currentTimeMillis() - startTime}ms")

                var localFilePath = AppStorageConfig.getInstance().getAudioDir(
                    AppContextHolder.getContext()
                ) + mediaId + ".mp3"

                if (!TextUtils.isEmpty(mediaId)) {
                    val downloadStartTime = System.currentTimeMillis()
                    // The MP3 is stored under the audio directory by media id, so a file already
                    // fetched for the same id is not downloaded again.
                    if (!File(localFilePath).exists()) {
                        val url = UrlConstantManager.getInstance().mp3Voice
                        // The mp3 url template is filled with the media id and the user's access
                        // token.
                        val mediaMp3Url = String.format(url, mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(AppContextHolder.getContext()))

                        MediaCenterHttpURLConnectionUtil.getInstance().download(RequestBuilder2.newBuilder().requestId(UUID.randomUUID().toString()).url(mediaMp3Url).filePath(localFilePath))
                    }
                    LogUtil.d("decodeAudio -> download remote duration : ${System.currentTimeMillis() - downloadStartTime}ms")

                    // Results do not come back here; they arrive later through
                    // onFileTransEventCallback.
                    startFileTasks(localFilePath)
                }else{
                    listener?.onError(-2, "file media not found")
                }
            }catch(e: Exception){
                e.printStackTrace()
                listener?.onError(-3, e.message)
            }
        })
    }



    /**
     * Builds a new recognizer, configures it on a background thread and starts it. Returns the
     * start result, or -1 when no recognizer could be created because nlsClient is null.
     */
    override fun startRecognition(context: Context, params: MutableMap<String, String>, listener: V2TListener) : Int{
        // Create and cancellable instance
        recognizer = createRecognizer(context, listener)

        // get() blocks the calling thread until the background configuration finishes, so start
        // never runs before the token and settings are applied.
        val success = object : AsyncTask<Void?, Void?, Boolean?>() {
            protected override fun doInBackground(vararg params: Void?): Boolean? {

                val token: String? = resolveToken()
                // The token and settings are applied only if the recognizer exists; the task
                // returns true even when it is null.
                recognizer?.let {
                    it.setToken(token)
                    it.setAppkey(AtworkConfig.aliyunConfig.credentials?.appKey)


                    // 配置是否需要返回逆文本结果
                    it.enableInverseTextNormalization(true)

                    // 配置是否需要标点预测
                    it.enablePunctuationPrediction(false)

                    // 配置是否需要返回中间结果
                    it.enableIntermediateResult(true)

                    // 设置VAD相关参数
                    // 配置是否需要本地静音检测
                    it.enableVoiceDetection(true)

                    // 配置最大允许开始静音时长 单位ms
                    it.setMaxStartSilence(10000)

                    // 配置允许的尾部最大静音时长 单位ms
                    it.setMaxEndSilence(2000)
                }
                return true
            }
        }.executeOnExecutor(ExecutorHolder.getExecutor()).get()!!


        return if (success) {

            val result = recognizer?.start()

            result ?: -1
        }else {
            0
        }
    }

    /**
     * Stops the live recognizer only; file transcription tasks are not affected.
     */
    override fun stopListening() {
        recognizer?.stop()
    }

    /**
     * Stops recording and releases the client; a later init creates a new client.
     */
    override fun release() {
        recognizer?.stop()
        nlsClient?.release()
        nlsClient = null
        recognizer = null
    }

    /**
     * Receives native file transcription events and reports them to the listener stored by
     * recognizeFile.
     */
    override fun onFileTransEventCallback(event: Constants.NuiEvent?, errorCode: Int, taskCount: Int, result: AsrResult?, taskId: String?) {
        Log.i(tag, "event=$event task_id $taskId")
        when (event) {
            Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED -> {
                Log.i(tag, "file trans uploaded")
            }

            Constants.NuiEvent.EVENT_FILE_TRANS_RESULT -> {
                Log.i(tag, result?.asrResult)
                
                
                // The result JSON is parsed into AsrResponse and the words of its items are joined
                // with no separator. For example, items with words "hel" and "lo" give "hello",
                // which is delivered as a final result.
                result?.asrResult?.let {
                    val asrResult = Gson().fromJson<AsrResponse>(it, AsrResponse::class.java)
                    val sb = StringBuilder()
                    asrResult?.itemSource?.items?.forEach {
                        sb.append(it?.word)
                    }

                    listener?.onSpeechResult(sb.toString(), true)
                }
            }
            Constants.NuiEvent.EVENT_ASR_ERROR -> {
                Log.i(tag, "error happened: $errorCode")
                // An ASR error reaches the listener with the asrResult text when present, else with the task id.
                if (result?.asrResult != null) {
                    listener?.onError(errorCode, result.asrResult)
                } else {
                    listener?.onError(errorCode, taskId)
                }

            }

            else -> {}
        }
    }
}
