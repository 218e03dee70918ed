/*
 * Shows a personal QR card for the user passed under "intent_data", with two cards picked by the
 * arrow views. Card 0 shows a code fetched from the server by user id, and card 1 has
 * QrcodeRenderer draw a contact card into the same image view. onViewCreated fills the title,
 * avatar and name and wires the clicks, then onActivityCreated calls updateViews, which runs
 * refreshCardView for the current switchIndex. switchIndex, the bitmap fields and the image view's
 * tag are shared by the card refresh, the asynchronous server callback and saving. The title bar's
 * right text opens a menu that saves the visible card or opens the scanner, each behind a
 * permission request.
 */
package com.selnotro.atwork.myaccount.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.invite.OrgInviteApi;
import com.selnotro.atwork.component.PopupItemDialog;
import com.selnotro.atwork.employee.QrcodeRenderer;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.permission.PermissionCallback;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.UUID;

public class PersonalQrcodeFragment extends BaseFragment implements View.OnClickListener  {
    private static final String TAG = PersonalQrcodeFragment.class.getSimpleName();
    private User user;
    private ImageView leftSwitchView;
    private TextView topCardView;
    private ImageView rightSwitchView;
    private TextView bottomCardView;
    /**
     * 0 selects the server code card and 1 the contact card. Only the arrow clicks change it, and
     * refreshCardView, saving and the server callback all read it.
     */
    private int switchIndex = 0;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView qrCodeView;
    /**
     * Set only by showQrcodeBitmap, so it holds the last server code drawn. The locally rendered
     * contact card never lands here; saving uses this field only on card 0.
     */
    private Bitmap qrBitmap;
    /**
     * Last bitmap the server returned for card 0. It is replaced on every load, even while the
     * other card is shown, so switching back can show it at once while a fresh request runs.
     */
    private Bitmap cachedBitmap;
    private TextView titleView;
    private ImageView backView;
    private TextView rightTextView;

    /**
     * Needs the views from bindViews. If the arguments carry no user, the title bar is still set
     * but the avatar and name stay as the layout left them.
     */
    private void initData() {
        titleView.setText(getString(R.string.qr_postcard));
        rightTextView.setText(getString(R.string.more_item));
        rightTextView.setVisibility(View.VISIBLE);
        //获取传递过来的user实体
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = bundle.getParcelable("intent_data");
        }

        if (null == user) {
            return;
        }

