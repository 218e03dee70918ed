/*
 * Shows a title bar and a vertical list of three fixed rows, each built from a function type, an
 * icon and a title string, and hands them with the activity to MyIntegralAdapter. Nothing is
 * loaded from elsewhere: the rows exist only as built in onViewCreated.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.modules.wallet.adapter.MyIntegralAdapter;
import com.selnotro.atwork.modules.wallet.model.IntegralFunctionItem;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionType;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The bonus points screen: a list of what can be done with them (collect, see the details, change
 * the mobile), each opening its page.
 */
public class MyIntegralFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_integral, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = view.findViewById(R.id.title_bar_common_title);
        titleText.setText(R.string.my_integral);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());

        // IntegralFunctionItem carries the row's icon in integral and its title in count.
        List<IntegralFunctionItem> items = new ArrayList<>();
        // The order of the adds is the order of the rows. Each item's constructor takes the
        // function type, then a mipmap icon, then a string resource.
        items.add(new IntegralFunctionItem(MyIntegralFunctionType.COLLECT_INTEGRAL, R.mipmap.icon_bonus_point_detail, R.string.collect_integral));
        items.add(new IntegralFunctionItem(MyIntegralFunctionType.DETAILS_OF_RECEIPTS_AND_PAYMENTS, R.mipmap.icon_income_expenses_detail, R.string.income_expenses_detail));
        items.add(new IntegralFunctionItem(MyIntegralFunctionType.MODIFY_MOBILE_NUMBER, R.mipmap.icon_pay_password_manager, R.string.change_mobile));

        RecyclerView list = view.findViewById(R.id.rv_my_integral);
        // LinearLayoutManager lays the rows out vertically by default.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given this list itself, so a row must be added before this line to
        // appear.
        list.setAdapter(new MyIntegralAdapter(getActivity(), items));
    }
}
