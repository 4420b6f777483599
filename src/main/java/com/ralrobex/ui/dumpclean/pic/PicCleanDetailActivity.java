/*
 * Shows the pictures of one scanned picture group and lets the user select and delete them.
 * onCreate reads the group name from the intent and looks up the matching JunkFileType in
 * PicCleanManager's cache list. That lookup has to happen before the adapter is built, because the
 * adapter takes the group in its constructor. Changes from the adapter and from the select-all
 * checkbox both go through refreshCleanButton, which keeps the delete button label, its enabled
 * state and the checkbox in step. Deleting goes through a confirmation dialog whose callback,
 * onDelete, recycles the files and removes them from the adapter, and every call to finish puts a
 * change flag in the result.
 */
package com.ralrobex.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.widget.RecyclerViewPlus;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.CacheItem;
import com.syridor.live.support.CacheList;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.JunkFileType;
import com.syridor.live.support.PicCleanManager;
import com.syridor.live.support.PicDetailAdapter;
import com.syridor.live.support.RecycleBinManager;

import java.util.List;

/**
 * 图片分组清理详情页
 **/
public class PicCleanDetailActivity extends ImmersiveActivity implements ConfirmDeleteDialog.OnDeleteListener {
    /**
     * Intent extra key for the group's display name; a group is found only if this value equals
     * the name of an item in the cache list.
     */
    public static final String EXTRA_PIC_SCAN_NAME = "pic_scan_name";
    /**
     * Group matched in readIntentExtras; it stays null when the extra is missing or no name
     * matches, and is passed to the adapter either way.
     */
    private JunkFileType scanGroup;
    private PicDetailAdapter adapter;
    private CapsuleButton cleanButton;
    private ImageView selectAllButton;
    private TextView selectAllText;
    private View divider;
    private FrameLayout bottomLayout;
    private String scanName;
    /**
     * Chosen from the group name in onCreate: "wechatpic" or "screenshot" for the two known
     * groups, null for any other.
     */
    private String reportTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_detail);
        // Must run before initRecyclerView, since it fills scanGroup for the adapter constructor
        // and scanName for setEmptyText.
        readIntentExtras();
        initTitleBar();
        initBottomBar();
        initRecyclerView();
        // Runs after initRecyclerView so the adapter exists and the button starts with the correct
        // label and disabled state.
        refreshCleanButton();
        // Compares against localized string resources, so a tag is set only when the extra matches
        // that resource text exactly.
        if (!TextUtils.isEmpty(scanName)) {
            if (scanName.equals(getString(R.string.pic_wx))) {
                this.reportTag = "wechatpic";
            } else if (scanName.equals(getString(R.string.pic_screen_shot))) {
                this.reportTag = "screenshot";
            }
        }
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.ll_title);
        titleBar.setBackgroundResource(R.color.white);

        ImageView back = findViewById(R.id.iv_top_back);
        back.setImageResource(R.drawable.titlebar_back);
        findViewById(R.id.ib_top_back).setOnClickListener((this::onBackClick));

        TextView titleText = findViewById(R.id.tv_title);
        int textColor = ContextCompat.getColor(PicCleanDetailActivity.this, R.color.color_text1);
        titleText.setTextColor(textColor);

        selectAllText = findViewById(R.id.tv_right);
        selectAllText.setTextColor(textColor);
        selectAllText.setText("全选");
        selectAllText.setVisibility(View.VISIBLE);

        selectAllButton = findViewById(R.id.iv_top_right);
        selectAllButton.setBackgroundResource(R.drawable.checkbox_bg_2);
        selectAllButton.setSelected(false);
        // Flips the checkbox and applies the same state to every adapter item, then refreshes; on
        // an empty list, selecting all leaves zero selected, so refreshCleanButton clears the
        // checkbox again.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllButton != null && adapter != null) {
                    if (selectAllButton.isSelected()) {
                        selectAllButton.setSelected(false);
                        adapter.selectAll(false);
                    } else {
                        selectAllButton.setSelected(true);
                        adapter.selectAll(true);
                    }
                    refreshCleanButton();
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only the WeChat and screenshot groups get a custom empty message; other groups keep the
     * layout's text.
     */
    private void setEmptyText(View vEmpty) {
        if (TextUtils.isEmpty(scanName)) {
            return ;
        }
        if (vEmpty != null) {
            if (scanName.equals(getString(R.string.pic_wx))) {
                TextView emptyText = vEmpty.findViewById(R.id.tv_empty_pic);
                emptyText.setText(getString(R.string.wx_pic_empty));
            } else if (scanName.equals(getString(R.string.pic_screen_shot))){
                TextView emptyText = vEmpty.findViewById(R.id.tv_empty_pic);
                emptyText.setText(getString(R.string.screen_shot_pic_empty));
            }
        }
    }

    private void initBottomBar() {
        cleanButton = findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(this::showDeleteConfirm);
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.fl_bottom);
    }

    private void initRecyclerView() {
        RecyclerViewPlus listView = findViewById(R.id.rv_list);
        View vEmpty = super.findViewById(R.id.v_empty);
        setEmptyText(vEmpty);
        listView.setEmptyView(vEmpty);
        // RecyclerViewPlus reports whether the list is empty, and setContentVisible shows or hides
        // the controls to match.
        listView.setOnDataChangeListener(this::setContentVisible);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PicDetailAdapter(this, scanGroup);
        listView.setAdapter(adapter);
        // Registered after setAdapter; every selection change in the adapter reruns
        // refreshCleanButton.
        adapter.setOnChangeListener(this::onSelectionChanged);
        adapter.notifyDataSetChanged();
    }

    /**
     * While the list is empty, delete and select-all cannot be reached because their views are
     * hidden.
     */
    private void setContentVisible(boolean isEmpty) {
        if (isEmpty) {// 空列表时隐藏分隔线、底部栏和全选
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteConfirm(View view) {
        // The dialog opens only with at least one item selected; a tap with nothing selected does
        // nothing.
        if (adapter != null && adapter.getSelectedCount() > 0) {
            ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
            int selectedCount = adapter.getSelectedCount();
            // The selected count is inserted into an HTML string resource and rendered with
            // Html.fromHtml.
            dialog.setContent(Html.fromHtml(getString(R.string.delete_alert_2, String.valueOf(selectedCount))));
            dialog.setOnDeleteListener(this::onDelete);
            dialog.show();
        }
    }

    @Override
    public void onDelete() {
        // 执行删除操作
        List<CacheMetadata> selectedItems = adapter.getSelectedItems();
        // The same selected list goes to the recycle bin of type 0 and then to removeItems, so the
        // adapter drops exactly the items that were recycled.
        RecycleBinManager.getRecycleBinByType(0).recycleFiles(selectedItems, null);
        ToastUtils.showShortToast(this, getString(R.string.deleted));
        if (adapter != null) {
            adapter.removeItems(selectedItems);
        }
        // After removal nothing is selected, so this normally disables the button and clears the
        // checkbox.
        refreshCleanButton();
    }

    private void onSelectionChanged() {
        refreshCleanButton();
    }

    /**
     * With zero selected, the button shows "删除" and is disabled, and the checkbox is cleared.
     * With, say, 3 selected, the label is built from pic_clean_detail_clean using the formatted
     * size and "3". The checkbox is set only when the adapter reports all items selected; a
     * partial selection leaves it unchanged here.
     */
    private void refreshCleanButton() {
        if (adapter != null) {
            int selectedCount = adapter.getSelectedCount();
            long selectedSize = adapter.getSelectedSize();
            if (selectedCount == 0) {
                cleanButton.setText("删除");
                if (selectAllButton != null) {
                    selectAllButton.setSelected(false);
                }
                cleanButton.setEnabled(false);
            } else {
                String count = "" + selectedCount;
                String size = FileSizeFormatter.formatSize(selectedSize);
                cleanButton.setText(getString(R.string.pic_clean_detail_clean, size, count));
                cleanButton.setEnabled(true);
            }
            if (adapter.isAllSelected() && selectAllButton != null) {
                selectAllButton.setSelected(true);
            }
        }
    }

    /**
     * Reuses the launching intent as result data with flag_change true; because finish calls this,
     * the caller gets RESULT_OK with the flag on every close, deleted or not.
     */
    private void setResult() {
        Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * Returns early when the name is null or empty, leaving the title and scanGroup unset. The
     * loop never breaks, so if several JunkFileType items share the name, the last one wins.
     */
    private void readIntentExtras() {
        if (getIntent() == null) {
            return ;
        }
        this.scanName = getIntent().getStringExtra(EXTRA_PIC_SCAN_NAME);
        if (TextUtils.isEmpty(this.scanName)) {
            return ;
        }
        // The title text is set here, before initTitleBar applies its color.
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(this.scanName);
        CacheList cacheList = PicCleanManager.getInstance().getCacheList();
        if (cacheList != null && cacheList.getItems() != null) {
            List<CacheItem> itemList = cacheList.getItems();
            for (CacheItem item : itemList) {
                if (item instanceof JunkFileType) {
                    if (this.scanName.equals(item.getName())) {
                        this.scanGroup = (JunkFileType) item;
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish so that it is delivered to the caller.
        setResult();
        super.finish();
    }
}
