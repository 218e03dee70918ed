/*
 * Renders one search result row for many result kinds in a single inflated contact-list layout.
 * Constructors inflate the views through initViews. setItem and setItemWithKeyword store the item
 * and call refreshView, which branches on the item's runtime type to fill the avatar, title and
 * info views. It then binds the bio-auth icon, shows the time only for message results, and colors
 * the first keyword match in the title and, for most kinds, the info line. Select state and dark
 * mode are read from fields inside refreshView, so they must be set before the item is bound.
 */
package com.selnotro.atwork.modules.search.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.app.display.AppHelper;
import com.selnotro.atwork.biometric.icon.BioAuthIconBinder;
import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.feature.contact.head.loader.HeadIconLoader;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchMessageCompatItem;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatSessionUtil;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ViewUtils;
import com.w6s.AppContextHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表item
 */
public class SearchListItemView extends RelativeLayout {

    private View rootLayout;

    private ImageView avatarView;

    private TextView titleView;

    private TextView infoView;

    private ImageView selectView;

    private ImageView bioAuthIcon;

    private ImageView lineChatIcon;

    private TextView timeView;

    /**
     * The currently bound result; refreshView reads it and casts it according to its runtime type.
     */
    private ShowListItem item;

    /**
     * Matched case-insensitively by highlightKeyword. It is assigned only through
     * setItemWithKeyword.
     */
    private String keyword;

    private boolean needSelectStatus = false;

    /**
     * Read by initViews and at the end of refreshView. Only the three-argument constructor sets
     * it, and it does so before initViews runs.
     */
    private boolean darkMode = false;

    private SearchAction action;


    private void checkItemType() {
        boolean isApp = item instanceof App;
    }

