/*
 * Shows one news channel as an endless list of feed items and ads fetched through the ad SDK's
 * NativeCPUManager. The fragment is its own CPUAdListener: loadAd sends a page request, and
 * onAdLoaded or onAdError update the shared items list, the loading, empty and retry views and the
 * RefreshAndLoadMoreView. NewsListAdapter renders items with one of three view holders and reports
 * an impression on each bind, while item clicks go to the SDK and log analytics events by item
 * type and channel. onCreate must run before loadAd, since it creates cpuManager and restores the
 * channel; onCreateView then builds the views and requests the current page.
 */
package com.xs.ads.lsactivity.type_baidufeed.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.umeng.analytics.MobclickAgent;
import com.xs.ads.lsactivity.R;
import com.xs.ads.lsactivity.type_baidufeed.tools.RefreshAndLoadMoreView;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.NewsChannel;
import com.syridor.live.support.NewsViewHolder;
import com.syridor.live.support.OnePicViewHolder;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ThreePicsViewHolder;
import com.syridor.live.support.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewsListFragment extends Fragment implements NativeCPUManager.CPUAdListener {

    public static final String TAG = "NewsListFragment";

    // 入口一：新闻锁屏信息流
    private final String placementId = "YOUR_BAIDU_APP_ID";

    /**
     * Set only by newInstance; the fragment reads its context through getContext() elsewhere.
     */
    public Context context;

    private View rootView; // this is the root

    private ListView listView;
    private RefreshAndLoadMoreView refreshView;

    /**
     * Loading is visible until the first result; the empty view appears when nothing could be
     * listed, and retryView inside it restarts loading from page 1.
     */
    private View loadingView;
    private View emptyView;
    private View retryView;

    private NewsListAdapter newsListAdapter;

    /**
     * Created in onCreate with this fragment as listener, and reconfigured by every loadAd call.
     */
    private NativeCPUManager cpuManager;

    /**
     * Shared by the adapter, the item click listener and the SDK callbacks; each change here must
     * be followed by notifyDataSetChanged so the ListView stays in step.
     */
    private List<IBasicCPUData> items = new ArrayList<>();

    // 默认推荐频道
    public int channelId = 1022;

    /**
     * Set by newInstance, and rebuilt in onCreate from the arguments when the system recreates the
     * fragment. onCreate, onCreateView, onDestroy and item clicks dereference it.
     */
    public NewsChannel channel;

    /**
     * Page number passed to loadAd; starts at 1, is raised by both pull-to-refresh and load-more,
     * and goes back to 1 only through the retry button.
     */
    private int pageIndex = 1;

    /**
     * Automatic retries since the last success; onAdError allows three before giving up, and a
     * success or the retry button resets it to 0.
     */
    private int retryCount = 0;

    /**
     * Reads the fragment's items list directly rather than keeping a copy.
     */
    class NewsListAdapter extends BaseAdapter {

        public static final int TYPE_THREE_PICS = 0;
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_ONE_PIC = 2;

        LayoutInflater inflater;

        /**
         * Fixed title style applied to every bound holder: white text, centered.
         */
        private int titleColor = Color.WHITE;
        private int titleGravity = Gravity.CENTER;

        public NewsListAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three TYPE_ values 0, 1 and 2, because ListView keeps its recycled
            // views in one pool per type value.
            return 3;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Video wins first. Otherwise at least 3 small or large images gives three pictures, and
         * exactly 1 gives one picture. Any other count, such as 0 or 2 images, also gives one
         * picture.
         */
        @Override
        public int getItemViewType(int position) {
            IBasicCPUData item = getItem(position);
            String type = item.getType();
            List<String> imageUrls = item.getImageUrls();
            List<String> smallImageUrls = item.getSmallImageUrls();
            if ("video".equals(type))
                return TYPE_VIDEO;
            else if ((smallImageUrls != null && smallImageUrls.size() >= 3)
                    || (imageUrls != null && imageUrls.size() >= 3)
            )
                return TYPE_THREE_PICS;
            else if ((smallImageUrls != null && smallImageUrls.size() == 1)
                    || (imageUrls != null && imageUrls.size() == 1))
                return TYPE_ONE_PIC;
            else
                return TYPE_ONE_PIC;
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView hands back a recycled convertView only from a row of the same type, so its tag
         * holds the holder class matching type; fresh views store their holder as the tag for that
         * later reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NewsViewHolder viewHolder;
            int type = getItemViewType(position);
            IBasicCPUData newsItem = getItem(position);

            if (convertView == null) {
                switch (type) {
                    case TYPE_THREE_PICS:
                        convertView = inflater.inflate(R.layout.cpu_item_threepics, parent, false);
                        viewHolder = new ThreePicsViewHolder(convertView);
                        convertView.setTag(viewHolder);
                        break;
                    case TYPE_VIDEO:
                        convertView = inflater.inflate(R.layout.cpu_item_video2, parent, false);
                        viewHolder = new VideoViewHolder(convertView);
                        convertView.setTag(viewHolder);
                        break;
                    case TYPE_ONE_PIC:
                        convertView = inflater.inflate(R.layout.cpu_item_onepic, parent, false);
                        viewHolder = new OnePicViewHolder(convertView);
                        convertView.setTag(viewHolder);
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            } else {
                switch (type) {
                    case TYPE_THREE_PICS:
                        viewHolder = (ThreePicsViewHolder) convertView.getTag();
                        break;
                    case TYPE_VIDEO:
                        viewHolder = (VideoViewHolder) convertView.getTag();
                        break;
                    case TYPE_ONE_PIC:
                        viewHolder = (OnePicViewHolder) convertView.getTag();
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            }
            viewHolder.bind(newsItem, position);
            viewHolder.applyStyle(titleColor, titleGravity);

            // Runs on every bind, recycled rows included, so an item is reported each time its row
            // is drawn.
            newsItem.onImpression(convertView); // 上报曝光

            return convertView;
        }

    }

    private void initViews() {

        loadingView = rootView.findViewById(R.id.loadingView);
        emptyView = rootView.findViewById(R.id.emptyView);
        retryView = rootView.findViewById(R.id.lock_sv_empty_retry);

        // 创建RefreshLayout 负责处理listview的滑动刷新
        refreshView = (RefreshAndLoadMoreView) rootView
                .findViewById(R.id.native_list_view);
        // Refresh and load-more both request the next page number; onAdLoaded tells them apart
        // through refreshView.isRefreshing() and clears items only for a refresh.
        refreshView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadAndRefreshListener() {
            @Override
            public void onRefresh() {
                // 跳转到下一页
                pageIndex++;
                loadAd(pageIndex);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadAd(pageIndex);
            }
        });

        // 创建listview，负责呈现信息流
        listView = refreshView.getListView();
        listView.setCacheColorHint(Color.WHITE);
        newsListAdapter = new NewsListAdapter(getContext());
        // position indexes items directly. handleClick lets the SDK act on the item, then three
        // events are logged: one for every click, one for ad or news by getType, and one per
        // channel from channelEventName.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Log.i(TAG, "NativeCPUAdActivity.onItemClick");
                IBasicCPUData item = items.get(position);
                item.handleClick(view);
                MobclickAgent.onEvent(getContext(), "feedSuoping_all_click");
                if (item.getType() != null && item.getType().equals("ad")) {
                    MobclickAgent.onEvent(getContext(), "feedSuoping_ad_click");
                } else {
                    MobclickAgent.onEvent(getContext(), "feedSuoping_news_click");
                }
                // channel is non-null here because newInstance or onCreate has set it before the
                // views exist.
                String channelEventName = channelEventName(channel.channelId);
                MobclickAgent.onEvent(getContext(), channelEventName);
            }
        });
        listView.setAdapter(newsListAdapter);
    }

    /**
     * Hides loading, shows the empty view and arms its retry button. A retry starts from scratch:
     * counter 0, page 1, list cleared, loading shown again, then a new request.
     */
    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCount = 0;
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                pageIndex = 1;
                items.clear();
                loadAd(pageIndex);
            }
        });
    }

    /**
     * Fields are set directly on the instance; the channel is also kept in the arguments for a
     * recreated fragment. channel must be non-null, since channelId is read from it.
     */
    public static NewsListFragment newInstance(Context context, NewsChannel channel) {
        NewsListFragment newsListFragment = new NewsListFragment();
        newsListFragment.channel = channel;
        newsListFragment.channelId = channel.channelId;
        newsListFragment.context = context;
        // Only name and id go into the arguments; onCreate rebuilds the NewsChannel from these two
        // keys, so the key strings must match there.
        Bundle args = new Bundle();
        args.putString("channel_name", channel.name);
        args.putInt("channel_id", channel.channelId);
        newsListFragment.setArguments(args);
        return newsListFragment;
    }

    /**
     * Does nothing when the fragment has no context (detached) or the text is empty.
     */
    private void showToast(String contnet) {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(contnet)) {
            Toast.makeText(context, contnet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every failure is logged as a request and as a failed request. Worked case: retryCount goes
     * 0, 1, 2 across three automatic reloads of the same pageIndex, so the fourth failure in a
     * row, seen with retryCount 3, stops the loading indicator, shows a toast and, if nothing is
     * listed, the empty state.
     */
    @Override
    public void onAdError(String message, int errorCode) {
        MobclickAgent.onEvent(getContext(), "feedSuoping_newfeeds_request");
        MobclickAgent.onEvent(getContext(), "feedSuoping_newfeeds_request_fail");
        if (retryCount < 3) {
            AppLogger.info("重试次数：" + retryCount);
            loadAd(pageIndex);
            retryCount++;
        } else {
            refreshView.finishLoading();
            // Error code 4030003 gets its own message; every other code shares the second one.
            if (errorCode == 4030003) {
                showToast("网络不佳，请重试");
            } else {
                showToast("请求失败，稍后再试");
            }
            if (items == null || items.size() == 0) {
                showEmptyState();
            }
        }
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> data) {
        MobclickAgent.onEvent(getContext(), "feedSuoping_newfeeds_request");
        // A pull-to-refresh replaces the list: old items are dropped before the new page is
        // appended.
        if (refreshView.isRefreshing()) {
            items.clear();
            newsListAdapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.GONE);
        // The empty-state decision is made only while the list is empty, that is on the first load
        // or after a refresh cleared it; with items already shown, an empty page only brings the
        // toast below.
        if (items.size() == 0) {
            if (data == null || data.size() == 0)
                // 初始化请求广告返回都为空，进行缺省展示
                showEmptyState();
            else
                emptyView.setVisibility(View.GONE);
        }
        if (data != null && data.size() > 0) {
            items.addAll(data);
            newsListAdapter.notifyDataSetChanged();
        } else {
            // 当前数据为空，显示toast提示
            showToast("暂无更新，休息一会再来吧");
        }

        // Ends the refresh or load-more indicator and restores the full retry budget for the next
        // request.
        refreshView.finishLoading();
        retryCount = 0;
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onAdStatusChanged(final String appPackageName) {
        if (TextUtils.isEmpty(appPackageName) || items == null) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            IBasicCPUData item = items.get(i);
            if (item == null || !item.isNeedDownloadApp()) {
                continue;
            }
            appPackageName.equals(item.getAppPackageName());
        }
    }

    //不喜欢广告后的回调函数，传回此次不喜欢的广告的位置
    @Override
    public void onDisLikeAdClick(int position, String reason) {
        //收到此回调后，应当将对应的广告移除，并更新页面
        items.remove(position);
        newsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // channel is null when the system recreated the fragment through its no-argument
        // constructor; it is rebuilt from the arguments newInstance stored, and channelId follows
        // it.
        if (channel == null) {
            Bundle args = requireArguments();
            channel = new NewsChannel(args.getString("channel_name"), args.getInt("channel_id"));
            channelId = channel.channelId;
        }
        AppLogger.info("NewsListFragment onCreate " + channel.name);
        // 设置详情页 action bar 主题
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
        // 创建 NativeCPUManager 的方法，创建广告数据加载器
        cpuManager = new NativeCPUManager(getContext(), placementId, this);
        // 设置详情页字号
        cpuManager.setLpFontSize(CpuLpFontSize.REGULAR);
        // 关闭详情页夜间模式
        cpuManager.setLpDarkMode(false);
        cpuManager.setPopDialogIfDownloadAd(true);
    }

    /**
     * Requests pageIndex as it stands, so a view rebuilt after scrolling asks for the current page
     * rather than page 1, and items kept in the field are listed again.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.info("onCreateView " + channel.name);
        rootView = inflater.inflate(R.layout.cpu_native_list, container, false);
        initViews();
        loadAd(pageIndex);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info("onDestroy " + channel.name);
    }

    public void loadAd(int pageIndex) {
        // 请求信息流广告，参数为页数
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        // outerId is made once and persisted: a random UUID with its dashes removed (32 hex
        // characters) cut to the first 16, then reused by every later request as the custom user
        // id.
        String outerId = PrefsUtil.getString("outerId", "");
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            PrefsUtil.putString("outerId", outerId);
        }
        builder.setCustomUserId(outerId);
        // Only channel 1090 sets list scene 19; every other channel sends the request without a
        // scene.
        if (channelId == 1090) {
            builder.setListScene(19);
        }
        // The request parameters and the 5000 ms timeout are set on the shared manager before each
        // request, and the method's pageIndex argument, not the field, is sent.
        cpuManager.setRequestParameter(builder.build());
        cpuManager.setRequestTimeoutMillis(5000);
        cpuManager.loadAd(pageIndex, channelId, true);
    }

    /**
     * Maps the seven channel ids listed in BaiduNewsLSActivity to their event names; any other id
     * yields an empty string.
     */
    private String channelEventName(int channelId) {
        String eventName = "";
        switch (channelId) {
            case 1022:
                eventName = "feedSuoping_recommendChannel_click";
                break;
            case 1021:
                eventName = "feedSuoping_hotnews_click";
                break;
            case 1012:
                eventName = "feedSuoping_military_click";
                break;
            case 1043:
                eventName = "feedSuoping_health_click";
                break;
            case 1057:
                eventName = "feedSuoping_video_click";
                break;
            case 1001:
                eventName = "feedSuoping_yule_click";
                break;
            case 1080:
                eventName = "feedSuoping_local_click";
                break;
            default:

        }
        return eventName;
    }

}
