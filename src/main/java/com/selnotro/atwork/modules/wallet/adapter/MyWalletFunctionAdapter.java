/*
 * Lists wallet functions, each row being a CommonItemView built in code rather than inflated from
 * a layout. No layout id is passed to the base adapter; onCreateDefViewHolder supplies each row
 * view instead. convert gives every row equal 25dp margins converted to pixels, the item's icon,
 * and its name text resolved through LoginUserLoader.getString.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.modules.wallet.model.WalletFunctionBuilder;

import java.util.List;

public class MyWalletFunctionAdapter extends BaseQuickAdapter<WalletFunctionBuilder, MyWalletFunctionAdapter.MyWalletFunctionItemViewHolder> {

    /**
     * This context is kept only to construct the CommonItemView rows in onCreateDefViewHolder.
     */
    private Context context;

    public MyWalletFunctionAdapter(Context context, @Nullable List<WalletFunctionBuilder> data) {
        super(data);
        this.context = context;
    }


    @Override
    protected void convert(MyWalletFunctionItemViewHolder helper, WalletFunctionBuilder item) {

        // The dp-to-pixel conversion is redone on every bind, and the same value is passed as both
        // margin arguments.
        int margin = DensityUtil.dip2px(25f);
        helper.commonItem.setWalletItemAreaMargin(margin, margin);
        helper.commonItem.setCommonImage(item.icon);
        helper.commonItem.setCommonName(LoginUserLoader.getString(item.name));
    }


    @Override
    protected MyWalletFunctionItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        CommonItemView view = new CommonItemView(context);
        return new MyWalletFunctionItemViewHolder(view);
    }

    public static class MyWalletFunctionItemViewHolder extends BaseViewHolder {

        public CommonItemView commonItem;


        /**
         * The constructor casts itemView, so the view passed in must be a CommonItemView, as
         * onCreateDefViewHolder supplies.
         */
        public MyWalletFunctionItemViewHolder(View itemView) {
            super(itemView);
            commonItem = (CommonItemView) itemView;
        }

    }

}
