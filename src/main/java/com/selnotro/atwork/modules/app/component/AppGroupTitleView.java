/*
 * Shows an app category header with a name, an edit icon whose visibility callers control, and an
 * expand arrow. The layout is inflated once in the constructor, and its child views are cached in
 * fields. setTitleAndArrow updates the text and the arrow together, while setAppArrowImg can be
 * called on its own to redraw only the arrow.
 */
package com.selnotro.atwork.modules.app.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayKt;
import com.w6s.AppContextHolder;

public class AppGroupTitleView extends LinearLayout {

    private TextView titleText;

    private ImageView editIcon;

    private RelativeLayout arrowLayout;
    private ImageView arrowIcon;

    public AppGroupTitleView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_apps_group_title, this);

        titleText =  (TextView)layout.findViewById(R.id.app_category_name);
        editIcon = (ImageView) layout.findViewById(R.id.iv_edit);
        arrowLayout = (RelativeLayout) layout.findViewById(R.id.rl_app_arrow);
        arrowIcon = (ImageView) layout.findViewById(R.id.iv_app_arrow);

    }

    public void setEditVisibility(int paramInt) {
        editIcon.setVisibility(paramInt);
    }

    public void setTitleAndArrow(String titleText, boolean isExpand) {
        this.titleText.setText(titleText);
        setAppArrowImg(isExpand);
    }

    public ImageView getIvEdit() {
        return editIcon;
    }

    /**
     * Reads the title back from the TextView, so it returns whatever setTitleAndArrow last set.
     */
    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setAppArrowImg(boolean isExpand) {
        // A new DisplayInfo is built on each call: the down arrow when expanded, the up arrow when
        // collapsed, both tinted with the skin's primary icon colour.
        DisplayInfo displayInfo = new DisplayInfo();
        if(isExpand) {
            displayInfo.setIconRes(R.mipmap.app_arrow_down_oct);
        } else {
            displayInfo.setIconRes(R.mipmap.app_arrow_up_oct);
        }

        displayInfo.setTintColorInt(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_icf_primary));

        // The size is 24 dp by default; under custom mode 6 it becomes 36 × 0.8 = 28.8 dp.
        float size = 24;
        if(AppSettings.getCustomMode(getContext()) == 6) {
            size = 36 * 0.8f;
        }
        displayInfo.setSizeDp(size);
        ImageDisplayKt.displayImage(arrowIcon, displayInfo);
    }

}
