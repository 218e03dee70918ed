/*
 * Callback receiving the clicked CommonItemView along with its integer position.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment;

import com.selnotro.atwork.modules.common.component.CommonItemView;

public interface FragmentItemClickListener {

    void onItemClick(CommonItemView view, int position);
}
