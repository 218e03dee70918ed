/*
 * Shows a full-window translucent guide overlay with an icon and a hint text, and closes when
 * tapped anywhere on it. The setters only store values, and onViewCreated copies them into the
 * views, so the setters must be called before the view is created. A one-shot pre-draw listener
 * then lines up either the hint box or its pointer line with the icon's centre.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.component.UndoMessageDialog;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * 会话列表引导页面
 */
public class ChatListGuideFragment extends UndoMessageDialog {

    private int mIconRes = -1;
    private String mGuideText = "";

    private View rootView;
    private LinearLayout guideArea;
    private UnreadImageView guideIcon;
    private TextView guideText;
    private View line;

    public ChatListGuideFragment() {
    }

    public void setGuideText(String text) {
        mGuideText = text;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    private void bindViews(View rootView) {
        // The field holds the rl_root child rather than the inflated root passed in, so the
        // dismiss-on-tap listener sits on that child.
        this.rootView = rootView.findViewById(R.id.rl_root);
        this.guideArea = (LinearLayout) rootView.findViewById(R.id.ll_guide_area);
        this.guideIcon = (UnreadImageView) rootView.findViewById(R.id.iv_guide_icon);
        this.guideText = (TextView) rootView.findViewById(R.id.tv_guide);
        this.line = rootView.findViewById(R.id.v_line);
    }

    private void applyContent() {
        this.guideIcon.setIcon(mIconRes);
        this.guideText.setText(mGuideText);
    }

    private void registerListener() {
        this.rootView.setOnClickListener(view -> dismiss());

        //动态调整提示框的margin-right和指示线的margin-left
        guideArea.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Both centres come from the finished layout in parent coordinates: for example,
                // icon left 280 and width 40 gives 300, and area left 250 and width 300 gives 400.
                int guideIconCenterX = guideIcon.getLeft() + guideIcon.getWidth() / 2;
                int guideAreaCenterX = guideArea.getLeft() + guideArea.getWidth() / 2;

                // With those numbers the box centre is 100 to the right, so its right margin
                // becomes 100. If the box centre were instead 100 to the left, the line's gravity
                // is cleared and its left margin becomes its current left plus 100. Equal centres
                // change nothing.
                if (guideAreaCenterX > guideIconCenterX) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) guideArea.getLayoutParams();
                    param.rightMargin = guideAreaCenterX - guideIconCenterX;
                    guideArea.setLayoutParams(param);

                } else if (guideAreaCenterX < guideIconCenterX) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) line.getLayoutParams();
                    param.gravity = Gravity.NO_GRAVITY;
                    param.leftMargin = line.getLeft() + guideIconCenterX - guideAreaCenterX;
                    line.setLayoutParams(param);
                }
                // Removing the listener makes the adjustment run once, and returning false cancels
                // this draw so the next pass uses the new layout params.
                guideArea.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title-less, non-dialog theme makes the dialog window full-size rather than a floating
        // box.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_guide_page_chat_list, container, false);
        // bindViews must run before registerListener, which dereferences the bound fields.
        bindViews(rootView);
        this.registerListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same backdrop colour that setupWindow applies to the status bar.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        this.applyContent();
    }

    @Override
    protected void setupWindow(View root) {
        // Tints the status bar with the same translucent colour, so the overlay reaches the top of
        // the screen.
        StatusBarUtil.setStatusBarColor((ViewGroup)root, getDialog().getWindow(), ContextCompat.getColor(AppContextHolder.getContext(), R.color.transparent_70));
    }
}
