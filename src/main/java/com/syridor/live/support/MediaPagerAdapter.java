/*
 * Feeds a ViewPager2 from a fixed list of fragments built by the caller. The page count is the
 * list's size and the list order is the tab order.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The picker's pages: one prepared fragment per media-type tab.
 */
public class MediaPagerAdapter extends FragmentStateAdapter {
    private final List<? extends Fragment> fragments;

    public MediaPagerAdapter(@NonNull FragmentActivity activity, List<? extends Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the caller's own instance, not a new one, so the list needs exactly one fragment
        // per position and its size must stay the same while the pager shows it.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
