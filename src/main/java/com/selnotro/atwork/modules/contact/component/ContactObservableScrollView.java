/*
 * A ScrollView that forwards every scroll change to a single optional listener, passing itself
 * along with the new and previous scroll offsets.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 联系人滚动视图
 */
public class ContactObservableScrollView extends ScrollView {

    //滚动监听接口
    private ContactScrollListener scrollViewListener = null;


    public ContactObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactObservableScrollView(Context context) {
        super(context);
    }

    @Override
    //ScrollView实现滚动效果的方法，即是将新的X轴和Y轴坐标参传递给ContactScrollListener的onScrollChanged方法
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so its own scroll handling is done before the listener is
        // told; with no listener set, nothing else happens.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 设置监听器
     */
    public void setScrollViewListener(ContactScrollListener scrollViewListener) {
        // Replaces any previous listener; null stops forwarding.
        this.scrollViewListener = scrollViewListener;
    }


}
