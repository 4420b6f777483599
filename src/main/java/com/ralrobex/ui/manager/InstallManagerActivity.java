/*
 * Hosts two AppListFragment pages in a ViewPager under a SmartTabLayout strip; the first page gets
 * pageType PAGE_USER and the second PAGE_SYSTEM. Tab labels come from tabTitles, which
 * updateTabTitles fills with the counts of CleanDataManager's running-apps and cached-apps maps.
 * The activity observes the same manager from onCreate to onDestroy. On install or remove events
 * it recomputes both labels and rewrites the first tab's text. The fragments observe the manager
 * too and reload their own lists.
 */
package com.ralrobex.ui.manager;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.util.LogUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.EventObservable;
import com.syridor.live.support.LazyFragment;
import com.syridor.live.support.ScanCallback2;

import java.util.ArrayList;
import java.util.List;

public class InstallManagerActivity extends ImmersiveActivity implements ScanCallback2 {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private List<LazyFragment> fragments;
    private CleanDataManager installManager;
    /**
     * Indexed by page position. These initial labels stay in place if updateTabTitles fails.
     */
    private final String[] tabTitles = new String[]{"个人安装", "系统预装"};


    /**
     * Formats each map size into its string resource. Any throwable is only logged, and the
     * previous labels are kept.
     */
    private void updateTabTitles() {
        try {
            String runTxt = getString(R.string.user_apps_num, installManager.getRunningApps().size());
            String unInstallStr = getString(R.string.sys_apps_num, installManager.getCachedApps().size());
            tabTitles[0] = runTxt;
            tabTitles[1] = unInstallStr;
        } catch (Throwable t) {
            LogUtils.recordLog(t.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.install_manager);
        installManager = CleanDataManager.getInstance();
        installManager.addObserver(this);
        tabLayout = findViewById(R.id.tab_container);

        tabLayout.setBackgroundResource(R.color.white);
        // Each tab is a TextView whose text is the pager adapter's title for that position, so
        // tabTitles must be filled before setViewPager creates the tabs.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                TextView tab = (TextView) getLayoutInflater().inflate(R.layout.layout_common_tab, container, false);
                if (adapter != null) {
                    tab.setText(adapter.getPageTitle(position));
                }
                return tab;
            }
        });

        fragments = new ArrayList<>();
        // The order in which pages are added fixes what positions 0 and 1 mean for tabTitles and
        // getTabAt.
        AppListFragment runFragment = new AppListFragment();
        Bundle runBundle = new Bundle();
        runBundle.putInt("pageType", AppListFragment.PAGE_USER);
        runFragment.setArguments(runBundle);
        ((List) fragments).add(runFragment);


        AppListFragment unInstallFragment = new AppListFragment();
        Bundle unInstallBundle = new Bundle();
        unInstallBundle.putInt("pageType", AppListFragment.PAGE_SYSTEM);
        unInstallFragment.setArguments(unInstallBundle);
        ((List) fragments).add(unInstallFragment);

        // Runs before setViewPager below, so the tab views show the counts from the moment they
        // are created.
        updateTabTitles();
        viewPager = findViewById(R.id.pager);
        this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int currentPosition, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
        viewPager.setAdapter(new InstallPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        CleanDataManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Serves the fragments list in its stored order. getPageTitle reads tabTitles at the same
     * position, so both must hold two entries.
     */
    class InstallPagerAdapter extends FragmentPagerAdapter {

        public InstallPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : (Fragment) fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void update(EventObservable arg0, Object arg1) {
        if (arg1 instanceof Pair) {
            String key = (String) ((Pair<?, ?>) arg1).first;
            if (key.equals("pref.app.remove") || ((String) ((Pair<?, ?>) arg1).first).equals("pref.app.install")) {
                updateTabTitles();
                // Rewrites only the first tab's view, which the TabProvider inflated as a
                // TextView; the instanceof check skips any other view.
                View tmpView = tabLayout.getTabAt(0);
                if (tmpView instanceof TextView) {
                    TextView txt = (TextView) tmpView;
                    txt.setText(tabTitles[0]);
                }
            }
        }
    }
}
