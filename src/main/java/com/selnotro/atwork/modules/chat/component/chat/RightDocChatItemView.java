/*
 * Renders one document message as a chat row, with file name, path, type icon, pin state and
 * actions to open the containing folder or edit online. The constructor keeps the Activity and
 * Session, inflates the layout and attaches listeners; bindMessage then refreshes the pin view for
 * the session and fills the document fields through bindDocInfo. Taps on the document info toggle
 * selection in select mode or otherwise go to OpenDocHelper.checkDocInfo, and the folder and edit
 * actions likewise go to OpenDocHelper with the activity. Long presses on the document info reach
 * chatItemLongClickListener only outside select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.audio.voice.recorder.OpenDocHelper;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.oct.R;
import com.prirator.docops.DocUtilsKt;

import fileicons.DocFileIcons;

public class RightDocChatItemView extends RightBasicUserChatItemView {

    private DocChatMessage docMessage;

    private ImageView avatarView;

    private ImageView selectView;

    private TextView fileNameView;

    private TextView filePathView;

    private View functionView;

    private ChatSendStatusView sendStatusView;

    private View contentRootView;

    private View docInfoView;

    private View messageRootView;

    private MessageSourceView sourceView;

    private TextView openDirView;

    private PinChatView pinView;

    private TextView editOnlineView;

    private ImageView fileTypeIconView;

    private View dividerView;

    /**
     * Session the row belongs to; bindMessage passes it to PinMessageHelper together with the
     * message's deliveryId.
     */
    private Session session;

    /**
     * Activity given to OpenDocHelper for the info, folder and edit actions.
     */
    private Activity activity;


    public RightDocChatItemView(Activity activity, Session session) {
        super(activity);
        this.activity = activity;
        this.session = session;
        // Views must be looked up before initListeners runs, since it sets listeners on these
        // fields.
        inflateViews();
        initListeners();
    }


    private void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.chat_right_doc_mesasge, RightDocChatItemView.this);
        messageRootView = itemView.findViewById(R.id.rl_root);
        avatarView = itemView.findViewById(R.id.chat_right_image_avatar);
        sendStatusView = itemView.findViewById(R.id.chat_right_image_status);
        selectView = itemView.findViewById(R.id.right_sticker_select);
        sourceView = itemView.findViewById(R.id.message_srouce_from);


        contentRootView = itemView.findViewById(R.id.ll_chat_doc_link_content);
        // The document fields are looked up inside contentRootView, while the function and pin
        // views come from the whole item.
        fileNameView = contentRootView.findViewById(R.id.tv_file_name);
        fileTypeIconView = contentRootView.findViewById(R.id.iv_doc_file_type);
        filePathView = contentRootView.findViewById(R.id.tv_file_path);
        openDirView = contentRootView.findViewById(R.id.tv_open_dir);
        editOnlineView = contentRootView.findViewById(R.id.tv_edit_online);

        docInfoView = contentRootView.findViewById(R.id.view_doc_info);
        dividerView = contentRootView.findViewById(R.id.line_diver);
        functionView = itemView.findViewById(R.id.doc_function_view);

        pinView = itemView.findViewById(R.id.view_pin);
    }

    private boolean onDocInfoLongClick(View view) {
        // Outside select mode the press is reported with the anchor info and true consumes it. In
        // select mode false leaves it unconsumed, so the view then treats it as a tap and
        // onItemClick toggles selection.
        if (!selectMode) {
            chatItemLongClickListener.onDocLongClick(docMessage, getAnchorInfo());

            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开所在文件夹
     */
    private void onOpenDirClick(View v) {
        OpenDocHelper.Companion.getInstance().openDir(activity, docMessage);
    }

    /**
     * 在线编辑
     */
    private void onEditOnlineClick(View v) {
        OpenDocHelper.Companion.getInstance().editOnline(activity, docMessage);
    }

    private boolean onContentLongClick(View view) {
        // Outside select mode a long press on the content area is consumed with no action; in
        // select mode it is left unconsumed.
        return !selectMode;
    }

    private void onItemClick(View v) {
        if (selectMode) {
            docMessage.select = !docMessage.select;
            updateSelectState(docMessage.select);
        } else {
            OpenDocHelper.Companion.getInstance().checkDocInfo(activity, docMessage);
        }

    }


    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        // Pin state is refreshed from the raw message before the cast, using its deliveryId and
        // the stored session.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
        // Throws ClassCastException unless the message is a DocChatMessage.
        this.docMessage = (DocChatMessage) message;

        bindDocInfo();
    }

    private void bindDocInfo() {
        fileNameView.setText(docMessage.getName());
        filePathView.setText(docMessage.getNamePath());
        // The folder label is set again from the string resource on every bind.
        openDirView.setText(getContext().getString(R.string.doc_open_dir));

        // Folders get the folder icon; files get an icon looked up by the extension taken from the
        // file name.
        if (docMessage.isDir) {
            fileTypeIconView.setImageResource(R.mipmap.icon_doc_folder);
        } else {
            fileTypeIconView.setImageResource(DocFileIcons.getIconRes(FileData.getFileExtension(docMessage.getName())));
        }

        //Office 文件且配置了 ONLY_OFFICE_BASE_URL 时可以在线编辑
        if (DocUtilsKt.isOfficeFile(docMessage.getName())
                && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getSettingValue("ONLY_OFFICE_BASE_URL"))) {
            // The divider is shown and hidden together with the edit action, so it appears only
            // when that action does.
            dividerView.setVisibility(View.VISIBLE);
            editOnlineView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            editOnlineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    /**
     * Null until the first bindMessage call.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return docMessage;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return sourceView;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        docInfoView.setOnLongClickListener(v -> onDocInfoLongClick(v));
        // In this class only docInfoView, openDirView and editOnlineView get tap listeners; the
        // rest of contentRootView only has the long-press listener below.
        docInfoView.setOnClickListener(this::onItemClick);
        openDirView.setOnClickListener(this::onOpenDirClick);
        editOnlineView.setOnClickListener(this::onEditOnlineClick);
        contentRootView.setOnLongClickListener(view -> onContentLongClick(view));


    }
}
