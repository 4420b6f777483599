/*
 * Gives a ViewPager2 one fragment per list item, each built by FragmentFactory from the activity
 * and the item at that position.
 */
package com.syridor.live.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentStateAdapter {
    private WeakReference<FragmentActivity> activityRef;
    private List<Object> items;
    public ViewPagerFragmentAdapter(FragmentActivity fragmentActivity, List<Object> items) {
        super(fragmentActivity);
        // The activity is held weakly, so createFragment passes null to FragmentFactory once the
        // activity has been collected.
        activityRef = new WeakReference<>(fragmentActivity);
        this.items=items;
    }

    @Override
    public Fragment createFragment(int position) {
        return FragmentFactory.newFragment(activityRef.get(), items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero pages, so createFragment is never called and
        // items.get is never reached.
        return items!=null&&items.size()>0?items.size():0;
    }
}
