/*
 * Shows every item returned by FilterDao.getAllItems in a list, with a separate layout displayed
 * when the list is empty. initView must run before loadTrustList, because loadTrustList calls
 * notifyDataSetChanged on the adapter that initView creates.
 */
package com.ralrobex.ui.dumpclean;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.os.libclean.FilterDao;
import com.os.libclean.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class CleanTrustActivity extends ImmersiveActivity {

    private BaseAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadTrustList refills it in place instead of
     * assigning a new list.
     */
    private List<ScanItem> trustList = new ArrayList<>();

    private void loadTrustList() {
        List<ScanItem> loaded = new FilterDao(this).getAllItems();
        // Clearing before addAll replaces the old contents rather than appending duplicates to
        // them.
        trustList.clear();
        trustList.addAll(loaded);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.lv_list);
        LinearLayout empty = (LinearLayout) findViewById(R.id.emptylay);
        // ListView shows this layout by itself whenever the adapter has no items.
        listView.setEmptyView(empty);
        adapter = new TrustListAdapter(this, trustList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_trust);
        initView();
        loadTrustList();
    }
}
