/*
 * RecyclerView adapter over a list of IntegralFunctionItem. Each row shows the item's icon and
 * title. Tapping a row reads the item at the holder's current position and, based on its
 * functionType, opens one of three fixed pages in WebViewActivity. Any other function type does
 * nothing. The list is held by reference and read directly, and the activities are started from
 * the given context.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.wallet.model.IntegralFunctionItem;
import com.selnotro.atwork.oct.R;

import java.util.List;

public class MyIntegralAdapter extends RecyclerView.Adapter<MyIntegralAdapter.IntegralViewHolder> {

    private Context context;
    private List<IntegralFunctionItem> items;

    public MyIntegralAdapter(Context context, List<IntegralFunctionItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Each open method builds a WebViewControlAction with a fixed page address and
     * setVisible(false). It turns that into an intent through WebViewActivity.getIntent and starts
     * it from the adapter's context. The three methods differ only in the address.
     */
    private void openCollectIntegralPage() {
        WebViewControlAction webViewControlAction = WebViewControlAction.create()
                .setUrl("http://203.0.113.10/member/h5/point.html")
                .setVisible(false);
        Intent it = WebViewActivity.getIntent(context, webViewControlAction);
        context.startActivity(it);
    }

    private void openReceiptDetailsPage() {
        WebViewControlAction webViewControlAction = WebViewControlAction.create()
                .setUrl("http://203.0.113.10/member/h5/point-details.html")
                .setVisible(false);
        Intent it = WebViewActivity.getIntent(context, webViewControlAction);
        context.startActivity(it);
    }

    private void openChangePhonePage() {
        WebViewControlAction webViewControlAction = WebViewControlAction.create()
                .setUrl("http://203.0.113.10/member/h5/change-phone.html")
                .setVisible(false);
        Intent it = WebViewActivity.getIntent(context, webViewControlAction);
        context.startActivity(it);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because its size sets the row count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull IntegralViewHolder holder, int position) {
        IntegralFunctionItem item = items.get(position);
        // The item's integral field is used as the drawable resource id, and count is passed as
        // the title text.
        holder.icon.setImageResource(item.integral);
        holder.title.setText(item.count);
    }

    @NonNull
    @Override
    public IntegralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_my_integral, parent, false);
        IntegralViewHolder holder = new IntegralViewHolder(view);
        // The listener is attached once per created holder, not on every bind. It reads
        // getAdapterPosition at click time, so after recycling or list changes it acts on the
        // row's current item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // There is no default branch, so a functionType outside these three cases ignores
                // the tap.
                switch (items.get(position).functionType){
                    case COLLECT_INTEGRAL:
                        openCollectIntegralPage();
                        break;
                    case DETAILS_OF_RECEIPTS_AND_PAYMENTS:
                        openReceiptDetailsPage();
                        break;
                    case MODIFY_MOBILE_NUMBER:
                        openChangePhonePage();
                        break;
                }
            }
        });
        return holder;
    }

    /**
     * Caches the row container, icon and title views, found by id when the holder is created.
     */
    static class IntegralViewHolder extends RecyclerView.ViewHolder{

        LinearLayout container;
        ImageView icon;
        TextView title;

        public IntegralViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_item_my_integral);
            icon = itemView.findViewById(R.id.iv_icon_item_integral);
            title = itemView.findViewById(R.id.tv_item_my_integral);
        }
    }
}
