/*
 * Supplies the lock-screen news pager with one NewsListFragment per channel from the given list,
 * and builds plain TextView tabs titled with each channel's name. The page count and the titles
 * read the channel list on every call, so the list must not change without the adapter being
 * notified. Tabs start in the normal style; TEXT_COLOR_SELECTED is the public color for the chosen
 * tab.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xs.ads.lsactivity.type_baidufeed.activity.NewsListFragment;

import java.util.List;

/**
 * The channel pages of the news lock screen (BaiduNewsLSActivity): one NewsListFragment per
 * channel, and the tab title views.
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    public static final int TEXT_COLOR_NORMAL = Color.parseColor("#B3FFFFFF");
    public static final int TEXT_COLOR_SELECTED = Color.WHITE;

    private final Context context;
    private final List<NewsChannel> channels;

    public ChannelPagerAdapter(Context context, FragmentManager manager, List<NewsChannel> channels) {
        // Only the visible page's fragment reaches RESUMED, and the others stop at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.channels = channels;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the state adapter calls this only when it holds no
        // fragment for that position.
        return NewsListFragment.newInstance(context, channels.get(position));
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    /** The tab's title view, in the unselected style. */
    public View createTabView(int position, ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setText(getPageTitle(position));
        view.setTextColor(TEXT_COLOR_NORMAL);
        // The size is in scaled pixels, so it follows the user's font setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
