/*
 * Builds a selectable tag row from an inflated layout with a name label and a selection mark.
 * setText fills the label, and setSelectedState toggles the mark and switches the label between
 * two skin colors.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class MessageTagItemView extends FrameLayout {

    private TextView itemName;
    private ImageView selectedFlag;

    public MessageTagItemView(@NonNull Context context) {
        // Each constructor chains to the three-argument one, so inflation runs once whichever
        // constructor the framework or caller uses.
        this(context, null);
    }

    public MessageTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTagItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        View.inflate(context, R.layout.view_message_tag_item, this);
        itemName = findViewById(R.id.item_name);
        selectedFlag = findViewById(R.id.selected_flag);
    }

    /**
     * When selected, the mark is visible and the text uses skin_secondary. When not selected, the
     * mark is GONE and takes no space, and the text uses skin_secondary_text. Colors are resolved
     * through SkinResources with the application context rather than the view's own context.
     */
    public void setSelectedState(boolean isSelected) {
        selectedFlag.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        int colorId = isSelected ? R.color.skin_secondary : R.color.skin_secondary_text;
        itemName.setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), colorId));
    }

    public void setText(String text) {
        itemName.setText(text);
    }
}
