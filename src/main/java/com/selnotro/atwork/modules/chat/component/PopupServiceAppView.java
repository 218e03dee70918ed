/*
 * A list popup of service menu entries that reports which entry the user tapped. The constructor
 * inflates a layout holding a ListViewInPopUp, wraps this view in a PopupWindow and attaches a
 * PopupListAdapter. Callers fill the adapter through setPopItem, register a MenuListener and call
 * togglePopup against an anchor view. A tap is routed to the listener method that matches the
 * entry's menu type, then the popup closes, and every close is reported through onDismiss.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.component.popview.adapter.PopupListAdapter;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.PopupUtil;
import com.selnotro.atwork.oct.R;

import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class PopupServiceAppView extends LinearLayout implements SkinCompatSupportable {

    /**
     * Callbacks for a tapped menu entry, one per menu type, plus a notice each time the popup
     * closes.
     */
    public interface MenuListener {

        void onTagMenu(ServiceApp.ServiceMenu item);

        void onClickMenu(ServiceApp.ServiceMenu item);

        void onViewMenu(ServiceApp.ServiceMenu item);

        void onDismiss();
    }

    private ListViewInPopUp listView;
    private PopupListAdapter adapter;
    private PopupWindow popupWindow;
    private MenuListener listener;

    /**
     * The order matters: initViews assigns listView, which initAdapter, initItemClickListener and
     * initDivider use, and initPopupWindow makes this already inflated view the popup's content.
     */
    public PopupServiceAppView(Context context, int widthSize) {
        super(context);
        initViews();
        initPopupWindow();
        initAdapter(widthSize);
        initItemClickListener();
    }

    private void initAdapter(int widthSize) {
        adapter = new PopupListAdapter(getContext(), widthSize);
        listView.setAdapter(adapter);
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(this , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Every close, whether from an item tap, a second toggle or an outside tap, ends here and
        // is forwarded to the listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this LinearLayout, so the lookup
        // below finds the list inside it.
        View view = inflater.inflate(R.layout.component_pop_view_list, this);
        listView = (ListViewInPopUp) view.findViewById(R.id.pop_view_list_view);
        initDivider();
    }

    /**
     * The menu type picks the callback: Click goes to onClickMenu, VIEW to onViewMenu, Tag to
     * onTagMenu. An entry of any other type triggers no menu callback, but the popup still closes.
     */
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceApp.ServiceMenu item = (ServiceApp.ServiceMenu) parent.getItemAtPosition(position);

        if (item.type.equals(ServiceApp.ServiceMenuType.Click)) {
            if( null != listener ) {
                listener.onClickMenu(item);
            }
        }
        if (item.type.equals(ServiceApp.ServiceMenuType.VIEW)) {
            if( null != listener ) {
                listener.onViewMenu(item);
            }
        }
        if (item.type.equals(ServiceApp.ServiceMenuType.Tag)) {
            if( null != listener ) {
                listener.onTagMenu(item);
            }

        }
        popupWindow.dismiss();
    }

    private void initDivider() {
        // The divider color is read through SkinResources, so it follows the active skin, and the
        // divider is 1 pixel high.
        listView.setDivider(new ColorDrawable(SkinResources.getColor(getContext(), R.color.skin_common_divider0)));
        listView.setDividerHeight(1);
    }

    private void initItemClickListener() {
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));
    }

    /**
     * When the skin changes, the divider is rebuilt so it takes the new theme color.
     */
    @Override
    public void applySkin() {
        initDivider();
    }

    /**
     * A call while the popup is showing closes it. Otherwise it opens the popup centered under the
     * anchor.
     */
    public void togglePopup(View anchor, int width) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // For example, an anchor 300 px wide and a popup 200 px wide give (300 - 200) / 2 =
            // 50, which shifts the popup 50 px so it is centered on the anchor.
            int offsetX = (anchor.getMeasuredWidth() - width) / 2;
            // Each row is taken as 50 dp, so three entries ask for a height of 150 dp in pixels.
            int listViewHeight = DensityUtil.dip2px(50.0F);
            PopupUtil.showPopupWindow(popupWindow, anchor, offsetX, 20, 0, listViewHeight * adapter.getCount());
        }
    }

    public void setPopItem(List<ServiceApp.ServiceMenu> item, int count) {
        adapter.setData( item, count);
    }
    public void setServiceMenuListener(MenuListener listener) {
        this.listener = listener;
    }
}
