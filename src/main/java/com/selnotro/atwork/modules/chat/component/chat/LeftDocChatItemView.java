/*
 * Renders an incoming document-link chat message on the left side of a conversation and routes
 * taps on it to document actions. The constructor inflates the layout into this view, caches its
 * child views and attaches click handlers; bindMessage then refreshes the pin marker, stores the
 * message and fills in the name, path, icon and online-edit controls. Every handler reads the
 * stored message, so handlers depend on bindMessage having run first. In select mode a tap toggles
 * the message's selection instead of opening document info, and long presses are left unconsumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.audio.voice.recorder.OpenDocHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.oct.R;
import com.prirator.docops.DocUtilsKt;

import fileicons.DocFileIcons;

public class LeftDocChatItemView extends LeftBasicUserChatItemView {

    /**
     * Set by bindMessage and null until the first bind; the click handlers and the base-class
     * getMessage all read it.
     */
    private DocChatMessage message;
    private ImageView avatarView;
    private TextView nameView;
    private TextView subTitleView;
    private View contentRootView;
    private View infoView;
    private View messageRootView;
    private PinChatView pinView;
    private ImageView selectView;
    private TextView fileNameView;
    private ImageView fileTypeView;
    private TextView filePathView;
    private TextView openDirView;
    private TextView editOnlineView;
    private View dividerView;
    private LinearLayout tagLayout;
    /**
     * Same object as the context handed to super, kept typed as Activity because the OpenDocHelper
     * calls need one.
     */
    private Activity activity;
    private Session session;
    private View functionView;

    public LeftDocChatItemView(Activity context, Session session) {
        super(context);
        this.activity = context;
        this.session = session;
        // initViews must come before initListeners, because the listeners are attached to views
        // that initViews looks up.
        initViews(context);
        initListeners();
    }


    private void bindDocInfo() {
        fileNameView.setText(message.getName());
        filePathView.setText(message.getNamePath());
        openDirView.setText(getContext().getString(R.string.doc_open_dir));

        // Folders get a fixed folder icon; files get the icon DocFileIcons maps from the extension
        // that FileData derives from the name.
        if (message.isDir) {
            fileTypeView.setImageResource(R.mipmap.icon_doc_folder);
        } else {
            fileTypeView.setImageResource(DocFileIcons.getIconRes(FileData.getFileExtension(message.getName())));
        }

        // online editing is offered only for office files when an OnlyOffice server is configured
        if (DocUtilsKt.isOfficeFile(message.getName()) && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getSetting("ONLY_OFFICE_BASE_URL"))) {
            // The divider and the edit button are shown or hidden together, and both branches set
            // them explicitly so a view bound again does not keep the previous message's
            // visibility.
            dividerView.setVisibility(VISIBLE);
            editOnlineView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
            editOnlineView.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {

        //填充ContentView
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_left_doc_link_message, this);
        messageRootView = contentView.findViewById(R.id.rl_root);
        avatarView = (ImageView) contentView.findViewById(R.id.chat_left_text_avatar);
        nameView = (TextView) contentView.findViewById(R.id.chat_left_text_username);
        subTitleView = contentView.findViewById(R.id.chat_left_text_sub_title);

        contentRootView = contentView.findViewById(R.id.ll_chat_doc_link_content);
        fileNameView = contentRootView.findViewById(R.id.tv_file_name);
        fileTypeView = contentRootView.findViewById(R.id.iv_doc_file_type);
        filePathView = contentRootView.findViewById(R.id.tv_file_path);
        openDirView = contentRootView.findViewById(R.id.tv_open_dir);
        infoView = contentRootView.findViewById(R.id.view_doc_info);
        editOnlineView = contentRootView.findViewById(R.id.tv_edit_online);
        dividerView = contentRootView.findViewById(R.id.line_diver);
        functionView = contentView.findViewById(R.id.doc_function_view);

        selectView = contentView.findViewById(R.id.left_text_select);
        // The selection marker starts hidden.
        selectView.setVisibility(GONE);
        tagLayout = contentView.findViewById(R.id.ll_tags);
        pinView = contentView.findViewById(R.id.view_pin);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The info area and the whole content area share the same long-press behaviour, so
        // pressing either opens the document menu.
        infoView.setOnLongClickListener(v -> onItemLongClick(v));
        infoView.setOnClickListener(v -> onItemClick(v));
        openDirView.setOnClickListener(v -> onOpenDirClick(v));
        // The edit button only reacts when bindDocInfo has made it visible, which needs an office
        // file and a configured ONLY_OFFICE_BASE_URL setting.
        editOnlineView.setOnClickListener(v -> onEditOnlineClick(v));

        contentRootView.setOnLongClickListener(v -> onContentLongClick(v));
    }

    private void onEditOnlineClick(View v) {
        OpenDocHelper.Companion.getInstance().editOnline(activity, message);
    }

    private void onOpenDirClick(View v) {
        OpenDocHelper.Companion.getInstance().openDir(activity, message);
    }

    private boolean onContentLongClick(View v) {
        // Returning false in select mode leaves the long press unconsumed, so no menu opens while
        // messages are being picked.
        if(!selectMode) {
            chatItemLongClickListener.onDocLongClick(message, getAnchorInfo());
            return true;
        }
        return false;
    }

    private void onItemClick(View v) {
        // In select mode a tap flips the message's own select flag and redraws the marker; the
        // document is not opened.
        if (selectMode) {
            message.select = !message.select;
            updateSelectState(message.select);
            return;
        }
        // Outside select mode a tap hands the activity and message to OpenDocHelper to show the
        // document's details.
        OpenDocHelper.Companion.getInstance().checkDocInfo(activity, message);
    }

    private boolean onItemLongClick(View v) {
        if(!selectMode) {
            chatItemLongClickListener.onDocLongClick(message, getAnchorInfo());
            return true;
        }
        return false;
    }


    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected TextView getSubTitleView() {
        return subTitleView;
    }

    @Override
    public View getTagLinerLayout() {
        return tagLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        // The pin marker is refreshed from the deliveryId of the incoming message before it is
        // cast.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);

        // Only a DocChatMessage may be bound here; any other message type throws
        // ClassCastException at this cast.
        this.message = (DocChatMessage) message;
        bindDocInfo();
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This layout has no message-source view, so null is returned.
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency-confirm view either, so null is returned.
        return null;
    }
}