        ImageLoader.displayImage(user.avatar, avatarView, ImageLoader.getDefaultAvatarOptions());
        nameView.setText(user.getShowName());
    }

    /**
     * 更多菜单项选择回调
     */
    private void onMoreItemSelected(PopupItemDialog dialog, String item) {
        // Menu items are matched by their text against these resource strings, so the items in the
        // popup array must equal them exactly. A text that matches neither does nothing here.
        if (getResources().getString(R.string.save_qrcode_img).equals(item)) {
            // Both storage permissions are requested together. On grant the visible card is saved;
            // on denial an alert is shown and the dialog is not dismissed here.
            AndPermission.with(this.mActivity)
                    .runtime()
                    .permission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> saveQrcodeToAlbum(dialog, permissions))
                    .onDenied(permissions -> onStorageDenied(permissions))
                    .start();
        }

        if (getResources().getString(R.string.sweep_qrcode).equals(item)) {
            if (VoipMeetingManager.isHandlingMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }
            PermissionManager
                    .getInstance()
                    .request(this.mActivity,
                            new String[]{Manifest.permission.CAMERA},
                            new PermissionCallback() {
                                @Override
                                public void onDenied(String permission) {
                                    KeyboardUtils.showPermissionDeniedAlert(PersonalQrcodeFragment.this.mActivity, permission);
                                }

                                @Override
                                public void onGranted() {
                                    Intent intent = QrcodeScanActivity.newIntent(PersonalQrcodeFragment.this.mActivity);
                                    PersonalQrcodeFragment.this.startActivity(intent);
                                    // dismissAllowingStateLoss avoids the exception that dismiss
                                    // throws if this callback arrives after the fragment's state
                                    // has been saved.
                                    dialog.dismissAllowingStateLoss();
                                }

                            });
        }
    }

    /**
     * 对于二维码转位图后进行保存到磁盘
     */
    private void saveQrcodeToAlbum(PopupItemDialog dialog, List<String> permissions) {
        // Saves the card on screen: the server code held in qrBitmap on card 0, or the rendered
        // contact card on card 1. The result is reported by toast and the dialog closes either way.
        Bitmap bitmap = switchIndex == 1 ? captureView(qrCodeView) : qrBitmap;
        // Null means card 0 has had no server code yet, or card 1's view is not measured; the
        // failure toast is shown without touching storage.
        if (bitmap == null) {
            ToastUtil.showToastFormatted(R.string.save_wrong);
            dialog.dismiss();
            return;
        }
        byte[] bitmapByte = BitmapUtil.bitmapToBytes(bitmap, false);

        boolean result = FileCacheUtil.saveImageToGallery(getActivity(), bitmapByte, null, false);

        if (result) {
            ToastUtil.showToastFormatted(R.string.save_success);
        } else {
            ToastUtil.showToastFormatted(R.string.save_wrong);
        }

        dialog.dismiss();
    }

    /**
     * Draws the view as it currently looks into a new ARGB_8888 bitmap of its size, at four bytes
     * per pixel, so a 600 by 600 view takes 1,440,000 bytes. A zero width or height returns null
     * instead, since Bitmap.createBitmap rejects it.
     */
    private Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The permissions list is ignored: the alert always names WRITE_EXTERNAL_STORAGE, whichever of
     * the two permissions was refused.
     */
    private void onStorageDenied(List<String> permissions) {
        KeyboardUtils.showPermissionDeniedAlert(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 弹出更多Dialog
     */
    private void showMoreDialog() {
        // A new dialog is built on each tap. The listener captures it so each menu handler can
        // dismiss the same instance.
        final PopupItemDialog dialog = new PopupItemDialog();
        dialog.setItems(mActivity.getResources()
                .getStringArray(R.array.popup_dialog_personal_qrcode_array));
        dialog.setListener(item -> onMoreItemSelected(dialog, item));
        dialog.show(getChildFragmentManager(), "show_more_qrcode");
    }

    /**
     * Rebuilds the labels, arrow visibility and image for switchIndex; any value other than 0 or 1
     * leaves the views unchanged. Card 0 reads user.userId, so it relies on initData having set
     * user.
     */
    private void refreshCardView() {
        switch (switchIndex) {
            case 0:
                // 包含姓名部分
                if (!StringUtils.isEmpty(getResourceString(R.string.personal_qrcode_top_title_no_holder))) {
                    topCardView.setText(getResourceString(R.string.personal_qrcode_top_title_no_holder));
                } else {
                    topCardView.setText(getString(R.string.personal_qrcode_top_title, getString(com.umeng.umzid.R.string.app_name)));
                }
                bottomCardView.setText(getString(R.string.personal_qrcode_hint, getString(com.umeng.umzid.R.string.app_name)));
                leftSwitchView.setVisibility(View.INVISIBLE);
                // The right arrow leads to the contact card and is made visible only on devices
                // that support contact cards; otherwise its visibility stays as it was.
                if (DeviceUtil.isContactCardSupported(AppContextHolder.getContext())) {
                    rightSwitchView.setVisibility(View.VISIBLE);
                }
                // Blanks the image first, so the contact card drawn on card 1 is not left showing
                // while card 0 loads.
                qrCodeView.setImageBitmap(null);

                // Each refresh of card 0 stamps the view with a new tag. If the user goes 0, 1, 0
                // before the first reply, the tag belongs to the second request, so the first
                // reply only updates cachedBitmap. Card 1 sets no tag, hence the separate
                // switchIndex check in the callback.
                final String tag = UUID.randomUUID().toString();
                qrCodeView.setTag(tag);
                if (cachedBitmap != null) {
                    showQrcodeBitmap(cachedBitmap);
                }
                OrgInviteApi.getInstance().queryPersonalQrcode(mActivity, user.userId, new OrgInviteApi.QrcodeCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // A failure only reports the error; a cached code shown above stays on
                        // screen.
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }

                    @Override
                    public void onQrcodeLoaded(Bitmap bitmap, long datelineInSecond) {
                        // The bitmap is cached before the display checks, so a reply that arrives
                        // on the wrong card or for a stale request still feeds the next visit to
                        // card 0.
                        cachedBitmap = bitmap;
                        if (switchIndex == 0 && tag.equals(qrCodeView.getTag())) {
                            showQrcodeBitmap(bitmap);
                        }
                    }
                });

                break;
            case 1:
                // 不包含姓名部分， 去掉企业名称显示
                topCardView.setText(R.string.personal_contact_top_title_no_holder);
                bottomCardView.setText(R.string.mobile_contact_card_wechat_hint);

                if (DeviceUtil.isContactCardSupported(AppContextHolder.getContext())) {
                    leftSwitchView.setVisibility(View.VISIBLE);
                }
                rightSwitchView.setVisibility(View.INVISIBLE);
                qrCodeView.setImageBitmap(null);
                if (qrCodeView.getWidth() == 0 || qrCodeView.getHeight() == 0) {
                    // 视图尚未完成测量时，等到绘制前再渲染
                    qrCodeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the card is rendered only once, and
                            // returning false cancels this frame so the next draw shows the
                            // rendered card.
                            qrCodeView.getViewTreeObserver().removeOnPreDrawListener(this);
                            QrcodeRenderer.renderContactCard(qrCodeView);
                            return false;
                        }
                    });
                } else {
                    QrcodeRenderer.renderContactCard(qrCodeView);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The only writer of qrBitmap, so saving card 0 uses the code currently or last shown. FIT_XY
     * stretches the bitmap to the view's bounds.
     */
    private void showQrcodeBitmap(Bitmap bitmap) {
        qrBitmap = bitmap;
        qrCodeView.setImageBitmap(bitmap);
        qrCodeView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void registerListener() {
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        leftSwitchView.setOnClickListener(this);
        rightSwitchView.setOnClickListener(this);
    }

    @Override
    protected void bindViews(View rootView) {
        avatarView = rootView.findViewById(R.id.personal_qr_avatar);
        nameView = rootView.findViewById(R.id.personal_qr_name);
        qrCodeView = rootView.findViewById(R.id.personal_qr_code);

        titleView = rootView.findViewById(R.id.title_bar_common_title);
        backView = rootView.findViewById(R.id.title_bar_common_back);
        rightTextView = rootView.findViewById(R.id.title_bar_common_right_text);

        leftSwitchView = rootView.findViewById(R.id.iv_switch_left);
        topCardView = rootView.findViewById(R.id.tv_card_top);
        rightSwitchView = rootView.findViewById(R.id.iv_switch_right);
        bottomCardView = rootView.findViewById(R.id.tv_card_bottom);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Recolors the more text and redraws the current card. On card 0, every call starts a new
     * server request.
     */
    public void updateViews() {
        rightTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.skin_primary_text));
        refreshCardView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so user, the views and their listeners are ready before the
        // first card is drawn.
        super.onActivityCreated(savedInstanceState);
        updateViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_common_back:
                onBackPressed();
                break;

            case R.id.title_bar_common_right_text:
                showMoreDialog();
                break;
            case R.id.iv_switch_left:
                // Each arrow tap sets the index before redrawing, since refreshCardView and any
                // pending server callback both read switchIndex.
                switchIndex = 0;
                refreshCardView();
                break;
            case R.id.iv_switch_right:
                switchIndex = 1;
                refreshCardView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        registerListener();
    }
}
