/*
 * Renders one row of contact search results, picking a layout by the runtime type of the bound
 * ShowListItem: a SearchBingItem, a BingWithContactSearch, or any other item. Callers use bind,
 * which stores the item and keyword and then runs updateView. updateView fills the avatar, title
 * and info lines, then colors the first occurrence of the keyword in the title. The constructors
 * inflate a shared contact-row layout and hide its job line and selection mark, which this row
 * does not use.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.bing.helper.BingMessageHelper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatSessionUtil;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ViewUtils;

public class BingSearchListItemView extends RelativeLayout {

    private ImageView avatarView;
    private TextView titleView;
    private TextView infoView;
    private ImageView selectView;
    private View rootLayout;

    private ShowListItem item;
    private String keyword;

    /**
     * initView must run before applyItemBackground, because rootLayout is only assigned while
     * inflating.
     */
    public BingSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        ViewUtils.applyItemBackground(rootLayout);
    }

    public BingSearchListItemView(Context context) {
        super(context);
        initView();
        ViewUtils.applyItemBackground(rootLayout);
    }

    /**
     * Colors only the first match of keyword in the view's current text with the skin secondary
     * color. For the title Alice Wang and the keyword Wang, startIndex is 6 and endIndex is 10, so
     * characters 6 to 9 are colored. Empty text or no match leaves the view untouched, and
     * matching is case-sensitive, as String.indexOf is.
     */
    private void highlightKeyword(TextView textView){
        int enableColor = SkinResources.getColor(getContext(), R.color.skin_secondary);

        String preStr = textView.getText().toString();
        if(!StringUtils.isEmpty(preStr)){
            int startIndex = preStr.indexOf(keyword);
            if(startIndex!=-1){
                int endIndex = startIndex + keyword.length();
                SpannableString style = new SpannableString(preStr);
                style.setSpan(new ForegroundColorSpan(enableColor), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(style);
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search the inflated children.
        View contactItemView = inflater.inflate(R.layout.component_contact_list_item, this);
        rootLayout = contactItemView.findViewById(R.id.rl_root);
        avatarView = (ImageView) contactItemView.findViewById(R.id.contact_list_item_avatar);
        titleView = (TextView) contactItemView.findViewById(R.id.contact_list_item_title);
        infoView = (TextView) contactItemView.findViewById(R.id.contact_list_item_info);
        selectView = contactItemView.findViewById(R.id.chat_list_select);

        // The shared layout carries a job line and a select mark; this row hides them once at
        // construction, and nothing here shows them again.
        contactItemView.findViewById(R.id.contact_list_item_job).setVisibility(GONE);
        selectView.setVisibility(GONE);
    }

    private void clearAvatarColorFilter(){
        // The avatar's color filter is cleared only when the domain setting asks for it; otherwise
        // any existing filter stays.
        if (DomainSettingsManager.getInstance().shouldClearAvatarFilter()) {
            avatarView.clearColorFilter();
        }
    }
    /**
     * Each branch sets infoView visibility explicitly, so rebinding to a different item type does
     * not carry over the previous info line state. It reads item and keyword, which bind sets.
     */
    public void updateView(boolean componentForBingSearch){

        if (item instanceof SearchBingItem) {

            // the preview and the sender line swap rows depending on where the item is shown
            TextView displayView = null;
            TextView huntingView = null;
            if (componentForBingSearch) {
                displayView = titleView;
                huntingView = infoView;
            } else {
                displayView = infoView;
                huntingView = titleView;
            }

            clearAvatarColorFilter();
            SearchBingItem bingItem = (SearchBingItem) item;

            String preview = BingMessageHelper.getSearchPreview(bingItem);
            displayView.setText(preview);

            if (componentForBingSearch) {
                // In search mode the relative date is built into the template after the %s
                // placeholder. In the other mode the template is only %s with a trailing space,
                // and the date goes to sendPostMessageWithTemplate as a separate argument.
                String template = "%s " + DateTimeFormatUtil.formatRelativeDateWithLabel(getContext(), bingItem.getTime());
                String content = bingItem.getContent();

                ChatSessionUtil.sendPostMessage(MessageBuilder.builder().setView(huntingView)
                        .setContent(content).setId(bingItem.getId()).setDomainId(bingItem.getDomainId()).setTemplate(template));

            } else {
                String datetime = DateTimeFormatUtil.formatRelativeDateWithLabel(getContext(), bingItem.getTime());
                String template = "%s ";
                String content = bingItem.getContent();

                ChatSessionUtil.sendPostMessageWithTemplate(MessageBuilder.builder().setView(huntingView)
                        .setContent(content).setId(bingItem.getId()).setDomainId(bingItem.getDomainId()).setTemplate(template), datetime);
            }

            AvatarHelper.displayUserAvatar(avatarView, bingItem.getId(), bingItem.getDomainId(), true, true);
            infoView.setVisibility(View.VISIBLE);
        } else if(item instanceof BingWithContactSearch){
            clearAvatarColorFilter();
            infoView.setVisibility(View.VISIBLE);

            BingWithContactSearch bingWithContactSearch = (BingWithContactSearch)item;
            AvatarHelper.displayUserAvatar(avatarView, bingWithContactSearch.getId(), bingWithContactSearch.getDomainId(), true, true);
            ChatSessionUtil.sendPostMessage(MessageBuilder.builder().setView(titleView).setId(bingWithContactSearch.getId()).setDomainId(bingWithContactSearch.getDomainId()));
            infoView.setText(getContext().getString(R.string.search_bing_with_contact_tip, bingWithContactSearch.count));

        } else {
            clearAvatarColorFilter();
            // Plain items load their avatar from item.getAvatar() and show only a title, with the
            // info line hidden.
            ImageLoader.displayImage(item.getAvatar(), avatarView, ImageLoader.getDefaultOptions(-1));
            titleView.setText(item.getTitle());

            infoView.setVisibility(View.GONE);
        }

        // Runs after every branch, so the highlight applies to whatever text titleView holds at
        // this point.
        highlightKeyword(titleView);
    }

    /**
     * Both fields are stored before updateView, which reads them rather than taking parameters;
     * componentForBingSearch decides which row gets the preview.
     */
    public void bind(ShowListItem item, String keyword, boolean componentForBingSearch) {
        this.item = item;
        this.keyword = keyword;

        updateView(componentForBingSearch);
    }

}
