/*
 * Turns a list of AppData into the rows of an installed-apps ListView with pinned section headers.
 * For PAGE_USER it sorts apps newest first and splits them into a recently installed section and a
 * common section, each led by a header with its count. For PAGE_SYSTEM it keeps the list order
 * under one header. The apps list and the sizes map are held by reference from AppListFragment,
 * and refresh() rebuilds the rows from them. The uninstall button starts the system uninstall
 * flow, or shows a dialog if the package is gone; on the system page, a row click opens the app's
 * detail screen.
 */
package com.ralrobex.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrobex.R;
import com.ralrobex.ui.manager.AppListFragment.AppItem;
import com.ralrobex.ui.manager.widget.PinnedSectionListView;
import com.ralrobex.ui.widget.MarketBaseDialog;
import com.ralrobex.util.AdapterHelper;
import com.ralrobex.util.AppUtils;
import com.os.libclean.mode.AppData;
import com.syridor.live.support.DateStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InstalledAppAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_COUNT = 2;

    /**
     * Flattened rows in display order, headers included. It is null only if the constructor
     * received a null app list.
     */
    private ArrayList<AppItem> items;
    /**
     * 当前页面类型
     */
    private int pageType;
    private Activity context;
    private ArrayList<AppData> apps;
    /**
     * Keyed by package name and kept as the same map object, so entries the caller adds later
     * appear after notifyDataSetChanged.
     */
    private Map<String, Long> appSizes;

    public InstalledAppAdapter(Activity context, ArrayList<AppData> apps, int type, Map<String, Long> appSizes) {
        super();

        this.context = context;
        this.apps = apps;
        this.pageType = type;
        if (appSizes != null) {
            this.appSizes = appSizes;
        } else {
            this.appSizes = new HashMap<>();
        }
        rebuildItems(apps);
    }

    /**
     * True when the install time is at most three days (259,200,000 ms, which fits in an int)
     * before now. Example: an app installed two days ago gives 172,800,000 ms, so true. A time in
     * the future gives a negative difference, which is also true.
     */
    private boolean isRecentlyInstalled(long date) {
        return System.currentTimeMillis() - date <= 1000 * 60 * 60 * 24 * 3;
    }

    /**
     * Builds a header row (type 0 is TYPE_HEADER). Returns null for a null or empty title.
     */
    private AppItem createHeaderItem(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        AppItem headerItem = new AppItem(0);
        headerItem.title = str;
        return headerItem;
    }

    /**
     * The app is removed from the shared apps list only after the user taps the button; the rows
     * are then rebuilt so the app disappears.
     */
    private void showAppMissingDialog(final AppData appData) {
        MarketBaseDialog dialog = new MarketBaseDialog(context);
        dialog.setTitleRes(R.string.alert).setContentText("该应用不存在").setSingleButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                apps.remove(appData);
                refresh();
            }
        }).show();
    }

    /**
     * 添加应用
     *
     * @param appList
     */
    private void addAppItems(ArrayList<AppData> appList) {
        if (appList == null) {
            return;
        }
        ArrayList<AppItem> newItems = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            newItems.add(new AppItem(TYPE_APP, appList.get(i)));
        }

        // At this point items holds only app rows, because rebuildItems starts from an empty list,
        // so compareTo never meets a header. Sorting ascending by installTime and then reversing
        // puts the newest install first.
        items.addAll(newItems);
        Collections.sort(items);
        Collections.reverse(items);
    }

    /**
     * 生成用户应用列表
     *
     * @param appList
     */
    private void buildGroupedItems(final ArrayList<AppData> appList) {
        if (appList == null) {
            return;
        }

        addAppItems(appList);

        ArrayList<AppItem> recentlyInstalledList = new ArrayList<>();
        ArrayList<AppItem> commonAppList = new ArrayList<>();

        // Splitting the rows this way keeps the newest-first order within each section.
        int len = items.size();

        for (int i = 0; i < len; i++) {
            AppItem item = items.get(i);
            if (isRecentlyInstalled(item.app.installTime)) {
                recentlyInstalledList.add(item);
            } else {
                commonAppList.add(item);
            }
        }

        items.clear();

        // Example: five apps, two of them installed within three days, give a header with count 2,
        // two rows, a header with count 3 and three rows, for seven rows in all.
        if (!recentlyInstalledList.isEmpty()) {
            AppItem item = createHeaderItem(String.format(
                    context.getResources().getString(R.string.recently_installed_apps_num),
                    recentlyInstalledList.size()));
            recentlyInstalledList.add(0, item);
            items.addAll(recentlyInstalledList);
        }

        if (!commonAppList.isEmpty()) {
            AppItem item = createHeaderItem(String.format(
                    context.getResources().getString(R.string.commonly_used_apps_num),
                    commonAppList.size()));
            commonAppList.add(0, item);
            items.addAll(commonAppList);
        }

        commonAppList.clear();
        recentlyInstalledList.clear();
    }

    /**
     * 生成系统应用列表
     *
     * @param appList
     */
    private void buildSystemItems(final ArrayList<AppData> appList) {
        if (appList == null) {
            return;
        }
        // System apps are not sorted; they keep the order of appList.
        for (int i = 0; i < appList.size(); i++) {
            items.add(new AppItem(TYPE_APP, appList.get(i)));
        }
        // A single header with a fixed title is inserted at position 0, and only when there is at
        // least one app.
        if (!items.isEmpty()) {
            String title = context.getResources().getString(R.string.install_sys_apps_count);
            items.add(0, createHeaderItem(title));
        }
    }

    /**
     * Replaces items with a fresh list on each call; a null appList leaves items unchanged. A
     * pageType other than the two pages yields no rows.
     */
    private void rebuildItems(final ArrayList<AppData> appList) {
        if (appList == null) {
            return;
        }
        items = new ArrayList<>();
        switch (pageType) {
            case AppListFragment.PAGE_USER:
                buildGroupedItems(appList);
                break;
            case AppListFragment.PAGE_SYSTEM:
                buildSystemItems(appList);
                break;

            default:
                break;
        }
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * 刷新Listview
     */
    public void refresh() {
        // Clears the old list before rebuildItems swaps in a new one built from the current
        // contents of apps.
        items.clear();
        rebuildItems(apps);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // itemType is 0 or 1, inside the range 0 to TYPE_COUNT-1 that ListView expects when
        // recycling views.
        return getItem(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows use their own layout and show only the title.
        if (getItem(position).isHeader()) {
            AdapterHelper helper = AdapterHelper.get(context, convertView,
                    parent, R.layout.listview_base_show, position);
            helper.setText(R.id.tv_head, getItem(position).title);
            return helper.getConvertView();
        }
        AdapterHelper helper = AdapterHelper.get(context, convertView, parent,
                R.layout.installed_app_listview_item, position);
        AppData info = getItem(position).app;
        helper.setText(R.id.appname, info.appName);

        // Strips a leading v or V, writing the change back into the AppData, and then adds V once.
        // Example: v2.1 becomes 2.1 and is displayed as V followed by formatVersionName of 2.1.
        if (!TextUtils.isEmpty(info.versionName)
                && (info.versionName.startsWith("V") || info.versionName
                .startsWith("v"))) {
            info.versionName = info.versionName.substring(1);
        }
        helper.setText(R.id.appversion,
                "V" + AppUtils.formatVersionName(info.versionName));
        // Size text appears only for packages present in appSizes. A null value there is shown as
        // 0.
        if (appSizes.containsKey(info.packageName)) {
            Long sizeValue = appSizes.get(info.packageName);
            long size = sizeValue == null ? 0 : sizeValue;
            int sizeId = R.id.appSize;
            String text = context.getResources().getString(R.string.installapp_total_size_tip, DateStamp.formatSize(size));
            helper.setText(sizeId, text);
            helper.setVisibility(sizeId, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.appSize, View.GONE);
        }
        View button;
        // On the user page the uninstall button is shown. On the system page it is hidden, and the
        // whole row opens the app detail screen instead.
        if (pageType == AppListFragment.PAGE_USER) {
            button = helper.setVisibility(R.id.uninstall_btn, View.VISIBLE);
        } else {
            button = helper.setVisibility(R.id.uninstall_btn, View.GONE);
            helper.getConvertView().setOnClickListener(
                    new UninstallClickListener(info));
        }
        button.setOnClickListener(this);
        // onClick parses this position tag to find the row.
        button.setTag(position);
        button.setTag(button.getId(), "uninstall_button");
        return helper.getConvertView();
    }

    @Override
    public boolean isEmpty() {
        // True when items is null or empty, which makes the ListView show its empty view.
        return !(items != null && !items.isEmpty());
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked.
        return getItem(position).isAppItem();
    }

    @Override
    public void onClick(View v) {
        Object tmpObj = v.getTag();
        if (tmpObj != null) {
            // Positions outside the current rows are ignored.
            int position = Integer.parseInt(tmpObj.toString());
            if (position >= 0 && position < getCount()) {
                AppData app = getItem(position).app;
                if (app != null) {
                    Uri packageUri = Uri.parse("package:" + app.packageName);
                    app.apkPath = getItem(position).app.apkPath;
                    // 删除应用
                    try {
                        // Checks that the package is still installed before opening the uninstall
                        // screen. A missing package throws NameNotFoundException, which leads to
                        // the same dialog.
                        PackageInfo pinfo = context.getPackageManager().getPackageInfo(app.packageName, 0);
                        if (pinfo != null) {
                            // ACTION_DELETE with a package: URI asks the system to uninstall that
                            // package.
                            Intent uninstallIntent = new Intent(
                                    Intent.ACTION_DELETE, packageUri);
                            context.startActivity(uninstallIntent);
                        } else {
                            showAppMissingDialog(app);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        showAppMissingDialog(app);
                    }
                }
            }
        }
    }

    /**
     * Opens the stored package's detail screen through AppUtils. A null app does nothing.
     */
    private class UninstallClickListener implements View.OnClickListener {

        AppData app;

        public UninstallClickListener(AppData app) {
            super();
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            if (app != null) {
                AppUtils.openAppDetail(context, app.packageName);
            }
        }

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_HEADER;
    }
}
