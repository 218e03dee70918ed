/*
 * Builds the "@ all members" entry: it inflates its layout into itself, sets the label to "@"
 * followed by the localized at-all text, and lets callers show or hide the member area. All three
 * constructors run the same initialization.
 */
package com.selnotro.atwork.modules.discussion.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class AtAllDiscussionMembersView extends LinearLayout {

    private static final String TAG = AtAllDiscussionMembersView.class.getSimpleName();

    private TextView titleView;
    private LinearLayout membersLayout;

    public AtAllDiscussionMembersView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the lookups below search its own tree.
        View v = inflater.inflate(R.layout.component_at_all_members, this);

        titleView = (TextView) v.findViewById(R.id.tv_discussion_member_title);
        membersLayout = (LinearLayout)v.findViewById(R.id.at_all_members_layout);

        TextView textView = ((TextView)v.findViewById(R.id.at_all_discussion_members_text));
        StringBuffer sb =new StringBuffer();
        // The leading "@" is added in code, so the string resource holds only the text after it.
        String atAllContent = sb.append("@").append(context.getString(R.string.at_all_group)).toString();
        textView.setText(atAllContent);
    }

    public void setMembersVisibility(int visibility){
        // Takes a View visibility constant such as VISIBLE or GONE; only the member area changes,
        // while the @ text stays as it is.
        membersLayout.setVisibility(visibility);
    }

    public AtAllDiscussionMembersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtAllDiscussionMembersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
