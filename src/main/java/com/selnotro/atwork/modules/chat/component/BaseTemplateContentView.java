/*
 * Fills template text whose placeholders take the form "{{key.DATA}}" from a list of TemplateData.
 * It then styles each substituted value with its own color, size and weight. fillPlaceholders
 * replaces one placeholder per recursive pass and collects the matched entries in dataList. After
 * enough passes it strips placeholders that nothing matched, then hands the result to
 * applyStyledText, which spans each value and clears dataList for the next call.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTemplateContentView extends LinearLayout {
    /**
     * Counts recursive passes; it is reset to 0 once filling finishes or a leftover placeholder is
     * stripped.
     */
    int retryCount = 0;
    public Context context;
    /**
     * Entries whose placeholders were substituted, gathered across passes and cleared after the
     * text is set.
     */
    private List<TemplateMessage.TemplateData> dataList = new ArrayList<>();

    public BaseTemplateContentView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public abstract void initView(Context context);


    public void fillPlaceholders(TextView view, String text, List<TemplateMessage.TemplateData> dataList){
        // With a null or empty list the view's text is left untouched.
        if (ListUtils.isEmpty(dataList)){
            return;
        }
        String filledText = text;
        for (TemplateMessage.TemplateData data : dataList){
            String key = "{{"+data.key+".DATA}}";
            if (filledText.contains(key)){
                this.dataList.add(data);
                filledText = filledText.replace(key, data.value == null ? "" : data.value);
                // Only one placeholder is substituted per pass; the recursion handles the rest.
                break;
            }
        }
        // Example: "Hi {{name.DATA}}, {{x.DATA}}" with only name=Ann gives "Hi Ann, {{x.DATA}}" on
        // pass one and no match on pass two; on pass three retryCount 2 exceeds size 1, so
        // "{{x.DATA}}" is stripped, leaving "Hi Ann, ".
        if (filledText.contains(".DATA}}") && retryCount <= dataList.size() ){
            retryCount ++;
            fillPlaceholders(view, filledText, dataList);
            return;
        }else {
            if (retryCount > dataList.size() && filledText.contains(".DATA}}")){
                int start = filledText.indexOf("{{");
                // Seven is the length of ".DATA}}", so the cut ends just after the first
                // placeholder's closing braces.
                int end = filledText.indexOf(".DATA}}")+7;
                filledText = filledText.replace(filledText.substring(start, end),"");
                retryCount = 0;
                // 如果剩余依然存在带有.DATA}}
                if (filledText.contains(".DATA}}")){
                    fillPlaceholders(view, filledText, dataList);
                    return;
                }
            }
            applyStyledText(view, filledText);
            retryCount = 0;
        }
    }

    private void applyStyledText(TextView view, String text) {
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);

        if (ListUtils.isEmpty(dataList)){
            setSpannedText(view, styledText);
            return;
        }

        for (TemplateMessage.TemplateData data : dataList) {
            int color = 0;
            try {
                color = Color.parseColor(data.color);
            } catch (Exception e) {
                color = SkinResources.getColor(AppContextHolder.getAppContext(),R.color.skin_secondary_text);
            }
            ColorStateList colorStateList = ColorStateList.valueOf(color);

            // Falls back to 14 when fontSize is missing or not an integer; the value is treated as
            // dip and converted to pixels below.
            int fontSize = 14;
            try {
                fontSize = Integer.valueOf(data.fontSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int textStyle = 0;
            // Any style other than empty or "normal" becomes 1, the bold typeface style.
            if (!"normal".equalsIgnoreCase(data.textStyle) &&!TextUtils.isEmpty(data.textStyle)) {
                textStyle = 1;
            }

            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, textStyle, DensityUtil.dip2px(fontSize), colorStateList, null);
            if (!TextUtils.isEmpty(data.value)) {
                // The span covers the first occurrence of the value in the filled text, which may
                // be literal text before the placeholder's position.
                int start = text.indexOf(data.value);
                int end = start + data.value.length();
                styledText.setSpan(textAppearanceSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        setSpannedText(view, styledText);
    }

    private void setSpannedText(TextView view, SpannableStringBuilder styledText) {
        view.setText(styledText);
        dataList.clear();
    }

    /**
     * Null, empty or "left" aligns left; values other than left, right or center leave the gravity
     * unchanged.
     */
    public void setViewAlign(TextView view, String align) {
        if ("left".equalsIgnoreCase(align) || TextUtils.isEmpty(align)) {
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if ("right".equalsIgnoreCase(align)) {
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        if ("center".equalsIgnoreCase(align)) {
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        }
    }

}
