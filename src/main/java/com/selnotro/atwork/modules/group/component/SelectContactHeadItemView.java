/*
 * Shows one selected contact as an avatar with a remove button, and reports a tap on that button
 * to a registered listener. setItem picks the avatar source from the item's runtime type:
 * sessions, organizations, and everything else as a user-like entry. For sessions and User items,
 * HeadIconLoader draws first and the generic AvatarHelper path runs only if it declines. Because
 * the click handler calls the listener directly, setRemoveContactListener and setItem must be
 * called before the button can be tapped.
 */
package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.feature.contact.head.loader.HeadIconLoader;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;

public class SelectContactHeadItemView extends LinearLayout {

    private View removeButton;
    private ImageView headIcon;
    private RemoveContactListener removeContactListener;

    private ShowListItem item;

    public SelectContactHeadItemView(Context context) {
        super(context);
        initView();
        initListeners();
    }

    public SelectContactHeadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListeners();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Passing this as the root attaches the inflated layout to this LinearLayout, so the
        // returned view is this view and the lookups below search its new children.
        View view = inflater.inflate(R.layout.component_select_user_head_item, this);
        removeButton = view.findViewById(R.id.select_user_head_remove);
        headIcon = (ImageView) view.findViewById(R.id.select_user_head_icon);
    }

    private void onRemoveClick(View view) {
         // Reports whatever item the last setItem call stored, so the listener receives the entry
         // this view currently shows.
         removeContactListener.onRemove(item);
    }

    private void showUserHead(final ShowListItem showListItem, String userAvatar) {


        // Only real User objects get the HeadIconLoader attempt; other non-session,
        // non-organization items go straight to the URL or id lookup below.
        if (showListItem instanceof User) {
            boolean containVipHead = HeadIconLoader.tryShowUserHead(headIcon, null, (User) showListItem);

            // A true result means HeadIconLoader has already drawn the icon, and running
            // AvatarHelper would overwrite it.
            if (containVipHead) {
                return;
            }
        }


        // A non-empty avatar URL is loaded directly; otherwise the avatar is resolved from the
        // item's id together with its domain id.
        if(!StringUtils.isEmpty(userAvatar)){
            AvatarHelper.displayUserAvatarUrl(userAvatar, headIcon, true, true);
        }else{
            AvatarHelper.displayUserAvatar(headIcon, showListItem.getId(), showListItem.getDomainId(), true, true);
        }
    }

    private void showSessionHead(Session session) {
        boolean containVipHead = HeadIconLoader.tryShowSessionHead(headIcon, null, session);

        // Same precedence as for users: the generic session avatar is only a fallback when
        // HeadIconLoader did not draw one.
        if(containVipHead){
            return;
        }
        AvatarHelper.displaySessionAvatar(headIcon, session, true, true);
    }

    private void initListeners() {
        removeButton.setOnClickListener(view -> onRemoveClick(view));
    }

    public void setItem(ShowListItem item) {
        this.item = item;

        // Session is checked before OrganizationResult, and any other type falls through to the
        // user path with its own getAvatar value.
        if (item instanceof Session) {
            showSessionHead((Session) item);
        } else if(item instanceof OrganizationResult){
            //组织结构
            AvatarHelper.displayOrgIcon(((OrganizationResult) item).getAvatar(), headIcon, true, true);
        } else {
            showUserHead(item, item.getAvatar());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Replaces any previously set listener; only one receiver is notified per removal.
     */
    public void setRemoveContactListener(RemoveContactListener removeContactListener) {
        this.removeContactListener = removeContactListener;
    }

    public interface RemoveContactListener {
        void onRemove(ShowListItem item);
    }
}
