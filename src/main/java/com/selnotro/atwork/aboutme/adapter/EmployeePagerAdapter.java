/*
 * Pages through a user's employee records, building one MyAccountEmployeePagerView per employee,
 * each bound to the same user and avatar host. Page titles are the employee's organization name,
 * and createTabView puts a title into a custom tab layout. Pages are tagged by position so the
 * height-adjusting pager can find them.
 */
package com.selnotro.atwork.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.component.MyAccountEmployeePagerView;
import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.myaccount.ui.ChangeAvatarDialog;
import com.selnotro.atwork.oct.R;

import java.util.List;

public class EmployeePagerAdapter extends PagerAdapter {


    private ChangeAvatarDialog.AvatarHost presenter;
    private Context context;
    private User user;
    private List<Employee> employees;

    public EmployeePagerAdapter(ChangeAvatarDialog.AvatarHost presenter, @Nullable User user, List<Employee> employees) {
        this.presenter = presenter;
        // Reads the host fragment's activity once, so the fragment must be attached when this
        // adapter is built.
        this.context = presenter.getHostFragment().getActivity();
        this.user = user;
        this.employees = employees;
    }

    /**
     * 创建显示页面标题的 tab 视图
     */
    public View createTabView(final Context context, final int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_info, null);
        TextView textView = view.findViewById(R.id.tv_custom);
        textView.setText(this.getPageTitle(index));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception while removing a page is printed and swallowed.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when the position is past the list or the employee has no
        // org info.
        if (position < employees.size()
                && null != employees.get(position).orgInfo) {
            return employees.get(position).orgInfo.name;
        }
        else  {
            return "";
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        Employee employee = employees.get(position);

        //添加布局
        MyAccountEmployeePagerView employeePagerView = new MyAccountEmployeePagerView(context);
        employeePagerView.bindData(user, employee, presenter);
        // For example, page 2 is tagged TAG_PREFIX + 2, which lets AdjustHeightViewPager look up
        // the page by position.
        employeePagerView.setTag(AdjustHeightViewPager.TAG_PREFIX + position);
        container.addView(employeePagerView);

        return employeePagerView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so changed employee
        // data always shows.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
