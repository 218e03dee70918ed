/*
 * Shows the detail page for one saved favorite, taken from the "ARGUMENT_FAVORITE" fragment
 * argument. onViewCreated reads the favorite and applies the watermark. It then parses the
 * favorite's extra JSON and picks a renderer by its title: image, video, voice, text, or the
 * annotated-image view for any other title, and finally wires the click handlers. Image and video
 * taps fill the static message list of ImageSwitchInChatActivity and open it. Voice taps fill the
 * shared voiceMessage and toggle playback through VoiceRecorder, with this fragment as the
 * ChatLoadCallback that starts and stops the playing animation.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.velbevan.workplus.module.favorite.component.detail.FavoriteAnnoImageDetailView
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.chat.listener.ChatLoadCallback
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.watermark.render.WatermarkHelper
import com.w6s.AppContext
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat

class FavoriteDetailFragment : BaseFragment(), ChatLoadCallback {
    /**
     * Set from the arguments in onViewCreated; every renderer and click handler reads it
     * afterwards.
     */
    private var favorite: Favorite? = null
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Captured in onAttach so closeActivity can finish the host activity.
     */
    private var hostActivity: Activity? = null
    private var textContentView: TextView? = null
    private var voiceLayout: View? = null
    private var imageContentView: ImageView? = null
    private var videoLayout: View? = null
    private var videoThumbnailView: ImageView? = null
    private var sourceView: TextView? = null
    private var dateView: TextView? = null
    private var tagIconView: ImageView? = null
    private var voiceTimeView: TextView? = null
    private var voicePlayingView: ImageView? = null
    private var watermarkView: View? = null
    private var carrierLayout: FrameLayout? = null
    /**
     * One instance kept for the fragment's life, so its playing flag carries over between taps and
     * decides whether the next tap starts or stops playback.
     */
    private var voiceMessage: VoiceChatMessage = VoiceChatMessage()

    /**
     * Needs imageContentView to be found already, since it is dereferenced with !! when a media id
     * is present.
     */
    private fun renderImage(obj: JSONObject) {
        imageContentView?.visibility = View.VISIBLE

        val mediaId = obj.optString("media_id", "")
        val isGif = obj.optInt("is_gif", 0) == 1

        // A non-empty media id is loaded through ImageLoader first, and FavoriteManager is used
        // only if that load fails. An empty id goes straight to FavoriteManager.
        if (!TextUtils.isEmpty(mediaId)) {
            ImageLoader.loadImage(
                mediaId,
                imageContentView!!,
                ImageLoader.createDisplayOptions(false, true, true),
                object : ImageLoader.BitmapLoadCallback {
                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                    }

                    // Falls back to the favorite's stored image when loading fails
                    override fun onLoadFailed() {
                        FavoriteManager.getInstance().showFavoriteImage(
                            context,
                            favorite?.favoriteId,
                            mediaId,
                            "",
                            null,
                            isGif,
                            imageContentView
                        )
                    }
                })
        } else {
            // Same call as the failure fallback above, with no thumbnail bytes and the gif flag
            // from extra.
            FavoriteManager.getInstance().showFavoriteImage(
                context,
                favorite?.favoriteId,
                mediaId,
                "",
                null,
                isGif,
                imageContentView
            )
        }
    }

    /**
     * Renders only when the favorite's post message is an AnnoImageChatMessage; any other message
     * leaves the body empty. Each call adds a new view to carrierLayout.
     */
    private fun renderAnnoImage(favorite: Favorite?) {
        val postMessage = favorite?.postMessage
        if (postMessage is AnnoImageChatMessage) {
            val annoImageDetailView = FavoriteAnnoImageDetailView(mActivity)
            annoImageDetailView.bindMessage(postMessage)
            carrierLayout?.addView(annoImageDetailView)
        }
    }

    /**
     * The content string is turned into spannable text by ChatSelectionManager, using the
     * skin_secondary colour; context must be non-null here because of the !!.
     */
    private fun renderText(obj: JSONObject) {
        textContentView?.visibility = View.VISIBLE
        textContentView?.text =
            ChatSelectionManager.getInstance().buildSpannableText(
                activity,
                textContentView,
                obj.optString("content", ""),
                context?.resources!!.getColor(R.color.skin_secondary)
            )
    }

    private fun renderVideo(obj: JSONObject) {
        videoLayout?.visibility = View.VISIBLE

        val localFilePath = obj.optString("local_file_path", "")
        val mediaId = obj.optString("media_id", "")

        // The Base64 "content" field is decoded to the thumbnail bytes handed to
        // showFavoriteImage, unlike the image path, which passes null.
        val thumbnails = Base64Util.decode(obj.optString("content"))

        FavoriteManager.getInstance().showFavoriteImage(
            context,
            favorite?.favoriteId,
            mediaId,
            "",
            thumbnails,
            false,
            videoThumbnailView
        )
    }

    private fun renderVoice(obj: JSONObject) {
        voiceLayout?.visibility = View.VISIBLE
        // The stored duration is in seconds and is scaled to milliseconds for formatting, so a
        // duration of 12 becomes 12000.
        voiceTimeView?.text = DateTimeFormatUtil.formatDuration(obj.optLong("duration") * 1000, false)
    }

    /**
     * extra must be a JSON object string; the JSONObject constructor throws JSONException
     * otherwise. The title, not a dedicated field, selects the renderer.
     */
    private fun bindFavoriteContent() {
        val obj = JSONObject(favorite?.extra)
        val type = favorite?.title

        when (type) {
            FavoriteType.IMAGE.StringValueOf() -> {
                renderImage(obj)
            }

            FavoriteType.VIDEO.StringValueOf() -> {
                renderVideo(obj)
            }

            FavoriteType.VOICE.StringValueOf() -> {
                renderVoice(obj)
            }

            FavoriteType.TEXT.StringValueOf() -> {
                renderText(obj)
            }

            else -> {
                renderAnnoImage(favorite)
            }
        }

        sourceView?.text = favorite?.subject
        // Formats createdTime with the locale's full date pattern from DateTimeUtil.
        dateView?.text = SimpleDateFormat(DateTimeUtil.getFullDatePattern(context)).format(favorite?.createdTime)
        // The tag icon shows only when the favorite carries at least one tag.
        tagIconView?.visibility = if (ListUtils.isEmpty(favorite?.tags)) View.GONE else View.VISIBLE
    }

    /**
     * Called by the voice player when loading starts; work is posted to the UI thread because the
     * callback may arrive on another thread.
     */
    override fun onLoadStart() {
        activity?.runOnUiThread {
            voicePlayingView?.setBackgroundResource(R.drawable.left_voice_animation)
            // The cast holds only because the background was just set to the left_voice_animation
            // drawable, which must be an animation resource.
            val drawable: AnimationDrawable = voicePlayingView?.background as AnimationDrawable
            if (!drawable.isRunning) {
                drawable.start()
            }
        }
    }

    /**
     * Always returns true after finishing the host, whether or not a host was attached.
     */
    fun closeActivity(): Boolean {
        hostActivity?.finish()
        return true
    }

    /**
     * The instanceof check makes repeated calls harmless: once the static icon replaces the
     * animation, later calls do nothing.
     */
    override fun onLoadFinish() {
        activity?.runOnUiThread {
            if (voicePlayingView?.background is AnimationDrawable) {
                val frameAnimation = voicePlayingView?.background as AnimationDrawable
                frameAnimation.stop()
                voicePlayingView?.setBackgroundResource(R.mipmap.icon_sound_right_b)
            }
        }
    }

    fun getFavorite(): Favorite? {
        return favorite
    }

    fun getImageContentView(): ImageView? {
        return imageContentView
    }

    fun getVoiceMessage(): VoiceChatMessage {
        return voiceMessage
    }

    fun getVoicePlayingView(): ImageView? {
        return voicePlayingView
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hostActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument must be present; casting a missing value with a non-null as throws.
        favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite

        // Draws the user watermark in black at alpha 30 of 255.
        WatermarkHelper.applyUserWatermark(
            activity,
            watermarkView,
            -1,
            ColorUtils.setAlphaComponent(ContextCompat.getColor(activity!!, R.color.black), 30),
            ""
        )
        // The watermark is hidden only when the domain setting is exactly "none".
        watermarkView?.visibility = if (DomainSettingsManager.getInstance().fileLabelWaterMarkSetting.equals("none")) View.GONE else View.VISIBLE

        // Content must be bound before the click listeners, since both read the same favorite.
        bindFavoriteContent()
        bindClickListeners()
    }

    /**
     * Toggles playback. A tap while playing stops it, and a tap while stopped starts it. Callers
     * must set voiceMessage's deliveryId and mediaId first, as the voice click handler does.
     */
    fun playVoice() {
        // Voice playback is refused while a VoIP meeting is active, with a toast instead.
        if (VoipMeetingManager.isMeetingActive()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        val audioPath = VoiceChatMessage.getAudioPath(activity, voiceMessage.deliveryId)
        val file = File(audioPath)
        // When the audio file is not on disk, the playing flag is cleared so this tap starts a new
        // request rather than stopping a stale one.
        if (!file.exists()) {
            voiceMessage.playing = false
        }

        if (voiceMessage.playing) {
            // Stopping resets the recorder's request id and calls onLoadFinish directly to restore
            // the static icon.
            VoiceRecorder.resetRequestId()
            onLoadFinish()
            voiceMessage.playing = false
        } else {
            context?.let {
                val voicePlayRequest = VoicePlayRequest()
                voicePlayRequest.setContext(it)
                voicePlayRequest.setVoiceMessage(voiceMessage)
                // This fragment receives onLoadStart and onLoadFinish for the request.
                voicePlayRequest.setListener(this)
                VoiceRecorder.playVoiceMessage(voicePlayRequest)
                voiceMessage.play = true
                voiceMessage.playing = true
            }
        }
    }

    /**
     * Looks up every view this fragment uses. The voice time and playing views are searched inside
     * voiceLayout, and the back button and title inside the title bar.
     */
    override fun initViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.favorite_detail_titlebar)
        backButton = titleBar?.findViewById(R.id.title_bar_common_back)
        titleView = titleBar?.findViewById(R.id.title_bar_common_title)
        titleView?.setText(R.string.detail)
        textContentView = view?.findViewById(R.id.favorite_detail_text)
        voiceLayout = view?.findViewById(R.id.favorite_detail_voice)
        imageContentView = view?.findViewById(R.id.favorite_detail_image)
        videoLayout = view?.findViewById(R.id.favorite_detail_video)
        videoThumbnailView = view?.findViewById(R.id.favorite_video_thumbnail)
        sourceView = view?.findViewById(R.id.favorite_srouce)
        dateView = view?.findViewById(R.id.favorite_date)
        tagIconView = view?.findViewById(R.id.favorite_tag_icon)
        voiceTimeView = voiceLayout?.findViewById(R.id.favorite_voice_time)
        voicePlayingView = voiceLayout?.findViewById(R.id.favorite_voice_playing)
        watermarkView = view?.findViewById(R.id.watermark_bg)
        carrierLayout = view?.findViewById(R.id.fl_carrier)
    }

    private fun bindClickListeners() {
        backButton?.setOnClickListener {
            closeActivity()
        }

        imageContentView?.setOnClickListener {
            // The list is static and shared, so it is cleared first to keep only this favorite's
            // image for the viewer.
            ImageSwitchInChatActivity.imageMessageList.clear()

            val obj = JSONObject(favorite?.extra)

            val mediaId = obj.optString("media_id", "")
            val isGif = obj.optInt("is_gif", 0) == 1
            val size = obj.optLong("size", 0)

            val imageChatMessage = ImageChatMessage()
            imageChatMessage.mBodyType = BodyType.Image
            // The delivery id prefers ownerId and falls back to body when ownerId is null.
            imageChatMessage.deliveryId = favorite?.ownerId ?: favorite?.body
            // An empty owner list falls back to the body
            if ("[]" == imageChatMessage.deliveryId) {
                imageChatMessage.deliveryId = favorite?.body
            }
            imageChatMessage.mediaId = mediaId
            imageChatMessage.isGif = isGif
            imageChatMessage.info = ImageChatMessage.ImageInfo().apply {
                this.size = size
            }

            // Exactly one message is placed in the list, and the intent passes 0 under
            // "image_count".
            ImageSwitchInChatActivity.imageMessageList.add(imageChatMessage)

            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(AppContext.getAppContext(), ImageSwitchInChatActivity::class.java)
            // The viewer receives a User session whose identifier is the favorite's body.
            intent.putExtra("session", Session().apply {
                identifier = favorite?.body
                type = SessionType.User
            })

            startActivityWithAnim(intent, false)
        }

        videoLayout?.setOnClickListener {
            // Same shared-list handling as the image tap, but with a MicroVideoChatMessage
            // carrying the decoded thumbnail bytes.
            ImageSwitchInChatActivity.imageMessageList.clear()

            val obj = JSONObject(favorite?.extra)

            val mediaId = obj.optString("media_id", "")

            val thumbnails = Base64Util.decode(obj.optString("content"))

            ImageSwitchInChatActivity.imageMessageList.add(MicroVideoChatMessage().apply {
                this.mediaId = mediaId
                this.thumbnails = thumbnails
                mBodyType = BodyType.Video
                deliveryId = favorite?.ownerId ?: favorite?.body
            })

            val intent = Intent()
            intent.putExtra("image_count", 0)
            intent.setClass(AppContext.getAppContext(), ImageSwitchInChatActivity::class.java)
            intent.putExtra("session", Session().apply {
                identifier = favorite?.body
                type = SessionType.User
            })
            // Unlike the image tap, the video tap also passes the favorite id under DATA_BING_ID.
            intent.putExtra("DATA_BING_ID", favorite?.favoriteId)

            startActivityWithAnim(intent, false)
        }

        voiceLayout?.setOnClickListener {
            val obj = JSONObject(favorite?.extra)
            val mediaId = obj.optString("media_id", "")

            // These fields must be filled before playVoice, which derives the audio path from
            // deliveryId. isPlayAlone marks the message for single playback.
            voiceMessage.deliveryId = favorite?.ownerId ?: favorite?.body
            voiceMessage.mBodyType = BodyType.Voice
            voiceMessage.mediaId = mediaId
            voiceMessage.isPlayAlone = true
            playVoice()
        }
    }
}
