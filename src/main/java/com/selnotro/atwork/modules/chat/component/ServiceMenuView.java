/*
 * Shows up to four service-app menu buttons in a chat screen and acts on taps. setMenus reveals
 * one button per list entry, since initViews hides them all at first. A tap on a button with
 * submenus builds a PopupServiceAppView sized from the longest localized submenu name and turns
 * its arrow up; choosing a submenu or dismissing the popup turns the arrow back down. A leaf menu,
 * or a chosen submenu, does one of three things by type: sends an Event chat message, opens its
 * value as a web URL, or loads a message tag and opens message history. Event sending reads the
 * user, app and session given through the setters, so these must be set before a Click menu is
 * tapped.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.module.chat.activity.BaseMessageHistoryActivity;
import com.velbevan.workplus.module.chat.activity.MessageHistoryActivity;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.app.link.WebViewControlHelper;
import com.selnotro.atwork.api.sdk.message.tag.TagCallback;
import com.selnotro.atwork.business.message.tag.MessageTagManager;
import com.selnotro.atwork.business.message.status.MessageStatusChecker;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ServeEventChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.data.ChatMessageManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.AppContextHolder;
import com.w6s.module.MessageTags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMenuView extends RelativeLayout {


    /**
     * Row holding the buttons; its measured width divided by 3 is the base popup width, and it is
     * 0 until the view has been laid out.
     */
    private LinearLayout serviceMenuLine;

    private TextView menuOne;

    /**
     * Clickable container around menuOne; stays GONE until setMenus shows it, so a tap can only
     * come after menus is set.
     */
    private View menuOneLayout;
    private TextView menuTwo;

    private View menuTwoLayout;
    private TextView menuThree;

    private View menuThreeLayout;
    private TextView menuFour;

    private View menuFourLayout;

    /**
     * user, app and session stay null until their setters run; sendEventMessage reads all three,
     * and openHistory reads session.
     */
    private User user;
    private App app;
    private Session session;

    private View keyboardServiceView;

    /**
     * Indexed by button position 0 to 3, matching the index each click handler passes to
     * onMenuItemClick.
     */
    private List<ServiceApp.ServiceMenu> menus;

    /**
     * Replaced with a new popup on every tap of a button, leaf or not.
     */
    private PopupServiceAppView popupView;

    private ToInputModelListener toInputModelListener;

    /**
     * initViews must run before bindClickListeners, because the listeners attach to views that
     * initViews looks up.
     */
    public ServiceMenuView(Context context) {
        super(context);
        initViews();
        init();
        bindClickListeners();
    }

    public ServiceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        init();
        bindClickListeners();
    }

    private void init() {

    }

    private void bindClickListeners() {
        keyboardServiceView.setOnClickListener(this::onInputModelClick);

        menuOneLayout.setOnClickListener(this::onMenuOneClick);
        menuTwoLayout.setOnClickListener(this::onMenuTwoClick);
        menuThreeLayout.setOnClickListener(this::onMenuThreeClick);
        menuFourLayout.setOnClickListener(this::onMenuFourClick);
    }

    /**
     * The same TextView is both the arrow target and the popup anchor; index 0 selects the first
     * entry of menus.
     */
    private void onMenuOneClick(View v) {
        onMenuItemClick(menuOne, 0, menuOne);
    }

    private void onMenuTwoClick(View v) {
        onMenuItemClick(menuTwo, 1, menuTwo);
    }

    private void onMenuThreeClick(View v) {
        onMenuItemClick(menuThree, 2, menuThree);
    }

    private void onMenuFourClick(View v) {
        onMenuItemClick(menuFour, 3, menuFour);
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onInputModelClick(View v) {


        if (toInputModelListener != null) {
            toInputModelListener.onToInputModel();
        }
    }

    /**
     * Takes menus.get(i). With submenus it opens a popup whose callbacks route the chosen item to
     * openHistory, sendEventMessage or openUrl. Without submenus it dispatches the menu itself by
     * type.
     */
    private void onMenuItemClick(TextView v, int i, TextView anchorView) {

        ServiceApp.ServiceMenu b = menus.get(i);

        // Width and offset are computed even for leaf menus; for a null submenu list the longest
        // name is empty, so the width stays a third of the row and the offset is -1.
        int w = calculatePopupWidth(b.subMenus);
        int checkOff = calculatePopupOffset(w, b.subMenus);

        //如果有子菜单

        popupView = new PopupServiceAppView(getContext(), w);
        List<ServiceApp.ServiceMenu> f = b.subMenus;
        if (null != f && f.size() > 0) {
            // The arrow points up while the popup is open. Each listener callback below turns it
            // down again, whatever the outcome.
            setMenuArrow(v, b.subMenus.size(), true);

            popupView.setPopItem(b.subMenus, checkOff);
            popupView.togglePopup(anchorView, w);

            popupView.setServiceMenuListener(new PopupServiceAppView.ServiceMenuListener() {
                @Override
                public void onTagMenu(ServiceApp.ServiceMenu menu) {
                    openHistory(menu);
                    setMenuArrow(anchorView, b.subMenus == null ? 0 : b.subMenus.size(), false);
                }

                @Override
                public void onClickMenu(ServiceApp.ServiceMenu menu) {
                    sendEventMessage(menu);
                    setMenuArrow(anchorView, b.subMenus == null ? 0 : b.subMenus.size(), false);
                }

                @Override
                public void onViewMenu(ServiceApp.ServiceMenu menu) {
                    openUrl(menu);
                    setMenuArrow(anchorView, b.subMenus == null ? 0 : b.subMenus.size(), false);
                }

                @Override
                public void onDismiss() {
                    setMenuArrow(anchorView, b.subMenus == null ? 0 : b.subMenus.size(), false);
                }
            });


        } else {

            // Types are matched with equals; a leaf menu of any other type does nothing when
            // tapped.
            if (b.type.equals(ServiceApp.ServiceMenuType.Click)) {
                sendEventMessage(b);
            }
            if (b.type.equals(ServiceApp.ServiceMenuType.VIEW)) {
                openUrl(b);
            }
            if (b.type.equals(ServiceApp.ServiceMenuType.Tag)) {
                openHistory(b);
            }


        }
    }

    /**
     * An empty value only shows a toast. Otherwise the value is the URL and the localized menu
     * name is the description of the web view action.
     */
    private void openUrl(ServiceApp.ServiceMenu menu){
        if (StringUtils.isEmpty(menu.value)) {
            ToastUtil.showToastMessage(getContext().getResources().getString(R.string.not_valid_url));
        } else {
            WebViewControlAction action = WebViewControlAction
                    .create()
                    .setUrl(menu.value)
                    .setDescription(menu.getNameI18n(AppContextHolder.getAppContext()));

            WebViewControlHelper.handleControlAction(getContext(), action);
        }
    }

    private void openHistory(ServiceApp.ServiceMenu menu){
        String url = menu.value;
        if (url.toLowerCase().startsWith("workplus://openHistory?".toLowerCase())) {
            String query = url.substring(url.lastIndexOf("?") + 1, url.length());
            Map<String, String> map = parseQuery(query);
            String content = map.get("id");
            MessageTagManager.getInstance().loadTag(getContext(), content, session, new TagCallback() {
                @Override
                public void onSuccess(List<MessageTags> list) {
                    App app = new App();

                    app.orgCode = session.orgCode;
                    app.domainId = session.domainId;
                    app.appId = session.identifier;
                    app.name = session.name;

                    BaseMessageHistoryActivity.MessageHistoryViewAction action = new BaseMessageHistoryActivity.MessageHistoryViewAction(app, ListUtils.isEmpty(list) ? null : list.get(0));
                    getContext().startActivity(MessageHistoryActivity.Companion.getIntent(getContext(), action));

                }

                @Override
                public void onFail(int errCode, String errMessage) {

                }
            });
        }
    }

    /**
     * Taps within 300 ms of the previous fast-click check are dropped. The event body is the menu
     * value, sent from the logged-in user to the session's app. The message is cached as sending
     * first, then sent, then a status check is scheduled for it.
     */
    private void sendEventMessage(ServiceApp.ServiceMenu serviceMenu){

        if(ClickUtils.isFastClick(300)){
            return;
        }

        UserIdentity userIdentity =  LoginUserInfo.getInstance().getLoginUserBasic(getContext());
        ServeEventChatMessage imMessage = ServeEventChatMessage.newEventChatMessage(serviceMenu.value, BodyType.Event, userIdentity.userId
                , session.identifier
                , ParticipantType.User
                , ParticipantType.App, userIdentity.domainId, session.domainId, app.orgCode, user.avatar, user.getShowName(), app.avatar, app.name);
        //缓存此Message
        ChatMessageManager.getInstance().cacheSendingMessage(imMessage);

        ChatMessageSender.sendMessage(imMessage);

        MessageStatusChecker.scheduleStatusCheck(imMessage);

    }

    /**
     * Inflates a throwaway list item only to measure text with its TextView's paint. Names of 6
     * characters or fewer give -1. Otherwise the offset centres the longest name in width w: w=400
     * with text 260 px wide gives (400-260)/2 = 70, and text wider than w gives a negative value.
     */
    private int calculatePopupOffset(int w, List<ServiceApp.ServiceMenu> menus){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tempParent = inflater.inflate(R.layout.component_text_item, this, false);
        TextView tempText = tempParent.findViewById(R.id.list_view_item_text);

        String longestLine = getLongestName(menus);
        int checkOff = -1;
        if (6 >= longestLine.length()) {
            return checkOff;
        }
        Rect bounds = new Rect();
        Paint textPaint = tempText.getPaint();
        textPaint.getTextBounds(longestLine, 0, longestLine.length(), bounds);
        checkOff = (w - bounds.width()) / 2;
        return checkOff;
    }

    /**
     * Base width is a third of the row. If the longest name has more than 2 characters it is
     * scaled by 1.3 (truncated) and floored at 20 + 8 × dip2px(16). Example: row 900 gives 300,
     * then 390; if dip2px(16) is 48 the floor is 404, so 404 is returned.
     */
    private int calculatePopupWidth(List<ServiceApp.ServiceMenu> menus) {

        double minusRatio = 1.3;
        int w = serviceMenuLine.getMeasuredWidth() / 3;
        int longestWidth = w;
        String longestLine = getLongestName(menus);
        if (2 < longestLine.length()) {
            longestWidth = (int) (w * minusRatio);
            int minLen = 20 + 8 * DensityUtil.dip2px(16.0F);
            if (longestWidth < minLen) {
                longestWidth = minLen;
            }
        }
        return longestWidth;
    }

    /**
     * Longest by character count; the strict comparison keeps the first of equal-length names. A
     * null or empty list gives an empty string.
     */
    private String getLongestName(List<ServiceApp.ServiceMenu> list) {

        String string = "";
        if (list != null) {
            for (ServiceApp.ServiceMenu b : list) {
                String name = b.getNameI18n(AppContextHolder.getAppContext());
                if (string.length() < name.length()) {
                    string = name;
                }
            }
        }

        return string;
    }

    /**
     * Inflating with this as root attaches the layout to this view. The 5 px drawable padding
     * spaces the arrow from the text, and all four buttons start hidden.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.chat_detail_service_menu, this);
        keyboardServiceView = parent.findViewById(R.id.service_detail_input_keyboard_service_view);
        serviceMenuLine = (LinearLayout) parent.findViewById(R.id.service_menu_line);
        menuOne = (TextView) parent.findViewById(R.id.service_menu_one);
        menuOne.setCompoundDrawablePadding(5);
        menuTwo = (TextView) parent.findViewById(R.id.service_menu_two);
        menuTwo.setCompoundDrawablePadding(5);
        menuThree = (TextView) parent.findViewById(R.id.service_menu_three);
        menuThree.setCompoundDrawablePadding(5);
        menuFour = (TextView) parent.findViewById(R.id.service_menu_four);
        menuFour.setCompoundDrawablePadding(5);

        menuOneLayout = parent.findViewById(R.id.service_menu_one_layout);
        menuTwoLayout = parent.findViewById(R.id.service_menu_two_layout);
        menuThreeLayout = parent.findViewById(R.id.service_menu_three_layout);
        menuFourLayout = parent.findViewById(R.id.service_menu_four_layout);

        menuOneLayout.setVisibility(View.GONE);
        menuTwoLayout.setVisibility(View.GONE);
        menuThreeLayout.setVisibility(View.GONE);
        menuFourLayout.setVisibility(View.GONE);
    }

    /**
     * 设置菜单箭头
     *
     * @param v    菜单
     * @param size 菜单下的子菜单数量
     * @param up   是否展开子菜单
     */
    private void setMenuArrow(TextView v, int size, boolean up) {

        // A size of zero or less removes every compound drawable; otherwise the arrow is set on
        // the left side only.
        if (size <= 0) {
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (up) {
                v.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_service_menu_up, 0, 0, 0);
            } else {
                v.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_service_menu_down, 0, 0, 0);
            }
        }
    }

    /**
     * The arrow is set only when there are submenus; a leaf menu leaves the button's existing
     * drawables as they are.
     */
    private void showMenuOne(ServiceApp.ServiceMenu b) {
        menuOneLayout.setVisibility(View.VISIBLE);
        menuOne.setText(b.getNameI18n(AppContextHolder.getAppContext()));
        if (!(null == b.subMenus || b.subMenus.size() == 0)) {
            setMenuArrow(menuOne,b.subMenus==null?0:b.subMenus.size(), false);
        }
    }

    private void showMenuTwo(ServiceApp.ServiceMenu b) {
        menuTwoLayout.setVisibility(View.VISIBLE);
        menuTwo.setText(b.getNameI18n(AppContextHolder.getAppContext()));
        if (!(null == b.subMenus || b.subMenus.size() == 0)) {
            setMenuArrow(menuTwo,b.subMenus==null?0:b.subMenus.size(), false);
        }
    }

    private void showMenuThree(ServiceApp.ServiceMenu b) {
        menuThreeLayout.setVisibility(View.VISIBLE);
        menuThree.setText(b.getNameI18n(AppContextHolder.getAppContext()));
        if (!(null == b.subMenus || b.subMenus.size() == 0)) {
            setMenuArrow(menuThree,b.subMenus==null?0:b.subMenus.size(), false);
        }
    }

    private void showMenuFour(ServiceApp.ServiceMenu b) {
        menuFourLayout.setVisibility(View.VISIBLE);
        menuFour.setText(b.getNameI18n(AppContextHolder.getAppContext()));
        if (!(null == b.subMenus || b.subMenus.size() == 0)) {
            setMenuArrow(menuFour,b.subMenus==null?0:b.subMenus.size(), false);
        }
    }

    /**
     * Shows one button per entry in order; entries past the fourth are ignored. Buttons past
     * menus.size() keep whatever visibility they already had, and a null list throws on size().
     */
    public void setMenus(List<ServiceApp.ServiceMenu> menus) {
        this.menus = menus;
        int menuLength = menus.size();

        if (menuLength > 0) {
            showMenuOne(menus.get(0));
        }
        if (menuLength > 1) {
            showMenuTwo(menus.get(1));
        }
        if (menuLength > 2) {
            showMenuThree(menus.get(2));
        }
        if (menuLength > 3) {
            showMenuFour(menus.get(3));
        }
    }


    /**
     * Shows the control whose tap is forwarded to the ToInputModelListener.
     */
    public void showKeyboardService() {
        keyboardServiceView.setVisibility(VISIBLE);
    }

    public void hideKeyboardService() {
        keyboardServiceView.setVisibility(GONE);
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setToInputModelListener(ToInputModelListener toInputModelListener) {
        this.toInputModelListener = toInputModelListener;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Callback fired when the keyboard-switch control is tapped.
     */
    public interface ToInputModelListener {
        void onToInputModel();
    }

    /**
     * Splits on '&' and then '='. Only pieces with exactly two parts are kept, so "flag", "k=" and
     * "a=b=c" are all dropped. A later duplicate key overwrites an earlier one, and values are not
     * URL-decoded.
     */
    private Map<String, String> parseQuery(String query) {
        Map<String, String> items = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return items;
        } else {
            String[] array = query.split("&");
            String[] pairs = array;
            int count = array.length;

            for(int index = 0; index < count; ++index) {
                String item = pairs[index];
                String[] result = item.split("=");
                if (result != null && result.length == 2) {
                    String value = result[1] == null ? "" : result[1];
                    items.put(result[0], value);
                }
            }

            return items;
        }
    }
}
