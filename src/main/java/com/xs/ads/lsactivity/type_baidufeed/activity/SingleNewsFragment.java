/*
 * Shows a single feed item as a standalone view and routes a tap on it through a splash screen.
 * newInstance stores the item and the context in fields; onCreateView builds the row with
 * NewsItemViewFactory, which picks one of three holders the way the list adapter does and reports
 * the impression. A tap records the view and starts OSplashActivity for a result; when that result
 * arrives, whatever its code, the lock-screen news activity is opened as a push source, the item's
 * click is handed to the SDK with the recorded view, and the host activity is finished.
 */
package com.xs.ads.lsactivity.type_baidufeed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.xs.ads.lsactivity.R;
import com.xs.ads.splash.OSplashActivity;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.NewsViewHolder;
import com.syridor.live.support.OnePicViewHolder;
import com.syridor.live.support.ThreePicsViewHolder;
import com.syridor.live.support.VideoViewHolder;

import java.util.List;

/**
 * 展示单条新闻的Fragment
 */
public class SingleNewsFragment extends Fragment {

    public static final String TAG = "SingleNewsFragment";

    public Context context;

    /**
     * Kept only in a field, not in the arguments, so a fragment the system recreates has no item
     * and onCreateView leaves the container empty.
     */
    private IBasicCPUData news;

    /**
     * Set by the item's click listener and read in onActivityResult; handleClick is skipped while
     * it is still null.
     */
    private View clickedView;

    /**
     * videoType or textType, chosen in newInstance from the item's type.
     */
    private String contentType = "";

    private final String videoType = "video";
    private final String textType = "text";

    /**
     * Request code linking openSplash to onActivityResult.
     */
    private final int splashRequestCode = 100;

    /**
     * 打开闪屏
     */
    private void openSplash() {
        Intent intent = new Intent(getContext(), OSplashActivity.class);
        startActivityForResult(intent, splashRequestCode);
    }

    /**
     * Returns null instead of a fragment when either argument is null, so callers must check. A
     * type of exactly "video" selects videoType; a null or any other type gives textType.
     */
    public static SingleNewsFragment newInstance(Context context, IBasicCPUData news) {
        if (context == null || news == null)
            return null;

        SingleNewsFragment singleNewsFragment = new SingleNewsFragment();
        singleNewsFragment.context = context;
        if (news.getType() != null && news.getType().equals("video"))
            singleNewsFragment.contentType = singleNewsFragment.videoType;
        else
            singleNewsFragment.contentType = singleNewsFragment.textType;
        singleNewsFragment.news = news;
        return singleNewsFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so any return from the splash, cancelled or not,
        // continues the flow.
        if (requestCode == splashRequestCode) {
            // -跳转指定锁屏页面
            Intent intent = new Intent(getActivity(), BaiduNewsLSActivity.class);
            // VALUE_NEWS_PUSH makes that activity hide its bottom bar, finish on back and ignore
            // home clicks.
            intent.putExtra(BaiduNewsLSActivity.EXTRA_FROM, BaiduNewsLSActivity.VALUE_NEWS_PUSH);
            startActivity(intent);

            // 触发跳转行为
            if (news != null && clickedView != null)
                news.handleClick(clickedView);
            // 跳转完成，结束当前页
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing())
                activity.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(TAG + " onCreate");
    }

    /**
     * Sets the white action bar theme for the SDK's detail pages.
     */
    private void applyTheme(View rootView) {
        // 设置详情页 action bar 主题
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.info(TAG + " onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_single_news, container, false);
        applyTheme(rootView);
        ViewGroup container_news = (ViewGroup) rootView.findViewById(R.id.lock_news_container);
        if (news != null) {
            NewsItemViewFactory factory = new NewsItemViewFactory(getContext(), news);
            container_news.addView(factory.createView());
        }
        contentType.equals(videoType);
        return rootView;
    }

    /**
     * Builds one view for item with no parent and no recycling.
     */
    class NewsItemViewFactory {

        public static final int TYPE_THREE_PICS = 0;
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_ONE_PIC = 2;

        private IBasicCPUData item;
        private LayoutInflater inflater;

        public NewsItemViewFactory(Context context, IBasicCPUData newsItem) {
            item = newsItem;
            inflater = LayoutInflater.from(context);
        }

        private int getViewType() {
            String type = item.getType();
            List<String> imageUrls = item.getImageUrls();
            List<String> smallImageUrls = item.getSmallImageUrls();
            // The same classification as NewsListAdapter.getItemViewType. An item that is not a
            // video and has 0 or 2 images is shown as one picture.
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

        /**
         * Inflates with a null parent, so the layout root's parameters are dropped until the
         * caller adds the view to a container. Binds at position 0 since there is no list, reports
         * the impression once, and attaches the listener that starts the splash flow.
         */
        public View createView() {
            View view;
            NewsViewHolder viewHolder;
            int type = getViewType();
            IBasicCPUData newsItem = item;
            switch (type) {
                case TYPE_THREE_PICS:
                    view = inflater.inflate(R.layout.cpu_item_threepics, null, false);
                    viewHolder = new ThreePicsViewHolder(view);
                    view.setTag(viewHolder);
                    break;
                case TYPE_VIDEO:
                    view = inflater.inflate(R.layout.cpu_item_video2, null, false);
                    viewHolder = new VideoViewHolder(view);
                    view.setTag(viewHolder);
                    break;
                case TYPE_ONE_PIC:
                    view = inflater.inflate(R.layout.cpu_item_onepic, null, false);
                    viewHolder = new OnePicViewHolder(view);
                    view.setTag(viewHolder);
                    break;
                default:
                    throw new IllegalStateException("数据与布局不匹配");
            }

            viewHolder.bind(newsItem, 0);

            newsItem.onImpression(view); // 上报曝光

            final View itemView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the splash opens so onActivityResult can pass it to
                    // handleClick.
                    clickedView = itemView;
                    openSplash();
                }
            });

            return view;
        }

    }

}
