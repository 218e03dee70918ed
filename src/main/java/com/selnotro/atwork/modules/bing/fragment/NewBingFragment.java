/*
 * Runs the screen for composing and sending a bing, a message in text or voice with up to five
 * hyperlinks and five attachments to a chosen set of members. Member choice, camera, image, file,
 * dropbox and docs-center pickers all return through onActivityResult, where the picked items are
 * appended to contentList. Attachments that are not yet on the server are uploaded through static
 * MediaCenterNetManager tasks, and their progress comes back as a local broadcast that re-sorts
 * and redraws the list. Sending requires that no attachment is still uploading, that there is
 * content for the current mode and that at least one member is chosen.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingSenderInfoBuilder;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.modules.chat.callback.BingActionListener;
import com.selnotro.atwork.chat.listener.ChatLoadCallback;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.permission.PermissionCallback;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.adapter.MediaAttachAdapter;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;
import com.selnotro.atwork.modules.bing.component.UrlTranslateDialog;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import common.thread.pool.AppExecutors;
import com.w6s.AppContextHolder;
import com.prirator.ForwardDocManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Fragment state lives in the fields below: the receiver list, the mixed hyperlink and attachment
 * list, and the recorded audio path and duration. The broadcast receiver is registered in onCreate
 * and unregistered in onDestroy, so it spans the whole fragment lifetime rather than only the
 * view's.
 */
public class NewBingFragment extends BaseFragment {
    private static final String TAG = NewBingFragment.class.getSimpleName();


    private NestedScrollView scrollView;
    private ImageView backButton;
    private TextView titleText;
    private TextView sendText;
    private ImageView textModeIcon;
    private ImageView voiceModeIcon;
    private EditText inputEdit;
    private BingNewVoiceRecordView voiceRecordView;
    private TextView receiverLabel;
    private RelativeLayout receiverLayout;
    private ImageView linkButton;
    private ImageView attachmentButton;
    private RecyclerView mediaList;

    /**
     * Adapter built over contentList; every change to that list is followed by sortAndRefresh,
     * which notifies the adapter.
     */
    private MediaAttachAdapter bingAdapter;
    /**
     * Set when the camera is launched, then read by the camera preview step and as the fallback
     * path when the preview result carries no image path.
     */
    private String photoPath;
    private final String imageMimeType = "image/*";
    /**
     * True shows the text editor and false shows the voice recorder; canSend, sendBing and the
     * mode icons all branch on it.
     */
    private boolean textMode = true;

