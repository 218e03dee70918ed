/*
 * Shows employee search results and appends a centred notice row when more than 20 employees are
 * given. Rows come in two view types: a TitleItemView for SearchTextTitleItem entries and an
 * EmployeeSearchListItemView for every other item, which getView treats as an Employee. Each
 * employee row is bound with whatever keyword is stored when that row is drawn.
 */
package com.selnotro.atwork.contact.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.EmployeeSearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSearchAdapter extends ArrayAdapter<ShowListItem> {

    private Activity activity;

    private String keyword;


    public EmployeeSearchAdapter(Activity activity) {
        super(activity, 0, new ArrayList<ShowListItem>());
        this.activity = activity;
    }


    /**
     * Builds the notice row from the search_too_much string; setting tooMuchHint makes getView
     * centre this title and clear its background.
     */
    public SearchTextTitleItem createTooMuchItem() {
        SearchTextTitleItem item = new SearchTextTitleItem(activity.getResources().getString(R.string.search_too_much));
        item.tooMuchHint = true;

        return item;
    }

    public void setEmployees(List<Employee> employees) {
        this.clear();
        this.addAll(employees);

        // All employees are still listed. With 21 employees there are 22 rows, the last being the
        // notice, while exactly 20 employees add no notice.
        if (20 < employees.size()) {
            this.add(createTooMuchItem());
        }
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Title rows are type 1 and all others type 0; every value must stay below getViewTypeCount,
     * which is 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof SearchTextTitleItem) {
            return 1;
        } else {
            return 0;
        }

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShowListItem info = getItem(position);

        // ListView recycles views by type, so a reused convertView has the class this position's
        // type needs, and the casts below hold.
        if (convertView == null) {
            if (1 == getItemViewType(position)) {
                convertView = new TitleItemView(activity);
            } else {
                convertView = new EmployeeSearchListItemView(activity);
            }
        }

        if (1 == getItemViewType(position)) {
            TitleItemView titleItemView = (TitleItemView) convertView;
            SearchTextTitleItem textTitleItem = (SearchTextTitleItem) info;
            titleItemView.setTitle(textTitleItem.getTitle());

            // Only notice titles are centred and have their background cleared.
            if (textTitleItem.tooMuchHint) {
                titleItemView.centerTitle();
                titleItemView.clearBackground();
            }

        } else {

            EmployeeSearchListItemView employeeSearchListItemView = (EmployeeSearchListItemView) convertView;

            // Search result rows are always drawn without selection.
            employeeSearchListItemView.setSelectedMode(false);
            // Besides the notice, setEmployees adds only Employee objects, which is what this cast
            // expects.
            employeeSearchListItemView.bind((Employee)info, keyword);
        }

        return convertView;
    }
}
