/*
 * Serves a fixed list of fragments to a ViewPager and gives SessionFragment pages an identity
 * based on their key. The item id and the position lookup both use that key. After the list
 * changes and notifyDataSetChanged is called, the pager can find a session page that has moved by
 * its key, and a page whose key is gone is dropped.
 */
package com.selnotro.atwork.modules.chat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selnotro.atwork.support.SessionFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds its fragment tag from this id, so a page with the same key
        // reuses the fragment it already has. Two different keys with the same hashCode would
        // share one id.
        Fragment fragment = getItem(position);
        if (fragment instanceof SessionFragment) {
            SessionFragment sessionFragment = (SessionFragment) fragment;
            return sessionFragment.key.hashCode();
        }
        // Fragments that are not sessions use the default id, which is their position.
        return super.getItemId(position);
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returns the index of the first SessionFragment with an equal key. A page whose key is
        // missing, or one that is not a SessionFragment, gets POSITION_NONE, and ViewPager removes
        // it.
        if (object instanceof SessionFragment) {
            SessionFragment sessionFragment = (SessionFragment) object;
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof SessionFragment) {
                    SessionFragment item = (SessionFragment) fragment;
                    if (item.key.equals(sessionFragment.key)) {
                        return i;
                    }
                }
            }
    }

        return POSITION_NONE;
    }
}
