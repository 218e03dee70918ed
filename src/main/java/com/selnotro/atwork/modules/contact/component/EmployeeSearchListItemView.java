/*
 * Renders one employee row in a search result list. bind stores an employee and the search
 * keyword, and updateView fills the avatar, name, job and organization views from them. After the
 * texts are set, the keyword is coloured with the skin accent in each of the three text lines. If
 * job titles are turned off in config or the employee has no positions, the job and info lines are
 * hidden and no highlighting is applied.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ViewUtils;

public class EmployeeSearchListItemView extends RelativeLayout {

    private boolean selectedMode = false;

    private ImageView avatarView;

    private ImageView selectView;

    private TextView infoView;
    private TextView jobView;

    private TextView titleView;
    private View rootView;

    private Employee employee;

    /**
     * Search text to colour in each line. bind sets it together with the employee before the row
     * is drawn.
     */
    private String keyword;

    public EmployeeSearchListItemView(Context context) {
        super(context);
        initView();
        ViewUtils.applyItemStyle(rootView);
    }

    public EmployeeSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        ViewUtils.applyItemStyle(rootView);
    }

    /**
     * Only the first occurrence is coloured. With the text "Li Wei" and the keyword "Wei", indexOf
     * gives 3, so the span covers positions 3 to 6. When the keyword is absent, indexOf returns -1
     * and the text stays plain.
     */
    private void highlightKeyword(TextView textView) {
        int color = SkinResources.getColor(getContext(), R.color.skin_accent0);
        String text = textView.getText().toString();
        if (!StringUtils.isEmpty(text)) {
            int startPos = text.indexOf(keyword);
            // endPos is computed before the -1 check but is only used once startPos is known to be
            // a real match.
            int endPos = startPos + keyword.length();

            if (-1 != startPos) {
                Spannable span = new SpannableString(text);
                span.setSpan(new ForegroundColorSpan(color), startPos, endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(span);
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_contact_list_item,  this);
        rootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.contact_list_item_avatar);
        titleView = (TextView) view.findViewById(R.id.contact_list_item_title);
        infoView = (TextView) view.findViewById(R.id.contact_list_item_info);
        selectView = (ImageView) view.findViewById(R.id.chat_list_select);
        jobView = (TextView) view.findViewById(R.id.contact_list_item_job);
        selectView.setVisibility(GONE);
    }

    public void updateView() {

        // The helper also writes the employee's name into titleView, so it must run before
        // titleView is highlighted below.
        SessionAvatarHelper.setItemAvatar(avatarView, titleView, employee, true, true);

        if (AtworkConfig.EMPLOYEE_CONFIG.showJobTitle() && !ListUtils.isEmpty(employee.positions)) {

            //岗位需要显示的内容
            Position position = employee.positions.get(0);
            String jobStr = position.jobTitle;
            // With two or more positions, the many_job_title string is appended to the first job
            // title. Only the first position's organization name is shown.
            if (1 < employee.positions.size()) {
                jobStr += getContext().getString(R.string.many_job_title);
            }

            String detailStr = position.orgName;

            jobView.setText(jobStr);
            infoView.setText(detailStr);

            // Highlighting reads each view's current text, so it must come after all three texts
            // are set.
            highlightKeyword(titleView);
            highlightKeyword(jobView);
            highlightKeyword(infoView);

            jobView.setVisibility(VISIBLE);
            infoView.setVisibility(VISIBLE);
        } else {
            jobView.setVisibility(GONE);
            infoView.setVisibility(GONE);
        }
    }

    /**
     * Both fields must be stored before updateView, because updateView reads them.
     */
    public void bind(Employee employee, String keyword) {
        this.employee = employee;
        this.keyword = keyword;
        updateView();
    }

    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }



}
