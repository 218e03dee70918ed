/*
 * Renders one discussion row: a select icon or a navigation arrow, the title, the avatar and a
 * feature label. Callers set the select mode and the single-select flag first, because refreshView
 * reads both when deciding which icon to show. The label is filled asynchronously from
 * DiscussionManager, and the discussion id stored as the label's tag causes late results for a row
 * that has since been rebound to be discarded.
 */
package com.selnotro.atwork.modules.discussion.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.api.sdk.discussion.DiscussionCallback;
import com.selnotro.atwork.core.discussion.label.DiscussionFeatureBinder;
import com.selnotro.atwork.core.discussion.label.DiscussionLabelBinder;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageDisplayKt;
import com.w6s.AppContextHolder;

public class DiscussionListItemView extends RelativeLayout {

    private ImageView selectIcon;
    private ImageView avatarView;
    private TextView titleView;
    private ImageView arrowIcon;
    private FrameLayout labelLayout;
    private TextView labelText;
    private ImageView labelIcon;
    private UserSelectActivity.SelectMode selectMode;
    private boolean singleSelect;

    public DiscussionListItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.component_discussion_list_item_v2, this);

        selectIcon = (ImageView)v.findViewById(R.id.iv_select);
        avatarView = (ImageView)v.findViewById(R.id.discussion_list_head_avatar);
        titleView = (TextView)v.findViewById(R.id.discussion_list_head_title);
        arrowIcon = (ImageView)v.findViewById(R.id.arrow_image);
        labelLayout = v.findViewById(R.id.fl_discussion_label_in_basic_info_area);
        labelText = v.findViewById(R.id.tv_discussion_label_in_basic_info_area);
        labelIcon = v.findViewById(R.id.iv_discussion_label_in_basic_info_area);

        // The label icon is the same for every row, so it is drawn once here at 14dp, tinted with
        // the skin's primary icon color.
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setIconRes(R.mipmap.icon_internal_discussion);
        displayInfo.setIconfontRes(R.string.w6s_skin_icf_common_internal_discussion);
        displayInfo.setSizeDp(14.0F);
        displayInfo.setTintColorInt(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_icf_primary));
        ImageDisplayKt.displayImage(labelIcon, displayInfo);

    }

    /**
     * Called when the label lookup for the discussion this row currently shows fails.
     */
    public void hideLabel() {
        labelLayout.setVisibility(GONE);
    }


    public void refreshView(Discussion discussion) {
        // In SELECT mode the row shows selection state instead of the arrow; for example, a
        // selected discussion with singleSelect true still gets the selected image, but the icon
        // is hidden, leaving a row with neither icon nor arrow.
        if(UserSelectActivity.SelectMode.SELECT == selectMode){

            if(discussion.isSelect()){
                selectIcon.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
            } else {
                selectIcon.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
            }

            if(singleSelect){
                selectIcon.setVisibility(GONE);
            } else {
                selectIcon.setVisibility(VISIBLE);
            }

            arrowIcon.setVisibility(View.GONE);
        }else{
            // Any other mode, including a null one that the caller never set, shows the arrow and
            // hides the select icon.
            selectIcon.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.VISIBLE);
        }

        titleView.setText(discussion.getTitle());


        // The label is requested before the avatar is drawn, but its result may arrive after this
        // method has returned.
        setDiscussionLabel(discussion);

        AvatarHelper.displayDiscussionAvatarById(avatarView, discussion.avatar, true, true);
    }

    public void setDiscussionLabel(Discussion discussion) {
        String discussionId = discussion.getId();
        // the tag marks which discussion this (possibly recycled) view currently shows
        labelLayout.setTag(discussionId);

        // The id is captured before the call so the callbacks can compare it with the tag, which
        // later refreshes of this view overwrite.
        DiscussionManager.getInstance().getDiscussion(getContext(), discussion.getId(), new DiscussionCallback() {
            @Override
            public void onDiscussion(@NonNull Discussion result) {
                // If this view was bound to discussion A and then rebound to B before A's result
                // arrives, the tag reads B and A's result is ignored.
                if (!discussionId.equals(labelLayout.getTag())) {
                    return;
                }
                DiscussionLabelBinder discussionLabelBinder = new DiscussionLabelBinder(labelLayout, labelIcon, labelText);
                DiscussionFeatureBinder.bind(result, discussionLabelBinder, null);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure for a row that now shows another discussion leaves that row's label
                // alone, but the error is logged in either case.
                if (discussionId.equals(labelLayout.getTag())) {
                    hideLabel();
                }
                ErrorHandleUtil.logError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Takes effect on the next refreshView call, not immediately.
     */
    public void setSelectMode(UserSelectActivity.SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }
}
