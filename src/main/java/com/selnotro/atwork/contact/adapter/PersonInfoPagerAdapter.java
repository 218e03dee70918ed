/*
 * Pages through a list of employees, one page each, every page rendered by a PersonInfoPagerView
 * built for the given fragment and tagged with its position. Page titles and the custom tab views
 * both use the name of each employee's organization. getItemPosition returns POSITION_NONE for
 * every page, so each notifyDataSetChanged makes the pager drop and rebuild all its pages from the
 * current list.
 */
package com.selnotro.atwork.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.modules.contact.component.PersonInfoPagerView;
import com.selnotro.atwork.oct.R;

import java.util.List;

public class PersonInfoPagerAdapter extends PagerAdapter {
    private List<Employee> employees;
    private Fragment fragment;

    public PersonInfoPagerAdapter(Fragment fragment, List<Employee> employees){
        this.fragment = fragment;
        this.employees = employees;
    }

    /**
     * Inflates the custom_tab_info layout and shows the page title in it; position must be inside
     * the list.
     */
    public View createTabView(Context context, int position){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_tab_info, null);
        TextView tabText = (TextView) view.findViewById(R.id.tv_custom);
        tabText.setText(getPageTitle(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Errors from removing the page are caught and printed so the pager's teardown carries on.
        try {
            container.removeView((View) object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads orgInfo.name, so every employee in the list needs orgInfo set.
        return employees.get(position).orgInfo.name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PersonInfoPagerView personInfoPagerView = new PersonInfoPagerView(fragment.getActivity(), fragment);
        Employee employee = employees.get(position);
        personInfoPagerView.setData(employee, employee.dataSchemaList);
        // The tag joins AdjustHeightViewPager's prefix with the position, for example the prefix
        // followed by 2 for the third page, so each page has its own tag.
        personInfoPagerView.setTag(AdjustHeightViewPager.TAG_PREFIX + position);
        container.addView(personInfoPagerView);
        return personInfoPagerView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches
        // each view to its page.
        return view == (object);
    }


}