    /**
     * Read from the fragment arguments and dereferenced without a null check in onReceiverClick,
     * onAttachmentClick callbacks and sendBing, so callers are expected to supply it.
     */
    private BingSourceInfo sourceInfo = null;
    /**
     * Receivers of the bing, with the current user removed on load; replaced wholesale by the
     * member picker result.
     */
    private List<ShowListItem> selectedMembers = new ArrayList<>();
    /**
     * Holds BingHyperlink and BingAttachment items together; the counters, limits and the send
     * request all filter this one list by type.
     */
    private List<BingItem> contentList = new ArrayList<>();
    /**
     * Empty or null means no finished recording; canSend in voice mode depends only on this being
     * non-empty.
     */
    private String audioPath;
    /**
     * Duration reported by the recorder's finish callback, sent with the voice bing and reset to 0
     * on delete.
     */
    private int voiceDuration = 0;
    /**
     * Created anew for each recording in startVoiceRecord; stays null until the first recording
     * starts.
     */
    private VoiceRecorder voiceRecorder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver must exist before any upload can finish, because upload tasks report back
        // only through local broadcasts.
        registerRefreshReceiver();
        // Clearing here and in onDestroy keeps member selections from another screen from leaking
        // into this screen's picker result.
        UserListCache.clearAll();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_bing, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
        UserListCache.clearAll();
        // Cancelling on the IO executor keeps the recorder call off the main thread while the
        // fragment is torn down.
        AppExecutors.getIoExecutor().execute(()-> stopRecordingIfActive());
    }

    @Override
    public void onStop() {
        super.onStop();
        VoiceRecorder.resetRequestId();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before initData, and initData creates the adapter; initTopBar
        // must come after both because it reads inputEdit and selectedMembers.
        registerListener();
        initData();
        initTopBar();
    }

    @Override
    protected void bindViews(View root) {
        scrollView = root.findViewById(R.id.nsw_wrap);
        backButton = root.findViewById(R.id.title_bar_common_back);
        titleText = root.findViewById(R.id.title_bar_common_title);
        sendText = root.findViewById(R.id.title_bar_common_right_text);
        textModeIcon = root.findViewById(R.id.iv_text_input_mode);
        voiceModeIcon = root.findViewById(R.id.iv_audio_input_mode);
        inputEdit = root.findViewById(R.id.et_input);
        voiceRecordView = root.findViewById(R.id.v_audio_record);
        receiverLabel = root.findViewById(R.id.tv_receiver_label);
        receiverLayout = root.findViewById(R.id.rl_receiver);
        linkButton = root.findViewById(R.id.iv_link);
        attachmentButton = root.findViewById(R.id.iv_attachment);
        mediaList = root.findViewById(R.id.rv_media);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Arguments carry the bing source and an optional preselected member list under these
            // keys.
            sourceInfo = bundle.getParcelable("DATA_BING_SOURCE_INFO");
            ArrayList list = bundle.getParcelableArrayList("DATA_BING_SELECT_MEMBERS");
            if (!ListUtils.isEmpty(list)) {
                selectedMembers.addAll(list);
            }
            // The sender is never kept as a receiver of their own bing when the screen opens with
            // preselected members.
            removeCurrentUserFromMembers();
        }
        // Vertical scrolling is disabled so the list lays out at full height and the surrounding
        // NestedScrollView does all scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        bingAdapter = new MediaAttachAdapter(getActivity(), contentList);
        bingAdapter.setActionListener(new BingActionListener() {
            @Override
            public void onHyperlinkSelected(BingHyperlink item) {
                ArticleItem item1 = new ArticleItem();
                item1.url = item.url;
                item1.mCoverUrl = item.coverUrl;
                item1.title = item.title;
                item1.summary = item.summary;
                WebViewControlAction controlAction = WebViewControlAction.create().setUrl(item.url).setDescription(item.title).setArticle(item1);
                Intent intent = WebViewActivity.getIntent(getActivity(), controlAction);
                getActivity().startActivity(intent);
            }

            @Override
            public void onAttachmentClick(BingAttachment item) {
                // Tapping an attachment opens the file dialog scoped to the source id, so
                // sourceInfo must already be set.
                showFileDialog(sourceInfo.sourceId, item);
            }

            @Override
            public void onAttachmentRemove(BingAttachment item) {
                // This callback opens the image viewer for the attachment rather than removing it
                // from contentList.
                openImageSwitch(item);
            }
        });
        // A retry from the adapter resets the attachment to SENDING and uploads it again under a
        // new upload id.
        bingAdapter.setAttachmentListener(attachment -> retryUpload(attachment));
        mediaList.setLayoutManager(layoutManager);
        mediaList.setAdapter(bingAdapter);
    }

    private void initTopBar() {
        titleText.setText(R.string.new_bing);
        sendText.setText(R.string.done);
        // The send button colour must reflect the initial content, which can already be non-empty
        // on recreation.
        updateSendButton();
        sendText.setVisibility(View.VISIBLE);
        updateInputMode();
        refreshReceiverLabel();
    }

    @SuppressLint("StaticFieldLeak")
    private void registerListener() {
        // An empty click listener makes the record view consume taps, so they do not fall through
        // to the views behind it.
        voiceRecordView.setOnClickListener(v->{});
        // Touching the scroll area hides the keyboard; the handler returns false so scrolling
        // still proceeds.
        scrollView.setOnTouchListener((v, event) -> onEditTouch(v, event));
        sendText.setOnClickListener(v-> onSendClick(v));
        backButton.setOnClickListener(v-> onBackClick(v));
        textModeIcon.setOnClickListener(v-> onTextModeClick(v));
        voiceModeIcon.setOnClickListener(v-> onVoiceModeClick(v));
        receiverLayout.setOnClickListener(v-> onReceiverClick(v));
        linkButton.setOnClickListener(v-> onLinkClick(v));
        attachmentButton.setOnClickListener(v-> onAttachmentClick(v));
        voiceRecordView.setMainClickListener(v -> onVoiceMainClick(v));
        voiceRecordView.setDeleteClickListener(v -> onDeleteClick(v));
        // Only onTextChanged matters: every edit re-evaluates canSend to recolour the send text.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The input's own touch handler stops the scroll container from taking over gestures that
        // start inside the text field.
        inputEdit.setOnTouchListener((v, event) -> onListTouch(v, event));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onTextModeClick(View view) {
        textModeIcon.setMaxWidth(60);
        textMode = true;
        updateInputMode();
        focusInput();
    }

    /**
     * Leaving text mode hides the keyboard and scrolls to the top so the recorder control is in
     * view.
     */
    private void onVoiceModeClick(View view) {
        textMode = false;
        updateInputMode();
        hideKeyboard();
        scrollView.scrollTo(0,0);
    }

    /**
     * Both pickers return with request code 1, and handleUserSelectResult then reads the chosen
     * members from UserListCache rather than from the result intent.
     */
    private void onReceiverClick(View view) {
        if (SourceType.DISCUSSION == sourceInfo.sourceType) {
            DiscussionMemberSelectControlAction controlAction = new DiscussionMemberSelectControlAction();
            controlAction.setMembers(selectedMembers);
            controlAction.setMultiple(true);
            controlAction.setSearchable(true);
            controlAction.setName(sourceInfo.sourceId);
            // For a discussion source the picker is limited to that discussion's members, named by
            // its source id, with a minimum of 3 selected.
            controlAction.setMinCount(3);
            // On tablets the picker starts at index 2; on phones the default start index is left
            // unchanged.
            if (DeviceUtil.isTablet(AppContextHolder.getAppContext())) {
                controlAction.setStartIndex(2);
            }
            Intent intent = DiscussionMemberSelectActivity.getStartIntent(getActivity(), controlAction);
            startActivityForResult(intent, 1);
        } else {
            UserSelectControlAction controlAction = new UserSelectControlAction();
            controlAction.setSelectedItems(selectedMembers);
            controlAction.setSubtractSelected(false);
            // Outside discussions the general user picker includes the current user and allows
            // select-all, starting from the current selection.
            controlAction.setIncludeSelf(true);
            controlAction.setSelectAll(true);
            Intent intent = UserSelectActivity.getStartIntent(mActivity, controlAction);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Links are capped at five; the dialog does not add links directly, and the chosen links come
     * back through broadcastHyperlinks.
     */
    private void onLinkClick(View view) {
        // With 5 links already present, for example, the toast shows and no dialog opens.
        if (5 <= countLinks()) {
            ToastUtil.showToastFormatted(R.string.bing_link_max_tip);
            return;
        }

        UrlTranslateDialog urlTranslateDialog = new UrlTranslateDialog();
        urlTranslateDialog.show(getChildFragmentManager(), "LinkTranslatePop");
    }

    /**
     * Attachments share the same cap of five across every source: camera, images, files, dropbox
     * and docs center.
     */
    private void onAttachmentClick(View view) {
        if (5 <= countAttachments()) {
            ToastUtil.showToastFormatted(R.string.bing_attachment_max_tip);
            return;
        }
        showAttachmentPop();
    }

    /**
     * Dispatches on the record view's state: STILL starts a recording, RECORDING stops it, DONE
     * plays it back and PLAYING stops playback.
     */
    private void onVoiceMainClick(View view) {
        // Taps within 1000 ms of the previous one are ignored, so a double tap cannot start and
        // then stop a recording at once.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        // Recording and playback are refused while a VoIP meeting is in progress.
        if (VoipMeetingManager.isInMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        // Starting requires storage permission first; only once it is granted is the audio
        // permission requested, in requestRecordPermission.
        if (BingNewVoiceRecordView.Status.STILL == voiceRecordView.getStatus()) {
            AndPermission.with(mActivity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> requestRecordPermission(permissions))
                    .onDenied(permissions -> onStorageDenied(permissions))
                    .start();
        } else if (BingNewVoiceRecordView.Status.RECORDING == voiceRecordView.getStatus()) {
            // Stopping goes through the recorder, whose listener later calls onFinished or
            // onTooShort to update the view.
            voiceRecorder.stopRecording();
        } else if (BingNewVoiceRecordView.Status.DONE == voiceRecordView.getStatus()) {
            // The view enters playback state before playback starts, so the PLAYING branch can
            // stop it on the next tap.
            voiceRecordView.startPlayback();
            VoiceRecorder.playVoiceMessage(getActivity(), audioPath, new ChatLoadCallback() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadFinish() {
                    // The load callback may arrive off the main thread, so the view update is
                    // posted to the record view.
                    voiceRecordView.post(()->finishIfNeeded());
                }

                // If the recording was deleted during playback, audioPath is empty and the view is
                // not returned to the done state.
                private void finishIfNeeded() {
                    if (StringUtils.isEmpty(audioPath)) {
                        return;
                    }
                    voiceRecordView.finishRecording();
                }
            });
        } else if (BingNewVoiceRecordView.Status.PLAYING == voiceRecordView.getStatus()) {
            // Stopping playback returns the view to its done state and resets the shared voice
            // request id.
            voiceRecordView.finishRecording();
            VoiceRecorder.resetRequestId();
        }
    }

    /**
     * Second step of the permission chain, reached only after storage access was granted.
     */
    private void requestRecordPermission(List permissions) {
        AndPermission.with(mActivity).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions1 -> onRecordPermissionGranted(permissions1))
                .onDenied(permissions1 -> onRecordPermissionDenied(permissions1))
                .start();
    }

    private void onStorageDenied(List permissions) {
        KeyboardUtils.showPermissionDeniedAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void onRecordPermissionGranted(List permissions) {
        startVoiceRecord();
    }

    private void onRecordPermissionDenied(List permissions) {
        KeyboardUtils.showPermissionDeniedAlert(mActivity, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Each recording gets a fresh recorder and listener; listener callbacks may arrive off the
     * main thread, so UI work is moved to it with runOnUiThread.
     */
    private void startVoiceRecord() {
        voiceRecorder = new VoiceRecorder();
        voiceRecorder.setListener(new VoiceRecorder.RecordListener() {
            @Override
            public void onTooShort() {
                getActivity().runOnUiThread(()->showRecordTooShort());
            }

            @Override
            public void onFinished(String outFile, int durationMinute) {
                getActivity().runOnUiThread(()->onRecordFinished(durationMinute, outFile));
            }

            // Silence is treated as a missing microphone permission: the recording is cancelled
            // and a no-authorisation alert is shown.
            @Override
            public void onSilence() {
                voiceRecorder.cancelRecording();
                getActivity().runOnUiThread(()-> showNoPermissionDialog());
            }

            @Override
            public void timeout() {

            }

            // Cancels the recording again and stops the view's playback state before showing a
            // single-button alert that names the app.
            private void showNoPermissionDialog() {
                String appName = getString(com.umeng.umzid.R.string.app_name);
                voiceRecorder.cancelRecording();
                voiceRecordView.stopPlayback();
                new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                        .setContentText(getString(R.string.tip_record_fail_no_auth, appName))
                        .hidePositiveButton()
                        .setNegativeText(R.string.i_known)
                        .show();
            }

            // Storing audioPath is what makes canSend true in voice mode, so updateSendButton runs
            // after it.
            private void onRecordFinished(int durationMinute, String outFile) {
                voiceDuration = durationMinute;
                // The recorder's output name is turned into a full audio path through
                // VoiceChatMessage before it is stored.
                audioPath = VoiceChatMessage.getAudioPath(AppContextHolder.getAppContext(), outFile);
                voiceRecordView.showDoneDuration(durationMinute);
                updateSendButton();
            }

            // A recording that is too short puts the view back in its initial state, so the next
            // tap records again.
            private void showRecordTooShort() {
                voiceRecordView.setStillState();
                ToastUtil.showToastFormatted(R.string.recored_too_short);
            }
        });
        // The recorder starts before the view switches to recording state, so
        // stopRecordingIfActive sees RECORDING only after a recorder exists.
        voiceRecorder.startRecording();
        voiceRecordView.startRecording();
    }

    /**
     * Only an active recording is cancelled; a finished or playing recording is left alone.
     */
    private void stopRecordingIfActive() {
        if (BingNewVoiceRecordView.Status.RECORDING == voiceRecordView.getStatus()) {
            if (null != voiceRecorder) {
                voiceRecorder.cancelRecording();
            }
        }
    }

    /**
     * Clears the recording state on the main thread right away so the send button greys out, then
     * deletes the file in the background.
     */
    private void onDeleteClick(View view) {
        // The path is copied before the field is cleared so the background task still knows which
        // file to delete.
        String path = audioPath;
        audioPath = "";
        voiceDuration = 0;
        voiceRecordView.resetRecord();
        VoiceRecorder.resetRequestId();
        updateSendButton();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileUtil.deleteFile(path);
                return null;
            }
        }.executeOnExecutor(AppExecutors.getIoExecutor());
    }

    private void focusInput() {
        inputEdit.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), inputEdit);
    }

    /**
     * Handles touches on the scroll container: the keyboard is hidden and false is returned so the
     * scroll view still receives the event.
     */
    private boolean onEditTouch(View view, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * Handles touches on the text field; returning false lets the field still handle the touch for
     * cursor and selection.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        // keep the scroll container from stealing the gesture while the input is being touched
        scrollView.requestDisallowInterceptTouchEvent(true);
        // Masking the action with 0xff gives the action code, and 1 is MotionEvent.ACTION_UP, so
        // interception is allowed again once the finger lifts.
        if ((event.getAction() & 0xff) == 1) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getActivity(), inputEdit);
    }

    /**
     * Swaps the icon pair and shows exactly one of the editor and the recorder; canSend depends on
     * the mode, so the send button is recoloured too.
     */
    private void updateInputMode() {
        if (textMode) {
            textModeIcon.setImageResource(R.mipmap.icon_new_bing_text_select);
            voiceModeIcon.setImageResource(R.mipmap.icon_new_bing_voice_unselect);
            inputEdit.setVisibility(View.VISIBLE);
            voiceRecordView.setVisibility(View.GONE);
        } else {
            textModeIcon.setImageResource(R.mipmap.icon_new_bing_text_unselect);
            voiceModeIcon.setImageResource(R.mipmap.icon_new_bing_voice_select);
            voiceRecordView.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
        }
        updateSendButton();
    }

    /**
     * Adds a local file as a new attachment and starts uploading it.
     */
    private void addFileAttachment(FileData data) {
        BingAttachment attachment = BingAttachment.fromFileData(data);
        contentList.add(attachment);
        sortAndRefresh();
        uploadAttachment(attachment);
    }

    /**
     * Each upload gets a fresh random id that tags both the HTTP request and the progress task, so
     * a retried attachment never reuses an old task.
     */
    private void uploadAttachment(BingAttachment attachment) {
        String uploadId = UUID.randomUUID().toString();
        attachment.uploadId = uploadId;
        HttpRequestBuilder builder = HttpRequestBuilder.create()
                .setUrl(MediaCenterNetManager.UPLOAD_URL)
                .setTag(uploadId)
                .setFilePath(attachment.localPath);
        // The HTTP upload and the progress task are matched only by the upload id set as the
        // request tag.
        MediaCenterNetManager.upload(getActivity(), builder);
        uploadCommonFile(attachment, uploadId);
    }

    /**
     * Marking the attachment SENDING before the upload makes hasUploading block sending again
     * until the retry finishes.
     */
    private void retryUpload(BingAttachment attachment) {
        attachment.fileStatus = FileStatus.SENDING;
        uploadAttachment(attachment);
    }

    /**
     * Static and free of any fragment reference: callbacks change the attachment object directly
     * and signal the screen only through sendRefreshLightly.
     */
    private static void uploadCommonFile(BingAttachment bingAttachment, String uploadId) {
        // A task already registered for this id is not registered a second time.
        if (null != MediaCenterNetManager.findTask(uploadId, MediaCenterNetManager.UploadType.COMMON_FILE)) {
            return;
        }
        MediaCenterNetManager.registerTask(new MediaCenterNetManager.UploadTask() {
            @Override
            public MediaCenterNetManager.UploadType getType() {
                return MediaCenterNetManager.UploadType.COMMON_FILE;
            }

            @Override
            public String getFilePath() {
                // Returns the upload id, not a path; the task is keyed by this id, and onFailure
                // passes it to cancelTask.
                return uploadId;
            }

            // Progress is truncated to an int, for example 42.7 becomes 42, and both this screen
            // and any open file dialog are refreshed.
            @Override
            public void onProgress(double progress) {
                bingAttachment.progress = (int)progress;
                sendRefreshLightly();
                FileDialogFragment.refreshFileList();
            }

            // Unregistering first stops further callbacks for this id; the media id returned by
            // the server is what the send request carries.
            @Override
            public void onSuccess(String mediaId) {
                MediaCenterNetManager.unregisterTask(this);
                bingAttachment.mediaId = mediaId;
                bingAttachment.fileStatus = FileStatus.SENDED;
                sendRefreshLightly();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, boolean isCancelTask) {
                MediaCenterNetManager.unregisterTask(this);
                // For any error code other than -99 the user sees a toast and the upload is
                // cancelled by its id; for -99 neither happens.
                if (-99 != errorCode) {
                    ToastUtil.showToastFormatted(R.string.upload_file_error);
                    MediaCenterNetManager.cancelTask(getFilePath());
                }
                // SEND_FAIL is not SENDING, so a failed attachment no longer blocks sending and
                // can be retried from the adapter.
                bingAttachment.fileStatus = FileStatus.SEND_FAIL;
                sendRefreshLightly();
            }
        });
    }

    /**
     * Wraps a single link and sends it through the same broadcast as a batch.
     */
    public static void broadcastHyperlink(BingHyperlink link) {
        List<BingHyperlink> hyperlinks = ListUtils.singletonList(link);
        broadcastHyperlinks(hyperlinks);
    }

    /**
     * Hyperlinks reach this screen only through this local broadcast, which the receiver appends
     * to contentList.
     */
    public static void broadcastHyperlinks(List<BingHyperlink> links) {
        Intent itn = new Intent("ACTION_REFRESH_DATA");
        itn.putParcelableArrayListExtra("DATA_BING_HYPERLINKS", (ArrayList) links);
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(itn);
    }

    /**
     * Carries no data: it asks the open screen to re-sort and redraw after an attachment object
     * has been changed elsewhere.
     */
    public static void sendRefreshLightly() {
        Intent itn = new Intent("ACTION_REFRESH_LIGHTLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(itn);
    }

    /**
     * Runs on the main thread for local broadcasts and changes contentList only there.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_REFRESH_DATA".equals(action)) {
                ArrayList<BingHyperlink> hyperlinks = intent.getParcelableArrayListExtra("DATA_BING_HYPERLINKS");
                // Incoming links are appended with no limit check; the cap of five is enforced
                // only before the link dialog opens.
                contentList.addAll(hyperlinks);
                sortAndRefresh();
            } else if ("ACTION_REFRESH_LIGHTLY".equals(action)) {
                sortAndRefresh();
            }
        }
    };

    /**
     * Puts hyperlinks ahead of other items, then redraws the whole list.
     */
    private void sortAndRefresh() {
        // hyperlinks are placed before attachments
        Collections.sort(contentList, (lhs, rhs) -> {
            if (lhs instanceof BingHyperlink) {
                if (rhs instanceof BingHyperlink) {
                    return 0;
                } else {
                    return -1;
                }
            }
            return 1;
        });
        bingAdapter.notifyDataSetChanged();
    }

    /**
     * Both actions go to one receiver registered with the application context, so delivery does
     * not depend on the fragment's view.
     */
    private void registerRefreshReceiver() {
        IntentFilter itf = new IntentFilter();
        itf.addAction("ACTION_REFRESH_DATA");
        itf.addAction("ACTION_REFRESH_LIGHTLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(refreshReceiver, itf);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Removes only the first item whose id matches the logged-in user; the loop breaks before
     * removal to avoid changing the list while iterating it.
     */
    private void removeCurrentUserFromMembers() {
        ShowListItem self = null;
        for (ShowListItem item: selectedMembers) {
            if (User.isCurrentUser(AppContextHolder.getAppContext(), item.getId())) {
                self = item;
                break;
            }
        }
        if (null != self) {
            selectedMembers.remove(self);
        }
    }

    /**
     * Shows nothing with no members, the first member's title with one, and that title plus a
     * count suffix with more; only the first title is coloured.
     */
    private void refreshReceiverLabel() {
        if (ListUtils.isEmpty(selectedMembers)) {
            receiverLabel.setText("");
        } else {
            String selection;
            if (1 == selectedMembers.size()) {
                selection = selectedMembers.get(0).getParticipantTitle();
            } else {
                // With three members, for example, the text is the first member's title followed
                // by the suffix formatted with 3.
                selection = selectedMembers.get(0).getParticipantTitle() + String.format(getString(R.string.bing_select_contact_suffix), selectedMembers.size());
            }
            SpannableString spannableString = new SpannableString(selection);
            // The span ends at the length of the first title, so only the name and not the suffix
            // takes the primary colour.
            spannableString.setSpan(new ForegroundColorSpan(SkinResources.getColor(getContext(), R.color.skin_primary)),
                    0, selectedMembers.get(0).getParticipantTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            receiverLabel.setText(spannableString);
        }
    }

    /**
     * The option listener is empty, so the dialog's actions have no effect on this screen.
     */
    private void showFileDialog(String sourceId, FileStatusInfo attachment) {
        FileDialogFragment fileDialogFragment = new FileDialogFragment();
        fileDialogFragment.initData(sourceId, attachment);
        fileDialogFragment.setOnFileOptionListener(data -> {

        });
        fileDialogFragment.show(getChildFragmentManager(), "FILE_DIALOG");
        VoiceRecorder.resetRequestId();
        KeyboardUtils.hideSoftInput(getActivity(), inputEdit);
    }

    /**
     * Rebuilds the viewer's static image list and opens it at the position whose delivery id
     * matches this attachment's key id.
     */
    private void openImageSwitch(BingAttachment attachment) {
        prepareImageSwitchList();

        // If no entry matches, the index ends equal to the list size.
        int i = 0;
        for (ChatPostMessage msg : ImageSwitchInChatActivity.imageMessageList) {
            if (msg.deliveryId.equals(attachment.getKeyId())) {
                break;
            } else {
                i++;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("image_count", i);
        intent.setClass(AppContextHolder.getAppContext(), ImageSwitchInChatActivity.class);
        startActivityWithAnim(intent, false);
        KeyboardUtils.hideSoftInput(getActivity(), inputEdit);
    }

    /**
     * The viewer reads its images from a static list, so it is cleared and refilled with one image
     * message per image attachment.
     */
    private void prepareImageSwitchList() {
        ImageSwitchInChatActivity.imageMessageList.clear();
        for (BingAttachment attachment : getReadyAttachments()) {
            if (attachment.isImage()) {
                ImageChatMessage imageChatMessage = new ImageChatMessage();
                imageChatMessage.mBodyType = BodyType.Image;
                imageChatMessage.deliveryId = attachment.getKeyId();
                imageChatMessage.mediaId = attachment.mediaId;
                imageChatMessage.isGif = attachment.isGif();
                ImageSwitchInChatActivity.imageMessageList.add(imageChatMessage);
            }
        }
    }

    /**
     * Offers camera, image and file always; dropbox only when enabled in config, and docs center
     * only outside a private cloud.
     */
    private void showAttachmentPop() {
        hideKeyboard();

        List<String> items = new ArrayList<>();

        items.add(getResourceString(R.string.label_camera_chat_pop));
        items.add(getResourceString(R.string.label_image_chat_pop));
        items.add(getResourceString(R.string.label_file_chat_pop));
        if (AtworkConfig.dropboxEnabled) {
            items.add(getResourceString(R.string.dropbox));
        }
        if (!DomainSettingsManager.getInstance().isPrivateCloud()) {
            items.add(getString(R.string.docs_center));
        }

        ArrayList comboLists = new ArrayList<>();
        comboLists.addAll(items);

        SkinDialogFragment skinDialogFragment = new SkinDialogFragment();

        // The selection is passed on as the tapped title, because positions shift depending on
        // which optional items were added.
        skinDialogFragment.setData(new CommonPopSelectData(comboLists, null))
                .setHeight(148)
                .setOutsideCancelable(true)
                .setOnItemClickListener((position, title) -> onPopItemSelected(position, title))
                .show(getChildFragmentManager(), "TEXT_POP_DIALOG");
    }

    /**
     * Identifies the choice by comparing the title with each label's text; an empty title is
     * ignored.
     */
    private void onPopItemSelected(int position, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Labels are reloaded from resources so they match exactly the strings used to build the
        // menu.
        final String camera = getResourceString(R.string.label_camera_chat_pop);
        final String image = getResourceString(R.string.label_image_chat_pop);
        final String file = getResourceString(R.string.label_file_chat_pop);
        final String dropbox = getResourceString(R.string.dropbox);

        if (camera.equals(title)) {
            AndPermission.with(mActivity).runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> onCameraGranted(permissions))
                    .onDenied(permissions -> onCameraStorageDenied(permissions))
                    .start();
        } else if (image.equals(title)) {
            AndPermission.with(mActivity).runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> onImageGranted(permissions))
                    .onDenied(permissions -> onImageStorageDenied(permissions))
                    .start();
        } else if (file.equals(title)) {
              AndPermission.with(mActivity).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> onFileGranted(permissions))
                .onDenied(permissions -> handleStorageDenied(permissions))
                .start();
        } else if (dropbox.equals(title)) {
            openDropbox();
        } else if (getString(R.string.docs_center).equals(title)) {
            openDocsCenter();
        } else if (getString(R.string.docs_center).equals(title)) {
            openDocsCenter();
        }
    }

    private void onCameraGranted(List<String> permissions) {
        openCamera();
    }

    private void onCameraStorageDenied(List<String> permissions) {
        KeyboardUtils.showPermissionDeniedAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Refused while a meeting is active; otherwise the camera permission is checked before
     * launching.
     */
    private void openCamera() {
        if (VoipMeetingManager.isMeetingActive()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {

            @Override
            public void onDenied(String permission) {
                KeyboardUtils.showPermissionDeniedAlert(getContext(), Manifest.permission.CAMERA);
            }

            @Override
            public void onGranted() {
                // Even with the permission granted, a device without a camera only gets a toast.
                if (!AppContextHolder.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    ToastUtil.showToastMessage(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                    return;
                }
                // Records a verify time with the biometric lock before leaving the app for the
                // camera, which it does right after.
                BiometricLockManager.INSTANCE.recordVerifyTime();

                // Launches the camera with request code 2 and keeps the returned photo path for
                // the preview and result steps.
                photoPath = AppLaunchUtil.takePhoto(NewBingFragment.this, 2);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    private void onImageStorageDenied(List<String> permissions) {
        KeyboardUtils.showPermissionDeniedAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void onImageGranted(List<String> permissions) {
        openImageSelect();
    }

    private void onFileGranted(List<String> permissions) {
        openFileSelect();
    }

    private void handleStorageDenied(List<String> permissions) {
        KeyboardUtils.showPermissionDeniedAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the media picker limited to images, with the count capped at the free attachment
     * slots.
     */
    private void openImageSelect() {
        Intent intent = MediaSelectActivity.newIntent(AppContextHolder.getAppContext());
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false);
        intent.setType(imageMimeType);
        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        // With 3 attachments, for example, 2 slots remain; multiple selection is allowed only when
        // more than one slot is free.
        fileLimit.maxCount = remainingAttachmentSlots();
        ChooseFilesRequest chooseMediasRequest = new ChooseMediasRequest();
        chooseMediasRequest.fileLimit = fileLimit;
        chooseMediasRequest.multiple = 1 < fileLimit.maxCount;
        intent.putExtra("data_choose_image_request", chooseMediasRequest);
        startActivityForResult(intent, 4);
    }

    /**
     * Opens the file picker in send mode with the same slot-based count limit as images; results
     * return under code 5.
     */
    private void openFileSelect() {
        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.maxCount = remainingAttachmentSlots();
        ChooseFilesRequest chooseFilesRequest = new ChooseFilesRequest();
        chooseFilesRequest.fileLimit = fileLimit;
        chooseFilesRequest.multiple = 1 < fileLimit.maxCount;
        Intent intent = FileSelectActivity.getStartIntent(AppContextHolder.getAppContext(), FileSelectActivity.SelectMode.SEND, false, false);
        intent.putExtra("data_choose_files_request", chooseFilesRequest);
        startActivityForResult(intent, 5);
    }

    /**
     * Opens the current user's own dropbox in send mode, capped at the free attachment slots;
     * results return under code 6.
     */
    private void openDropbox() {
        Dropbox dropbox = new Dropbox();
        dropbox.domainId = AtworkConfig.domainId;
        dropbox.ownerId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.sourceType = Dropbox.SourceType.User;
        Intent intent = SaveToDropboxActivity.newIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false);
        intent.putExtra("KEY_INTENT_SELECT_MAX", remainingAttachmentSlots());
        startActivityForResult(intent, 6);
    }

    /**
     * Starts the docs center for result code 12, passing the free attachment slots as its limit.
     */
    private void openDocsCenter() {
        DocOpsActivity.Companion.startForResult(this, 12, 4, remainingAttachmentSlots());
    }

    /**
     * Sending is blocked while any attachment is uploading; with no content nothing happens, and
     * with no members a toast is shown.
     */
    private void onSendClick(View view) {
        if (hasUploading()) {
            showToast(R.string.bing_attach_uploading_warning);
            return;
        }
        if (canSend()) {
            if (ListUtils.isEmpty(selectedMembers)) {
                showToast(R.string.bing_member_cannot_be_empty);
            } else {
                sendBing();
            }
        }
    }

    /**
     * Assembles one request from the sender, members, filtered hyperlinks and attachments, and
     * either the text or the voice fields depending on the mode.
     */
    private void sendBing() {
        BingRequestBuilder requestBuilder = BingRequestBuilder.create()
                .setSenderId(LoginUserInfo.getInstance().getLoginUserId(getActivity()))
                .setDomainId(AtworkConfig.domainId)
                .setSenderType("USER")
                .setMemberIds(MemberUtil.getIds(selectedMembers))
                .setHyperlinks(BingRoomManager.getInstance().filterHyperlinks(contentList))
                .setAttachments(BingRoomManager.getInstance().filterAttachments(contentList))
                .setTextMode(textMode);
        BingSenderInfoBuilder senderBuilder = BingSenderInfoBuilder.create()
                .setName(LoginUserInfo.getInstance().getLoginUserName(getActivity()))
                .setAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(getActivity()));
        // Text bings carry the editor text; voice bings carry the duration and local audio path,
        // with the content type set to match.
        if (textMode) {
            senderBuilder.setText(inputEdit.getText().toString());
            requestBuilder.setContentType("BING_TEXT");
        } else {
            senderBuilder.setDuration(voiceDuration);
            senderBuilder.setAudioPath(audioPath);
            requestBuilder.setContentType("BING_VOICE");
        }
        requestBuilder.setSenderInfo(senderBuilder);
        // A discussion source adds its id and domain as the target; any other source targets users
        // only.
        if (SourceType.DISCUSSION == sourceInfo.sourceType) {
            requestBuilder.setTargetType("DISCUSSION").setTargetId(sourceInfo.sourceId).setTargetDomainId(sourceInfo.domainId);
        } else {
            requestBuilder.setTargetType("USER");
        }
        hideKeyboard();
        LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();
        // The loading dialog is dismissed on both outcomes, except on success once the fragment is
        // detached.
        BingRoomManager.getInstance().sendBingRequest(getActivity(), requestBuilder, new ApiCallback() {
            @Override
            public void onSuccess() {
                // The toast is shown before the attachment check because it does not depend on
                // this fragment's views.
                ToastUtil.showToastMessage(getResourceString(R.string.send_success));
                // After a late success the fragment may be detached, and the dialog and navigation
                // below need it attached.
                if (!isAdded()) {
                    return;
                }
                loadingDialog.dismiss();
                // The unread room count decides how the bing list opens: a count above 0 passes
                // true.
                BingRoomManager.getInstance().getUnreadRoomCount(integer -> {
                    showDone(integer);
                });
            }

            @Override
            public void onError(int code, String reason) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.BingPost, code, reason);
                loadingDialog.dismiss();
            }

            // Opens the bing list and closes this screen so back navigation does not return to the
            // finished draft.
            private void showDone(Integer integer) {
                Intent intent = BingListActivity.getStartIntent(getActivity() ,integer > 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Dispatches on request codes: 1 members, 2 camera, 3 camera preview, 4 images, 5 files, 6
     * dropbox and 12 docs center.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image selection is checked before the RESULT_OK gate because result code 272 is also
        // accepted for it.
        if (4 == requestCode
                && (Activity.RESULT_OK == resultCode || 272 == resultCode)) {
            handleImageSelectResult(data);
            return;
        }
        // Every other request is handled only on RESULT_OK, so a cancelled picker changes nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (1 == requestCode) {
            handleUserSelectResult();
            return;
        }

        if (3 == requestCode) {
            handleCameraResult(data);
            return;
        }
        // The camera result does not add the photo directly; it first opens a preview, whose
        // result arrives under code 3.
        if (2 == requestCode) {
            openCameraPreview();
            return;
        }
        if (5 == requestCode) {
            handleFileSelectResult(data);
            return;
        }
        if (6 == requestCode) {
            handleDropboxResult(data);
            return;
        }
        if (12 == requestCode) {
            handleDocsCenterResult(requestCode, data);
        }
    }

    /**
     * Prefers the path returned by the preview and falls back to the path kept when the camera was
     * launched.
     */
    private void handleCameraResult(Intent data) {
        String filePath = data.getStringExtra("data_img_path");

        if (StringUtils.isEmpty(filePath)) {
            filePath = photoPath;
        }

        // An invalid path adds nothing and starts no upload.
        if (FileUtil.isInvalidPath(filePath)) return;

        addImageAttachment(filePath);
    }

    /**
     * Wraps the single captured photo in an image item and opens the preview for it with request
     * code 3.
     */
    private void openCameraPreview() {
        ArrayList<MediaItem> paths = new ArrayList<>();
        MediaItem media = new ImageItem();
        media.filePath = photoPath;
        paths.add(media);
        Intent intent = MediaPreviewActivity.newIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
        intent.putExtra("image_select_list", paths);
        startActivityForResult(intent, 3);
    }

    /**
     * The picker's result is read from the shared UserListCache rather than from the intent, then
     * the cache is cleared so it is not reused.
     */
    private void handleUserSelectResult() {
        List<ShowListItem> result = UserListCache.getShowListItems();
        selectedMembers.clear();
        selectedMembers.addAll(result);
        refreshReceiverLabel();
        UserListCache.getShowListItems().clear();
    }

    /**
     * Skips null items and invalid paths and adds each remaining image, and each added image
     * starts its own upload.
     */
    private void handleImageSelectResult(Intent data) {
        List list = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (MediaItem imagePath : (List<MediaItem>) list) {
            if (null == imagePath || FileUtil.isInvalidPath(imagePath.filePath)) {
                continue;
            }
            // Each path is resolved through FileDownloadManager before the attachment is built
            // from it.
            String fixPath = FileDownloadManager.getInstance().resolvePath(imagePath.filePath, false);
            addImageAttachment(fixPath);
        }
    }

    /**
     * Adds an image attachment, re-sorts so it lands after any hyperlinks, and starts uploading
     * it.
     */
    private void addImageAttachment(String path) {
        BingAttachment attachment = BingAttachment.fromImagePath(path);
        contentList.add(attachment);
        sortAndRefresh();
        uploadAttachment(attachment);
    }

    /**
     * Files that already carry a media id are added as already sent; only files without one are
     * uploaded.
     */
    private void handleFileSelectResult(Intent data) {
        List<FileData> files = (List<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG");
        for (FileData file : files) {
            if (!StringUtils.isEmpty(file.mediaId)) {
                BingAttachment attachment = BingAttachment.fromFileData(file);
                attachment.mediaId = file.mediaId;
                attachment.fileStatus = FileStatus.SENDED;
                contentList.add(attachment);
                sortAndRefresh();
            } else {
                // A file with no media id goes through the normal add-and-upload path.
                addFileAttachment(file);
            }
        }
    }

    /**
     * Dropbox items are already on the server, so each becomes a SENDED attachment built from the
     * message's name, size, type and media id.
     */
    private void handleDropboxResult(Intent data) {
        if (null == data) {
            return;
        }
        List<ChatPostMessage> msgList = (List<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
        if (ListUtils.isEmpty(msgList)) {
            return;
        }
        for (ChatPostMessage chatPostMessage : msgList) {
            // Each returned message is cast to a file transfer message, so the list must contain
            // only file messages.
            FileTransferChatMessage message = (FileTransferChatMessage) chatPostMessage;
            BingAttachment attachment = new BingAttachment();
            attachment.fileStatus = FileStatus.SENDED;
            attachment.progress = 0;
            attachment.fileName = message.name;
            attachment.fileSize = message.size;
            attachment.fileType = FileData.getFileType(message.name).toString();
            attachment.mediaId = message.mediaId;
            contentList.add(attachment);
            sortAndRefresh();
        }
        // The dropbox's static selection is cleared so the next time it opens it starts empty.
        DropboxBaseActivity.sSelectedItems.clear();
    }

    /**
     * Docs center results come from ForwardDocManager rather than the intent; the intent only has
     * to be non-null.
     */
    private void handleDocsCenterResult(int requestCode, Intent data) {
        if (null != data) {
            List<ChatPostMessage> msgList = ForwardDocManager.getInstance().getMessages();
            if (ListUtils.isEmpty(msgList)) {
                return;
            }
            for (ChatPostMessage chatPostMessage : msgList) {
                FileTransferChatMessage message = (FileTransferChatMessage) chatPostMessage;
                BingAttachment attachment = new BingAttachment();
                attachment.fileStatus = FileStatus.SENDED;
                attachment.progress = 0;
                attachment.fileName = message.name;
                attachment.fileSize = message.size;
                attachment.fileType = FileData.getFileType(message.name).toString();
                attachment.mediaId = message.mediaId;
                contentList.add(attachment);
                sortAndRefresh();
            }
        }
        // The shared forward list is cleared whether or not anything was added.
        ForwardDocManager.getInstance().clear();
    }

    /**
     * Hides the keyboard and closes the screen; returns false.
     */
    @Override
    protected boolean onBackPressed() {
        hideKeyboard();
        finish();
        return false;
    }

    /**
     * In text mode the editor must hold some text, and in voice mode a finished recording must
     * exist.
     */
    public boolean canSend() {
        if (textMode) {
            return !StringUtils.isEmpty(inputEdit.getText().toString());
        } else {
            return !StringUtils.isEmpty(audioPath);
        }
    }

    /**
     * Only attachments still in SENDING count; failed or finished uploads do not block sending.
     */
    public boolean hasUploading() {
        for (BingItem item : contentList) {
            if (!(item instanceof BingAttachment)) {
                continue;
            }
            BingAttachment attach = (BingAttachment)item;
            if (FileStatus.SENDING == attach.fileStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts attachments of any upload state, so failed ones still take a slot.
     */
    public int countAttachments() {
        int count = 0;
        for (BingItem item : contentList) {
            if (item instanceof BingAttachment) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts hyperlinks in contentList; compared with the cap of five before the link dialog
     * opens.
     */
    public int countLinks() {
        int count = 0;
        for (BingItem item : contentList) {
            if (item instanceof BingHyperlink) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the image attachments in list order whatever their upload state; the image viewer
     * list is built from them.
     */
    public List<BingAttachment> getReadyAttachments() {
        List<BingAttachment> list = new ArrayList<>();
        for (BingItem item : contentList) {
            if (!(item instanceof BingAttachment)) {
                continue;
            }
            BingAttachment attach = (BingAttachment)item;
            if (attach.isImage()) {
                list.add(attach);
            }
        }
        return list;
    }

    /**
     * Uses the primary colour when canSend holds and the secondary text colour otherwise; it
     * changes only the colour, not whether the button is clickable.
     */
    public void updateSendButton() {
        if (canSend()) {
            sendText.setTextColor(getResources().getColor(R.color.skin_primary));
        } else {
            sendText.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text));
        }
    }

    /**
     * Free slots under the cap of five; for example, 5 attachments leave 0.
     */
    private int remainingAttachmentSlots() {
        return 5 - countAttachments();
    }
}
