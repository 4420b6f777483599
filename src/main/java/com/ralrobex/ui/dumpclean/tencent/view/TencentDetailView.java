/*
 * Declares the operations a grouped clean-up detail screen must offer on top of CleanEntry:
 * toggling loading, showing groups, counts, progress, messages and an export result, and changing
 * selection and scroll position. The code shown sets no call order.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import com.ralrobex.ui.dumpclean.CleanEntry;
import com.syridor.live.support.CleanFileItem;
import com.syridor.live.support.ExportResult;

import java.util.List;

/**
 * 腾讯详情页view层接口
 */
public interface TencentDetailView extends CleanEntry {

    void showLoading();

    void hideLoading();

    void showGroupList(List<CleanFileItem> groupList,int fileType, String source,boolean isSelectAll);

    void showItemCount(int groups);

    void showDeleteCount(int selectGroupSize);

    void showEmptyView();

    void showProgress(int percent);

    void setGroups(List<CleanFileItem> itemDataGroupList);

    void refreshView();

    void setSelectAll(boolean selectAll,int groupCount);

    void showMessage(String message, int duration);

    void scrollToPosition(int position);

    void showExportResult(ExportResult exportResultData);

}
