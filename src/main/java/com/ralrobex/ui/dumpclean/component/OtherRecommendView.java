/*
 * Shows a three-column grid of function items. One list is handed to the adapter once in
 * setupAdapter, and later updates change that list in place and then refresh the adapter. addItem
 * appends one entry and setItems replaces the contents. Both make the view visible once there is
 * data, and setItems hides it when given an empty list.
 */
package com.ralrobex.ui.dumpclean.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ralrobex.R;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.CommonFunctionItem;
import com.syridor.live.support.ItemAdapter;
import com.syridor.live.support.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理页面的其他推荐视图
 */
public class OtherRecommendView extends FrameLayout {
    private RecyclerViewPlus recyclerView;
    private ItemAdapter adapter;

    /**
     * This is the list passed to adapter.setData; addItem and setItems change it and then notify
     * the adapter.
     */
    private List<CommonFunctionItem> items = new ArrayList<>();

    public OtherRecommendView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OtherRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout, finds the list and wires the adapter; the constructors call it, so
     * adapter is set before any public call.
     */
    private void initView() {
        removeAllViews();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_other, null);
        addView(rootView);
        recyclerView = rootView.findViewById(R.id.rv_other_list);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ItemAdapter();
        adapter.setData(items);
        // The context is cast to Activity, so this view must be built with an Activity context or
        // construction throws ClassCastException.
        ItemViewBinder viewBinder = new ItemViewBinder((Activity) getContext());
        adapter.register(CommonFunctionItem.class, viewBinder);
        // Three cells per row. For example, five items fill two rows, three and then two.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 增量插入对象
     */
    public void addItem(CommonFunctionItem item) {
        // A null item is ignored, and the view's visibility is left as it was.
        if (item == null || adapter == null) {
            return;
        }
        if (EmptyUtils.isCollectionNull(items)) {
            items = new ArrayList<>();
        }
        items.add(item);
        // notifyDataSetChanged rebinds the whole grid, not only the appended cell.
        adapter.notifyDataSetChanged();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 设置该视图显示的内容
     */
    public void setItems(List<CommonFunctionItem> infos) {
        // A null list is ignored and the current content and visibility stay, while an empty list
        // hides the view.
        if (infos == null || adapter == null) {
            return;
        }
        //如果列表为空，不能展示本视图
        if (EmptyUtils.isCollectionEmpty(infos)) {
            setVisibility(GONE);
            return;
        }
        if (EmptyUtils.isCollectionNull(items)) {
            items = new ArrayList<>();
        } else {
            // Clearing before addAll makes this a full replacement. Duplicates in infos are kept
            // as given.
            items.clear();
        }
        items.addAll(infos);
        adapter.notifyDataSetChanged();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
}
