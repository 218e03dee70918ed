/*
 * Single-method callback that receives a Fragment together with an action string.
 */
package com.selnotro.atwork.ui.fragmentcallback;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {
    void onFragmentAction(Fragment fragment, String action);
}
