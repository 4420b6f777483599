/*
 * Hosts a lock-screen news screen: a TabLayout bound to a ViewPager whose pages come from
 * ChannelPagerAdapter, one page per news channel, plus clock views and a bottom bar. The "from"
 * intent extra decides behaviour: with VALUE_NEWS_PUSH the bottom bar is hidden, back finishes the
 * activity and home clicks are ignored; with any other value back does nothing and the bottom bar
 * closes the screen. onCreate calls initView, initChannels and setupTabListener in that order,
 * since channel setup needs the views and the first tab is styled by hand before the listener
 * exists. The static LSHelper.isLKSClose flag is set by the bottom bar and checked at the next
 * creation, which then finishes straight away.
 */
package com.xs.ads.lsactivity.type_baidufeed.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xs.ads.lsactivity.R;
import com.xs.ads.lsactivity.common.BaseLSActivity;
import com.xs.ads.lsactivity.type_bigfeedad.LKSUtil;
import com.xs.ads.receive.LSHelper;
import com.syridor.live.support.ChannelPagerAdapter;
import com.syridor.live.support.NewsChannel;

import java.util.ArrayList;
import java.util.List;

public class BaiduNewsLSActivity extends BaseLSActivity {

    /**
     * Key of the intent extra read in onCreate; SingleNewsFragment sets it to VALUE_NEWS_PUSH when
     * it opens this screen, and any other value behaves like VALUE_LKS.
     */
    public static final String EXTRA_FROM = "from"; // 来源
    public static final String VALUE_NEWS_PUSH = "news_push"; // 推广点击
    public static final String VALUE_LKS = "lks"; // 普通锁点击

    // 来源
    private String source = VALUE_LKS;

    /**
     * Filled by updateTime once initView has looked them up.
     */
    private TextView timeView;
    private TextView dateView;
    private TextView weekDayView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View bottomBar;

    private List<NewsChannel> channels;
    private ChannelPagerAdapter channelAdapter;


    /**
     * Sets the shared LSHelper.isLKSClose flag before finishing, so a later onCreate of this
     * activity that still sees the flag set closes at once without animation.
     */
    private View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.baiduFeedBottomBar) {
                LSHelper.isLKSClose = true;
                finish();
            }
        }
    };


    /**
     * Restyles tab custom views when the selection changes: the selected tab gets
     * TEXT_COLOR_SELECTED, 20sp and bold, the tab left behind goes back to TEXT_COLOR_NORMAL, 18sp
     * and normal weight. Custom views that are not TextViews are left as they are.
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    TextView textView = (TextView) customView;
                    textView.setTextColor(ChannelPagerAdapter.TEXT_COLOR_SELECTED);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    textView.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    TextView textView = (TextView) customView;
                    textView.setTextColor(ChannelPagerAdapter.TEXT_COLOR_NORMAL);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getPosition();
            }
        });

    }

    private void initView() {
        bottomBar = findViewById(R.id.baiduFeedBottomBar);
        bottomBar.setOnClickListener(bottomBarClickListener);
        // source is null when the intent had no extra; null and every value other than
        // VALUE_NEWS_PUSH keep the bar visible.
        if (source != null && source.equals(VALUE_NEWS_PUSH)) // push跳转的频道需要隐藏底部条
            bottomBar.setVisibility(View.GONE);
        else
            bottomBar.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.feed_tab_bar);
        viewPager = (ViewPager) findViewById(R.id.feed_demo_pager);
        timeView = (TextView) findViewById(R.id.currentTime);
        dateView = (TextView) findViewById(R.id.currentDate);
        weekDayView = (TextView) findViewById(R.id.currentWeekDay);
    }

    /**
     * Builds the fixed channel list only once (an existing list is kept), then binds a new adapter
     * to the pager and links the tabs. setupWithViewPager creates one tab per adapter page, so the
     * loop swaps each tab's content for the adapter's custom view; tab 0 is then styled as
     * selected by hand because the selection listener is attached only afterwards in onCreate.
     */
    private void initChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
            channels.add(new NewsChannel("推荐", 1022));
            channels.add(new NewsChannel("热点", 1021));
            channels.add(new NewsChannel("娱乐", 1001));
            channels.add(new NewsChannel("健康", 1043));
            channels.add(new NewsChannel("军事", 1012));
            channels.add(new NewsChannel("本地", 1080));
            channels.add(new NewsChannel("视频", 1057));
        }
        channelAdapter = new ChannelPagerAdapter(this, getSupportFragmentManager(), channels);
        viewPager.setAdapter(channelAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ChannelPagerAdapter.TEXT_COLOR_NORMAL, ChannelPagerAdapter.TEXT_COLOR_SELECTED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = channelAdapter.createTabView(i, tabLayout);
                tab.setCustomView(tabView);
            }
        }
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView instanceof TextView) {
                TextView textView = (TextView) customView;
                textView.setTextColor(ChannelPagerAdapter.TEXT_COLOR_SELECTED);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            }
        }
    }

    /**
     * super is not called, so back is swallowed on a normal lock screen and only a push-opened
     * screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (source != null && source.equals(VALUE_NEWS_PUSH)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // The flag outlives this instance in LSHelper; if it is still set, the activity closes at
        // once, with transition (0, 0) removing the animation, before the intent is read or any
        // view is wired.
        if (LSHelper.isLKSClose) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        if (getIntent() != null) {
            // Overwrites the VALUE_LKS default; a missing extra yields null, which every later
            // check treats like a non-push source.
            source = getIntent().getStringExtra(EXTRA_FROM);
        }
        initView();
        initChannels();
        setupTabListener();
    }

    @Override
    public void onHomeClick() {
        // Only push-opened screens skip the base class handling of the home click.
        if (source != null && source.equals(VALUE_NEWS_PUSH)) { // push jump，主页键点击不退出锁屏
            return;
        }
        super.onHomeClick();
    }

    @Override
    public void updateTime() {
        timeView.setText(LKSUtil.getCurrentTime());
        // getDateAndWeekDay returns the date at index 0 and the weekday at index 1.
        String[] pair = LKSUtil.getDateAndWeekDay();
        dateView.setText(pair[0]);
        weekDayView.setText(pair[1]);
    }

    @Override
    public boolean needStatistics() {
        return true;
    }
}
