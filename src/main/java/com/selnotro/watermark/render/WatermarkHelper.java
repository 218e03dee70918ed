/*
 * Builds a tiled watermark image showing a name, an account, the app name and optional extra text
 * in a translucent color. It then sets that image as a view's background or overlays it on an
 * activity's content. createWatermarkView and createWatermarkDrawable both inflate
 * R.layout.watermark_bg and fill it through bindWatermarkText, which takes its color from
 * resolveTextColor. Both then size the layout to its own content, snapshot it through the drawing
 * cache, and wrap the bitmap in a BitmapDrawable that repeats in both directions. Both return null
 * after printing the stack trace if any step throws.
 */
package com.selnotro.watermark.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.ViewBackgroundUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.watermark.R;
import com.w6s.AppContext;

/**
 * 水印背景 相关
 */
public class WatermarkHelper {

    /**
     * Alpha out of 255 (about 39% opacity), used whenever textAlpha lies outside (0, 1].
     */
    private static final int DEFAULT_WATERMARK_ALPHA = 99;

    /**
     * 获取水印背景view
     */
    public static View createUserWatermarkView(Context ctx, int width, int height, User user, String watermark) {
        // The user's id, not a username, is shown on the account line here.
        return createWatermarkView(ctx, width, height, user.name, user.userId, watermark);
    }

    public static View createWatermarkView(Context ctx, int width, int height, String name, String account, String watermark) {
        try {
            View v = View.inflate(ctx, R.layout.watermark_bg, null);
            WatermarkParams params = new WatermarkParams(name, account, width, height, Color.WHITE, -1, 0, watermark);
            // White means the layout keeps its own background; any other color is painted behind
            // the text and ends up in the snapshot.
            if (Color.WHITE != params.backgroundColor) {
                v.setBackgroundColor(params.backgroundColor);
            }
            bindWatermarkText(ctx, v, params);
            v.setDrawingCacheEnabled(true);
            // UNSPECIFIED specs let the layout take its content size, so the tile's size comes
            // from the text and not from the width and height passed in.
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            // The cache can only be built after measure and layout have given the view a non-zero
            // size.
            v.buildDrawingCache();

            Bitmap bmp = v.getDrawingCache();
            Canvas canvasTemp = new Canvas(bmp);
            Paint p = new Paint();
            p.setColor(Color.GRAY);
            canvasTemp.save();
            canvasTemp.restore();

            BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), bmp);
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bd.setDither(true);
            // The view's background is replaced by repeated copies of its own snapshot, so the
            // returned view shows the watermark tiled across whatever size it is given.
            v.setBackground(bd);
            return v;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成平铺的水印背景
     */
    private static BitmapDrawable createWatermarkDrawable(Context ctx, WatermarkParams params) {
        try {
            View v = View.inflate(ctx, R.layout.watermark_bg, null);
            if (Color.WHITE != params.backgroundColor) {
                v.setBackgroundColor(params.backgroundColor);
            }
            bindWatermarkText(ctx, v, params);
            v.setDrawingCacheEnabled(true);
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.buildDrawingCache();
            Bitmap bmp = v.getDrawingCache();
            Canvas canvasTemp = new Canvas(bmp);
            Paint p = new Paint();
            p.setColor(Color.GRAY);
            canvasTemp.save();
            canvasTemp.restore();

            BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), bmp);
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bd.setDither(true);
            return bd;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static int resolveTextColor(Context ctx, WatermarkParams params) {
        // A textColor of exactly Color.WHITE is replaced by R.color.watermark_text_color, so white
        // acts as "use the default".
        int textColor = Color.WHITE == params.textColor ? ContextCompat.getColor(ctx, R.color.watermark_text_color) : params.textColor;

        int alpha = DEFAULT_WATERMARK_ALPHA;
        // textAlpha is a fraction: 0.5 gives (int) 127.5 = 127. Any value of 0 or below, or above
        // 1, keeps 99.
        if (params.textAlpha > 0 && params.textAlpha <= 1) {
            alpha = (int) (255 * params.textAlpha);
        }

        //文字透明度
        return ColorUtils.setAlphaComponent(textColor, alpha);
    }

    /**
     * Fills the four text views with one color. The extra line is shown only when additionalValue
     * is non-empty. The name's top margin is raised if needed, and bottomMargin from params is
     * applied.
     */
    private static void bindWatermarkText(Context ctx, View v, WatermarkParams params) {
        TextView nameTv = v.findViewById(R.id.name);
        TextView accountTv = v.findViewById(R.id.account);
        TextView appNameTv = v.findViewById(R.id.app_name);
        TextView additionalTv = v.findViewById(R.id.additional_value);

        int textColor = resolveTextColor(ctx, params);

        nameTv.setTextColor(textColor);
        accountTv.setTextColor(textColor);
        appNameTv.setTextColor(textColor);
        additionalTv.setTextColor(textColor);

        if (!TextUtils.isEmpty(params.additionalValue)) {
            additionalTv.setText(params.additionalValue);
            additionalTv.setVisibility(View.VISIBLE);
        } else {
            additionalTv.setVisibility(View.GONE);
        }

        nameTv.setText(params.name);
        //重新设置 name 位置, 保证 文字内容一直处于 up 区间
        int height = ViewUtil.measureHeight(nameTv);
        // Half the name's height times sin 17°. For example, a height of 40 gives 20 × 0.292 =
        // 5.8, truncated to 5, which replaces the layout's margin only if it is larger.
        int topMargin = (int) (height / 2 * Math.sin(Math.toRadians(17)));
        RelativeLayout.LayoutParams lpn = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
        if (topMargin > lpn.topMargin) {
            lpn.topMargin = topMargin;
        }

        //设置 name 底部间距
        if (params.bottomMargin != -1) {
            lpn.bottomMargin = params.bottomMargin;
        }
        // Reassigning the params makes the view pick up the changed margins on the next layout.
        nameTv.setLayoutParams(lpn);

        accountTv.setText(params.account);
        // The app name is read through AppContext rather than the passed context.
        appNameTv.setText(AppInfoUtil.getAppName(AppContext.getContext()));
    }

    public static void applyUserWatermark(Context context, View view, int width, int height, String additionalValue) {
        UserAccount user = LoginUserInfo.getInstance().getLoginUserBasic(context);
        // Uses the logged-in account's username as the account line, unlike
        // createUserWatermarkView, which shows a user id.
        setWatermarkBackground(context, view, new WatermarkParams(user.name, user.username, width, height, -1, -1, 0, additionalValue));
    }

    public static void applyWatermark(Context context, View view, String watermark) {
        // Passes -1 for width and height and puts the given string on the extra line.
        WatermarkHelper.applyUserWatermark(context, view, -1, -1, watermark);
    }

    public static void setWatermarkBackground(Context context, View view, WatermarkParams params){
        ViewBackgroundUtil.setBackground(view, createWatermarkDrawable(context, params));
    }

    public static void addWatermark(Activity activity) {
        //水印
        ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        UserAccount userAccount = LoginUserInfo.getInstance().getLoginUserBasic(activity);
        String at = LoginUserInfo.getInstance().getLoginUserAccessToken(activity);
        // Nothing is added unless there is a logged-in account with a non-empty userId and a
        // non-empty access token.
        if (userAccount != null
                && !TextUtils.isEmpty(userAccount.userId)
                && !TextUtils.isEmpty(at)) {
            // An empty extra value hides the additional line, so only the name, account and app
            // name are shown.
            View watermarkView = WatermarkHelper.createWatermarkView(activity, -1, -1, userAccount.name, userAccount.username, "");
            rootView.addView(watermarkView);
        }
    }

}
