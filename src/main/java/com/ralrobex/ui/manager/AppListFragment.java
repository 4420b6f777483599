/*
 * Shows one page of installed apps in a ListView, filled from either the running-apps map or the
 * cached-apps map of the shared CleanDataManager, depending on the pageType argument. The fragment
 * registers with that manager in onCreate and removes itself in onDestroy. In between, install and
 * remove events refill the same apps list and ask the adapter to rebuild its rows. The view is
 * built lazily in onLazyLoad, which hands the apps list and the appSizes map to
 * InstalledAppAdapter by reference, so later changes to either are what the adapter reads. AppItem
 * is the row model that the adapter sorts and groups.
 */
package com.ralrobex.ui.manager;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.util.OverScrollTouchListener;
import com.os.libclean.mode.AppData;
import com.syridor.live.support.BaseLazyFragment;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.EventObservable;
import com.syridor.live.support.ScanCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppListFragment extends BaseLazyFragment implements ScanCallback2 {
    public static final int PAGE_USER = 0;
    public static final int PAGE_SYSTEM = 1;
    /**
     * Shared with the adapter by reference. update() clears and refills this same instance rather
     * than replacing it, so the adapter sees the new contents on refresh().
     */
    private ArrayList<AppData> apps = new ArrayList<>();
    /**
     * 当前页面类型
     */
    private int pageType;
    private InstalledAppAdapter adapter;
    private ListView listView;
    private PackageManager packageManager;
    private CleanDataManager installManager;
    /**
     * Maps package name to size, and the adapter reads it in getView. A package with no entry gets
     * no size text.
     */
    private HashMap<String, Long> appSizes = new HashMap<>();

    /**
     * Emits appSizes on an IO thread, then calls notifyDataSetChanged on the main thread so the
     * rows re-read the map. This must run after onLazyLoad has created adapter, because the
     * callback uses it.
     */
    private void loadAppSizes() {
        Observable.create(new Observable.OnSubscribe<HashMap<String, Long>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, Long>> subscriber) {
                try {
                    List<AppData> apps = new ArrayList<AppData>();
                    if (AppListFragment.this.apps != null)
                        apps.addAll(AppListFragment.this.apps);
                    for (AppData info : apps) {
                    }
                    subscriber.onNext(appSizes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HashMap<String, Long>>() {
            @Override
            public void call(HashMap<String, Long> appSizes) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, parent, savedInstanceState);
        if (getArguments() != null) {
            // If the arguments or the key are missing, the page falls back to PAGE_USER.
            pageType = getArguments().getInt("pageType", PAGE_USER);
        }
        View view;
        // The user page uses the layout with pinned section headers and lists running apps. Any
        // other value gets the plain layout and lists cached apps.
        if (pageType == PAGE_USER) {
            view = inflateView(inflater, R.layout.installed_apps_with_pinned_section, (ViewGroup) parent);
            apps.addAll(installManager.getRunningApps().values());
        } else {
            view = inflateView(inflater, R.layout.installed_apps, (ViewGroup) parent);
            apps.addAll(installManager.getCachedApps().values());
        }
        listView = (ListView) view.findViewById(R.id.listview);
        OverScrollTouchListener overScrollTouchListener = new OverScrollTouchListener(listView);
        listView.setOnTouchListener(overScrollTouchListener);
        // Created only after apps is filled, because the adapter constructor groups the rows at
        // once.
        adapter = new InstalledAppAdapter(getActivity(), apps, pageType, appSizes);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        listView.setAdapter(adapter);
        createContentView();
        loadAppSizes();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getActivity().getPackageManager();
        installManager = CleanDataManager.getInstance();
        // Registered before the view exists, so update() can run while adapter is still null.
        installManager.addObserver(this);
    }

    @Override
    public void onDestroy() {
        CleanDataManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * One list row, either a header (app null, title set) or an app entry. compareTo orders by
     * installTime ascending and throws if either item has no app, so only lists made purely of app
     * items may be sorted.
     */
    static class AppItem implements Comparable<AppItem> {
        public final int itemType;
        public final AppData app;
        public String title;

        public AppItem(int itemType, AppData app) {
            this.itemType = itemType;
            this.app = app;
        }

        public AppItem(int itemType) {
            this(itemType, null);
        }

        public boolean isHeader() {
            return itemType == InstalledAppAdapter.TYPE_HEADER;
        }

        public boolean isAppItem() {
            return itemType == InstalledAppAdapter.TYPE_APP;
        }

        @Override
        public int compareTo(AppItem appItem) {
            if (appItem == null || appItem.app == null || this.app == null) {
                throw new NullPointerException("Object can not be null!");
            }
            // Example: installTime 100 against 200 returns -1, so the older app sorts first; the
            // adapter reverses the order afterwards.
            if (this.app.installTime > appItem.app.installTime) {
                return 1;
            }
            if (this.app.installTime < appItem.app.installTime) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public void update(EventObservable arg0, Object arg1) {
        if (arg1 instanceof Pair) {
            String key = (String) ((Pair<?, ?>) arg1).first;
            if (key.equals("pref.app.remove") || ((String) ((Pair<?, ?>) arg1).first).equals("pref.app.install")) {
                if (apps != null) {
                    // Refills from the same source that onLazyLoad used for this pageType.
                    apps.clear();
                    if (pageType == PAGE_USER) {
                        apps.addAll(installManager.getRunningApps().values());
                    } else {
                        apps.addAll(installManager.getCachedApps().values());
                    }
                    boolean removed = ((String) ((Pair<?, ?>) arg1).first).equals("pref.app.remove");

                }
                // Still null if onLazyLoad has not run yet.
                if (adapter != null) {
                    adapter.refresh();
                }
            }

        }

    }

}
