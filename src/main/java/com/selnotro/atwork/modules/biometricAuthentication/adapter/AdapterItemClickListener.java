/*
 * Callback receiving the clicked CommonItemView along with its integer position.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter;

import com.selnotro.atwork.modules.common.component.CommonItemView;

public interface AdapterItemClickListener {

    void onItemClick(CommonItemView view, int position);
}
