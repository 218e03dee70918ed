package com.selnotro.atwork.infrastructure.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /** Sets the bottom margin (px) of a view whose layout params have margins. */
    public static void setBottomMargin(View view, int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }

    /** Sets the top margin (px) of a view whose layout params have margins. */
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    /** A voice row is a quarter of the screen wide at least, so its play icon and length sit apart. */
    public static void setTextDrawable(android.widget.TextView view, int screenWidth) {
        view.setMinWidth(screenWidth / 4);
    }

    /** Sets the visibility of a view that may be missing (then nothing happens). */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Keeps the view's own padding and adds the status bar's height on top. */
    public static void setStatusBarPadding(View view, int statusBarHeight) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The point (px in the view) that scaling and rotation turn about. */
    public static void setPivot(View view, int pivotX, int pivotY) {
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** The view's height when measured with no limit, as for a view not yet laid out. */
    public static int measureHeight(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredHeight();
    }

    public static void setSize(View view, int width, int height) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null == params) {
            params = new android.view.ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Underlines the view's text, as a link. */
    public static void underline(android.widget.TextView view) {
        view.setPaintFlags(view.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
    }

    /** The width (px) the view's text takes in its paint. */
    public static int getTextWidth(android.widget.TextView view) {
        return (int) Math.ceil(view.getPaint().measureText(view.getText().toString()));
    }

    /** Sets the width (px) of a view's layout params. */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
