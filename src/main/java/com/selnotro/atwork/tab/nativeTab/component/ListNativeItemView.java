/*
 * Builds one list row from a BeeWorks item. It inflates the row layout, fills in the name and
 * icon, subscribes the item as an app for notices and loads its light notice. Tapping the row
 * opens the item's target. The constructor wires the click handler once, and that handler reads
 * the item stored by bind, so bind must run before the row can be tapped.
 */
package com.selnotro.atwork.tab.nativeTab.component;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.api.sdk.json.LightNoticeLoader;
import com.selnotro.atwork.settings.model.AppListModel;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.notice.tab.NoticeManager;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksItem;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppModel;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.common.component.LightNoticeItemView;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.beeworks.BeeWorksHelper;
import com.w6s.AppContextHolder;

public class ListNativeItemView extends RelativeLayout {

    /**
     * Holds the currently bound item. It is compared by reference with the item captured by a
     * pending notice load, so results for an earlier item are dropped.
     */
    private BeeWorksItem item;
    public TextView name;
    public ImageView icon;
    public LightNoticeItemView noticeView;

    public ListNativeItemView(Context context) {
        super(context);
        initView();
        bindClick();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.item_beeworks_list_item, this);

        name = conentView.findViewById(R.id.me_function_name);
        icon = conentView.findViewById(R.id.about_me_function_icon);
        noticeView = conentView.findViewById(R.id.me_notice_view);
        View switcherBtn = conentView.findViewById(R.id.me_switcher_button);

        // The row layout includes a switch button that this view never uses, so it is hidden.
        switcherBtn.setVisibility(GONE);

    }

    private void onItemClick(View view) {
        // Type "url" opens the item's url in the web view, with its name as the description. Type
        // "view" handles only the QR scanner target; any other type or view name does nothing.
        if ("url".equalsIgnoreCase(item.type)) {
            WebViewControlAction webViewControlAction = WebViewControlAction.create()
                    .setUrl(item.url)
                    .setDescription(this.item.name);
            Intent intent = WebViewActivity.getIntent(getContext(), webViewControlAction);
            getContext().startActivity(intent);
        } else if ("view".equalsIgnoreCase(item.type)) {
            if ("QRCodeView".equalsIgnoreCase(item.url)) {

                // Scanning is refused with a toast while a VoIP meeting is being handled.
                if (VoipMeetingManager.isHandlingMeeting()) {
                    ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
                    return;
                }

                Intent intent = QrcodeScanActivity.getIntent(getContext());
                getContext().startActivity(intent);
            }
        }
    }

    private void bindClick() {
        // The listener is registered once and reads the item field at tap time, so rebinding
        // changes the target without a new listener.
        this.setOnClickListener((view) -> ListNativeItemView.this.onItemClick(view));
    }

    public void bind(String tag, BeeWorksItem beeWorksItem, LightNoticeItemView noticeView) {
        // A row rebound to another item drops the earlier item's notice until its own loads.
        if (item != beeWorksItem) {
            noticeView.setVisibility(GONE);
        }
        item = beeWorksItem;
        BeeWorksHelper.getInstance().setItemName(name, beeWorksItem.name, beeWorksItem.subtitle);

        // Items without an id get no notice subscription or load, only their name and icon.
        if (!StringUtils.isEmpty(beeWorksItem.id)) {
            // For example, an item named Mail with id 42 gives the string "BeeWorksItemMail42",
            // which is passed with the tab tag.
            String joined = BeeWorksItem.class.getSimpleName() + beeWorksItem.name + beeWorksItem.id;
            AppModel appModel = AppListModel.createWithId(beeWorksItem.id, tag, joined);

            // This runs on every bind, including rebinds to the same item.
            NoticeManager.getInstance().addAppSubscriptions(appModel);

            // Fetch the light notice for this item and show it in the given notice view
            LightNoticeLoader.loadLightNotice(appModel.getLightNoticeUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(getContext()), AppContextHolder.getContext(), new LightNoticeLoader.Callback2() {
                @Override
                public void onSuccess(LightNoticeData lightNoticeData) {
                    // Stores the notice in the manager before showing it in the notice view
                    // captured at bind time, if this view is still bound to the same item.
                    NoticeManager.getInstance().saveAppNotice(appModel, lightNoticeData);
                    if (item == beeWorksItem) {
                        noticeView.showLightNotice(lightNoticeData);
                    }
                }

                // Errors are ignored, so the notice view keeps what it showed for this item.
                @Override
                public void onError() {

                }
            });
        }

        // The icon loads for every item, whether or not it has an id.
        BeeWorksHelper.getInstance().loadIcon(icon, beeWorksItem.icon, 1);
    }


}