    private void highlightKeyword(TextView textView) {
        int color = SkinResources.getColor(this.getContext(), R.color.skin_secondary);

        String label = textView.getText().toString();
        if (StringUtils.isEmpty(label)) {
            return;
        }

        // Both sides are lower-cased, so only the first case-insensitive match is colored. For
        // example, label "Alice Smith" with keyword "smi" gives start 6 and end 9, coloring "Smi"
        // while keeping the original casing.
        int start = label.toLowerCase().indexOf(keyword.toLowerCase());
        if (start == -1) {
            return;
        }
        int end = start + keyword.length();
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the view's plain text with the spanned copy, so this must run after the branch
        // in refreshView has set the text.
        textView.setText(spannableString);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates with this view as the parent, so the layout's views become children of this
        // RelativeLayout.
        View view = inflater.inflate(R.layout.component_contact_list_item, this);
        rootLayout = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.contact_list_item_avatar);
        titleView = (TextView) view.findViewById(R.id.contact_list_item_title);
        infoView = (TextView) view.findViewById(R.id.contact_list_item_info);
        selectView = (ImageView) view.findViewById(R.id.chat_list_select);
        bioAuthIcon = view.findViewById(R.id.iv_bio_auth_protected);
        lineChatIcon = view.findViewById(R.id.iv_line_chat_search);
        timeView = view.findViewById(R.id.tv_time);
        View vJob = view.findViewById(R.id.contact_list_item_job);
        vJob.setVisibility(View.GONE);
        // Only the three-argument constructor can reach this with darkMode true, because it
        // assigns the field before calling initViews.
        if (darkMode) {
            applyDarkTheme();
        }
    }

    private void bindContactInfo() {
        SessionAvatarHelper.setItemAvatar(avatarView, titleView, item, false, true);
        // The info line is hidden when the contact config disables it, when the item is a User, or
        // when the info text is empty; otherwise it shows the item's info.
        boolean planInfoInvisible = !AtworkConfig.CONTACT_CONFIG.showContactInfo() || item instanceof User || StringUtils.isEmpty(item.getInfo());
        if (planInfoInvisible) {
            infoView.setVisibility(View.GONE);
            return;
        }
        infoView.setText(item.getInfo());
        infoView.setVisibility(View.VISIBLE);
    }

    private DisplayImageOptions getBingDisplayImageOptions() {
        return ImageLoader.getAvatarOptions(R.mipmap.icon_default_photo, R.mipmap.icon_default_photo);
    }

    public SearchListItemView(Context context) {
        super(context);

        initViews();
        ViewUtils.applyItemBackground(rootLayout);
    }

    /**
     * The action is stored after the views are inflated and themed.
     */
    public SearchListItemView(Context context, SearchAction action) {
        super(context);

        this.initViews();
        ViewUtils.applyItemBackground(rootLayout);
        this.action = action;
    }

    public SearchListItemView(Context context, SearchAction action, boolean darkMode) {
        super(context);

        this.darkMode = darkMode;

        this.initViews();
        ViewUtils.applyItemBackground(rootLayout);
        this.action = action;
    }

    private void clearAvatarFilter() {
        // The avatar's color filter is cleared only when the domain settings ask for it; otherwise
        // the filter stays in place.
        if (DomainSettingsManager.getInstance().shouldClearAvatarFilter()) {
            avatarView.clearColorFilter();
        }
    }

    private void applyDarkTheme() {
        // This is applied again at the end of every refreshView, so these colors win over whatever
        // a branch set, and the line-chat icon ends up hidden in dark mode.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
        titleView.setTextColor(getResources().getColor(R.color.white));

        lineChatIcon.setVisibility(GONE);
    }

    /**
     * applyDarkTheme hides this icon again on the next refresh when dark mode is on.
     */
    public void setLineChatIconHidden(boolean isHidden) {
        lineChatIcon.setVisibility(isHidden ? GONE : VISIBLE);
    }

    /**
     * 填充view,呈现信息
     */
    @SuppressLint("StringFormatMatches")
    public void refreshView() {
        // needSelectStatus is set by setNeedSelectStatus, which does not refresh, so a change
        // shows only on the next refreshView.
        if (needSelectStatus) {
            if (item.isSelect()) {
                selectView.setImageResource(R.mipmap.w6s_skin_img_icon_selected);

            } else {
                selectView.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
            }

            selectView.setVisibility(VISIBLE);
        } else {
            selectView.setVisibility(GONE);
        }

        boolean highLightTitle = false;
        boolean highLightInfo = false;

        if (item instanceof Discussion) {
            clearAvatarFilter();
            Discussion discussion = (Discussion) item;

            // A default discussion image is set first, then AvatarHelper loads the discussion
            // avatar over it.
            avatarView.setImageResource(R.mipmap.default_discussion_chat);
            titleView.setText(item.getTitle());

            AvatarHelper.setDiscussionAvatar(avatarView, discussion.avatar, true, true);
            if (discussion.members.isEmpty()) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                // Shows the localized "contain" prefix followed by the first member's name; an
                // empty member list hides the line instead.
                infoView.setText(getContext().getString(R.string.contain) + discussion.members.get(0).name);
            }
            highLightInfo = true;
            highLightTitle = true;
        } else if (item instanceof SearchMessageItem) {
            clearAvatarFilter();
            SearchMessageItem searchMessageItem = (SearchMessageItem) item;
            ChatPostMessage message = searchMessageItem.message;

            AvatarHelper.setUserAvatar(avatarView, message.from, message.mFromDomain, true, true);
            // The title is the sender name carried on the message. When that name is empty and the
            // session type is an app, a localized feature name is bound in its place.
            titleView.setText(message.mMyName);

            if (TextUtils.isEmpty(message.mMyName) && searchMessageItem.session.type.isApp()) {
                AppHelper.bindFeatureI18n(getContext(), titleView, searchMessageItem.session);
            }

            infoView.setText(item.getInfo());
            infoView.setVisibility(View.VISIBLE);

            timeView.setText(DateTimeFormatUtil.formatMessageTime(getContext(), message.deliveryTime));

            highLightInfo = true;
            highLightTitle = true;

        } else if (item instanceof SearchMessageCompatItem) {
            clearAvatarFilter();
            Session session = ((SearchMessageCompatItem) item).session;
            SessionAvatarHelper.setSessionAvatar(avatarView, titleView, session, true);

            infoView.setText(item.getInfo());
            infoView.setVisibility(View.VISIBLE);

            highLightInfo = true;
            highLightTitle = true;

        } else if (item instanceof User) {
            // When loadRestrictedIcon returns true, the info line is hidden; otherwise the normal
            // contact avatar and info binding runs.
            if (HeadIconLoader.loadRestrictedIcon(avatarView, titleView, (User) item)) {
                clearAvatarFilter();
                infoView.setVisibility(View.GONE);
            } else {
                bindContactInfo();
            }

            highLightInfo = true;
            highLightTitle = true;

        } else if (item instanceof Employee) {
            bindContactInfo();

            highLightInfo = true;
            highLightTitle = true;

        } else if (item instanceof SearchBingItem) {
            clearAvatarFilter();
            SearchBingItem searchBingItem = (SearchBingItem) item;
            // Replaces the literal "[语音]" marker in the title with the localized string
            // R.string.audio3.
            titleView.setText(KeyboardUtils.replaceI18nText(0, searchBingItem.getTitle(), "[语音]", R.string.audio3));
            // The %s slot is left for displayUserName to fill, producing text such as "<user name>
            // <full time>" in infoView.
            String info = "%s " + DateTimeFormatUtil.formatFullTime(AppContextHolder.getContext(), searchBingItem.getTime());
            String target = searchBingItem.getContent();
            ChatSessionUtil.displayUserName(MessageBuilder.newBuilder().setTextView(infoView).setContent(target).setUserId(searchBingItem.getId()).setDomainId(searchBingItem.getDomainId()).setFormat(info));

            AvatarHelper.setAvatarWithOptions(avatarView, 0, searchBingItem.getId(), searchBingItem.getDomainId(), true, true, getBingDisplayImageOptions());
            infoView.setVisibility(View.VISIBLE);
            // The info line here is built from the user-name format, so it is not highlighted.
            highLightInfo = false;
            highLightTitle = true;
        } else if (item instanceof BingWithContactSearch) {
            clearAvatarFilter();
            infoView.setVisibility(View.VISIBLE);
            // This local shadows the field so the BingWithContactSearch getters can be used
            // directly.
            BingWithContactSearch item = (BingWithContactSearch) SearchListItemView.this.item;
            AvatarHelper.setAvatarWithOptions(avatarView, 0, item.getId(), item.getDomainId(), true, true, getBingDisplayImageOptions());
            ChatSessionUtil.displayUserName(MessageBuilder.newBuilder().setTextView(titleView).setUserId(item.getId()).setDomainId(item.getDomainId()));
            // Fills the count into the search_bing_with_contact_tip format string.
            infoView.setText(getContext().getString(R.string.search_bing_with_contact_tip, item.count));

            highLightInfo = true;
            highLightTitle = true;
        } else if (item instanceof AppBundles) {
            clearAvatarFilter();
            AvatarHelper.setAppAvatar(avatarView, item.getAvatar(), true, true);
            titleView.setText(item.getTitleI18n(AppContextHolder.getContext()));
            infoView.setVisibility(View.GONE);

            highLightInfo = true;
            highLightTitle = true;
        } else if (item instanceof Department) {
            // For departments, getAvatar holds the organization id used for the lookup; when there
            // is no organization or logo, R.mipmap.icon_logo is shown instead.
            String orgId = item.getAvatar();
            Organization organization = OrganizationManager.getInstance().getOrganization(getContext(), orgId);
            if (organization != null && !StringUtils.isEmpty(organization.logo)) {
                ImageLoader.displayImage(organization.logo, avatarView, ImageLoader.getDefaultOptions(R.mipmap.icon_logo));
            } else {
                ImageLoader
                        .displayResource(avatarView, R.mipmap.icon_logo);
            }
            infoView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
            infoView.setText(item.getInfo());

            highLightInfo = true;
            highLightTitle = true;

        } else {
            clearAvatarFilter();
            // Fallback for any other item kind: the avatar image is loaded from getAvatar with
            // getDefaultOptions(-1), and the info line is hidden.
            ImageLoader.displayImage(item.getAvatar(), avatarView, ImageLoader.getDefaultOptions(-1));
            titleView.setText(item.getTitle());
            infoView.setVisibility(View.GONE);

            highLightInfo = true;
            highLightTitle = true;
        }

        BioAuthIconBinder.bindContact(bioAuthIcon, item);
        checkItemType();

        // Only message results show a time, so recycled rows from other kinds hide any stale time.
        timeView.setVisibility(item instanceof SearchMessageItem ? VISIBLE : GONE);

        // Highlighting runs after all the text is set, because highlightKeyword rewrites whatever
        // the view currently holds.
        if (highLightTitle) {
            highlightKeyword(titleView);
        }

        if (highLightInfo) {
            highlightKeyword(infoView);
        }

        // Runs last so the dark background and white title override anything set above.
        if (darkMode) {
            applyDarkTheme();
        }
    }

    public SearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        ViewUtils.applyItemBackground(rootLayout);
    }

    public void setItem(ShowListItem item) {
        // The item is stored before refreshView because every branch reads it from the field.
        this.item = item;

        refreshView();
    }

    public void setItemWithKeyword(ShowListItem item, String keyword) {
        // The keyword is set before setItem so that the highlight pass in refreshView sees it.
        this.keyword = keyword;

        setItem(item);
    }

    /**
     * 设置需要显示选中状态
     *
     * @param needSelectStatus
     */
    public void setNeedSelectStatus(boolean needSelectStatus) {
        // This does not redraw; call it before setItem, or follow it with refreshView.
        this.needSelectStatus = needSelectStatus;
    }
}
