/*
 * Shows one group of scanned QQ, WeChat or picture files as a list, and lets the user delete or
 * export the checked items. onCreate reads a group position from the launching intent and hands it
 * to a DumpCleanPresenter, which is given this activity as its view. The overridden view methods
 * then build the list, show confirmation and progress dialogs, relabel the buttons and close the
 * screen. The intent action ("clean_qq", "clean_wechat" or "clean_pic") picks the texts and export
 * paths, which clean time is recorded and which dismissed-tip flag is kept. A delete marks the
 * launching intent with flag_change and returns it as RESULT_OK.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.widget.DialogUtils;
import com.ralrobex.ui.widget.MarketBaseDialog;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;
import com.syridor.live.support.CleanFileItem;
import com.syridor.live.support.CleanManager;
import com.syridor.live.support.ConfirmDeleteDialog;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.ExportResult;
import com.syridor.live.support.FlatListAdapter;
import com.syridor.live.support.ReportParams;
import com.syridor.live.support.DumpCleanPresenter;

import java.util.List;

/**
 * Screen side of the clean-detail flow; the controller owns the data and this class only renders
 * state and forwards taps.
 */
public class TencentDetailActivity extends ImmersiveActivity implements TencentDetailView {

    /**
     * List type that shows the voice tips, hides the export button and never shows the export tip
     * popup.
     */
    public static final int TYPE_VOICE = 1;

    private TextView deleteButton;
    private ExpandableListView listView;

    /**
     * Created in onCreate after the position check, so it stays null when the screen closes early;
     * click handlers and onDestroy check for that.
     */
    private CleanManager controller;
    private BaseExpandableListAdapter adapter;

    /**
     * Intent action string, compared against the three clean actions throughout; any other value
     * falls through every branch.
     */
    private String action;
    CleanProgressDialog progressDialog;

    /**
     * One-off hint shown above the export button until the user dismisses it or taps delete or
     * export.
     */
    PopupWindow tipPopup;
    /**
     * Preference keys set to true once the matching tip has been dismissed.
     */
    public static final String WECHAT_TIP_KEY = "wechat_tip";
    public static final String QQ_TIP_KEY = "qq_tip";
    MarketBaseDialog alertDialog;
    MarketBaseDialog exportCompleteDialog;
    MarketBaseDialog confirmDialog;
    Dialog loadingDialog;
    private View exportButton;
    /**
     * Set by showGroupList; showExportTip can run on focus before that, when it is still 0 and so
     * not the voice type.
     */
    int listType;

    /**
     * Builds a click report for delete; the type tag follows the action, and other actions leave
     * it unset.
     */
    private void reportDeleteEvent() {
        final ReportParams.Builder builder = new ReportParams.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("delete");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }
    }

    /**
     * Waiting for window focus means the export button has been laid out, so its on-screen
     * location is usable for placing the tip.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showExportTip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flags are already in place while the base class's
        // onCreate runs.
        immersiveEnabled = false;
        navigationImmersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_item);
        // -1 is the default for a missing extra; returning right after finish leaves controller
        // null and builds nothing else.
        final int position = getIntent().getIntExtra("wechat_position", -1);
        if (position == -1) {
            finish();
            return;
        }
        action = getIntent().getAction();
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        exportButton = findViewById(R.id.btn_export);
        listView = (ExpandableListView) findViewById(R.id.elv);
        controller = new DumpCleanPresenter(this);
        // Loading the group is what later leads to showGroupList filling the screen.
        controller.loadGroup(position);
        adjustMaskHeight();
    }

    /**
     * Builds the delete confirmation for count items. Only the positive button removes; the
     * negative button, the back key or an outside touch just close it.
     */
    @Override
    public void showProgress(final int count) {
        confirmDialog = new MarketBaseDialog(TencentDetailActivity.this);
        String[] texts = buildDeleteTexts(count);
        confirmDialog.setTitleText(texts[0])
                .setContentText(texts[1])
                .setDoubleButtons(texts[2], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                    }
                }, texts[3], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                        // After removal the result is marked and, for WeChat or QQ, the clean time
                        // is stored so the caller sees a fresh clean.
                        controller.remove();
                        reportDeleteEvent();
                        setResult();
                        if ("clean_wechat".equals(action)) {
                            CleanPreferences.setWechatCleanTime();
                        } else if ("clean_qq".equals(action)) {
                            CleanPreferences.setCleanQqFinishTime();
                        }
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Returns title, content, negative and positive labels in that order. For count 3 under
     * clean_pic the title is confir_delete_count_pic formatted with 3; for any other action all
     * four slots stay null.
     */
    private String[] buildDeleteTexts(int count) {
        String[] texts = new String[4];
        if ("clean_qq".equals(action) || "clean_wechat".equals(action)) {
            texts[0] = getString(R.string.confir_delete_count_file, count);
            texts[1] = getString(R.string.confir_delete_file_tip);
            texts[2] = getString(R.string.no_zh);
            texts[3] = getString(R.string.yes_zh);
        } else if ("clean_pic".equals(action)) {
            texts[0] = getString(R.string.confir_delete_count_pic, count);
            texts[1] = getString(R.string.confir_delete_pic_tip);
            texts[2] = getString(R.string.no_zh);
            texts[3] = getString(R.string.yes_delete);
        }
        return texts;
    }

    /**
     * Applies a new item list only when the current adapter implements ListUpdatable; calls before
     * showGroupList are ignored because adapter is still null.
     */
    @Override
    public void setGroups(List<CleanFileItem> groups) {
        if (null != adapter && adapter instanceof ListUpdatable) {
            ((ListUpdatable) adapter).updateItems(groups);
        }
    }

    @Override
    public void showGroupList(List<CleanFileItem> groups, int listType, String title,
            boolean isEmpty) {
        // A null or empty group leaves nothing to show, so the screen closes instead of showing a
        // blank list.
        if (null == groups || isEmpty) {
            finish();
            return;
        }
        this.listType = listType;
        initTitleBar(title);
        final TextView voiceTips = (TextView) findViewById(R.id.vs_tip);
        // Voice lists show the tips view; only QQ replaces its text, and other actions keep the
        // layout's text.
        if (TYPE_VOICE == listType) {
            voiceTips.setVisibility(View.VISIBLE);
            if ("clean_qq".equals(action)) {
                voiceTips.setText(R.string.qq_voice_tips);
            }
        } else {
            voiceTips.setVisibility(View.GONE);
        }
        // Type 3 gets a flat adapter with 0.5dp dividers converted to pixels; every other type
        // gets the expandable media adapter, which also receives the action.
        if (listType == 3) {
            adapter = new FlatListAdapter(getContext(), groups, controller);
            listView.setDividerHeight(DensityUtils.dpToPx(this, 0.5f));
        } else {
            adapter = new MediaExpandableAdapter(this, listType, groups, controller, action);
        }
        listView.setAdapter(adapter);
        // Delete tap first hides the tip and stores it as dismissed. WeChat and QQ then call
        // updateCountView; pictures call refreshSize.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller == null) {
                    return;
                }
                hideTipAndRemember();
                if ("clean_wechat".equals(action))
                    controller.updateCountView();
                else if ("clean_qq".equals(action))
                    controller.updateCountView();
                else
                    controller.refreshSize();
            }
        });
        // Export is offered for every list type except voice.
        if (TYPE_VOICE != listType) {
            exportButton.setVisibility(View.VISIBLE);
            exportButton = findViewById(R.id.btn_export);
            exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTipAndRemember();
                    // Free space is checked first. A null or empty string from checkExportLimit
                    // means the export may go on; any other string is shown as an HTML alert.
                    if (controller.hasEnoughSpace()) {
                        String res = controller.checkExportLimit();
                        if (TextUtils.isEmpty(res)) {
                            controller.updateCheckedView();
                        } else {
                            showAlert(res);
                        }
                    } else {
                        ToastUtils.showLongToast(getContext(), getString(R.string.item_space_error));
                    }
                }
            });
        } else {
            exportButton.setVisibility(View.GONE);
        }
        // Opens the first group so its children are visible at once.
        listView.expandGroup(0);
    }

    /**
     * Forwards the exported count to the progress dialog; it is ignored when no dialog is open,
     * before setSelectAll(true, …) or after it is dismissed.
     */
    @Override
    public void showItemCount(final int number) {
        if (null != progressDialog) {
            progressDialog.setProgress(number);
        }
    }

    /**
     * Export confirmation: the dialog_export layout is filled in the inflate callback with
     * action-specific explanation and target path. Begin export passes the same count to
     * exportSelected.
     */
    @Override
    public void showDeleteCount(final int count) {
        confirmDialog = new MarketBaseDialog(TencentDetailActivity.this);
        confirmDialog.setContentLayout(R.layout.dialog_export).setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
            @Override public void onInflate(View layout) {
                if (layout == null) {
                    return;
                }
                final TextView detailText = (TextView) layout.findViewById(R.id.dialog_message);
                final TextView pathText = (TextView) layout.findViewById(R.id.dialog_path);
                if ("clean_qq".equals(action)) {
                    detailText.setText(Html.fromHtml(getString(R.string.qq_file_export_tips)));
                    pathText.setText(R.string.qq_file_export_path);
                } else if ("clean_pic".equals(action)) {
                    detailText.setText(Html.fromHtml(getString(R.string.pic_export_explanation)));
                    pathText.setText(R.string.pic_file_export_path);
                } else if ("clean_wechat".equals(action)) {
                    detailText.setText(Html.fromHtml(getString(R.string.wechat_export_explanation)));
                    pathText.setText(R.string.wechat_export_path);
                }
            }
        }).setTitleText(getString(R.string.confir_export_count_file, count))
                .setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                    }
                }, R.string.begin_export, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                        controller.exportSelected(count);
                        reportExportClick();
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * The loading dialog is created once, cannot be cancelled by the user, and is reused on later
     * calls.
     */
    @Override
    public void showEmptyView() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.showLoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With no items left the screen closes; otherwise the list is redrawn and any loading dialog
     * is dismissed. Exceptions are only printed, so a failure here leaves the screen open.
     */
    @Override
    public void showLoading() {
        try {
            if (controller.getCount() == 0) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isHelperEnabled() {
        return true;
    }

    /**
     * finish is posted to the UI thread, so callers on a background thread can use this.
     */
    @Override
    public void refreshState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Dismisses the popup and loading dialog still attached to this window, then lets the
     * controller release its own resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != tipPopup && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != this.controller) {
            this.controller.onDestroy();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Scrolls back to the first child of the first group, opening the group if needed.
     */
    @Override
    public void refreshView() {
        if (null != listView) {
            listView.expandGroup(0);
            listView.setSelectedChild(0, 0, true);
        }
    }

    /**
     * true opens a non-cancelable export progress dialog sized to count, unless the activity is
     * finishing; false or finishing dismisses any open dialog and clears the field so
     * showItemCount stops updating it.
     */
    @Override
    public void setSelectAll(final boolean show, final int count) {
        if (show && !isFinishing()) {
            progressDialog = DialogUtils.createTencentView(this);
            progressDialog.setContentRes(R.string.exporting);
            progressDialog.setMax(count);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void showMessage(final String message, final int count) {
        // Runs on the UI thread so the controller can report from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != deleteButton) {
                    deleteButton.setText(message);
                    // The button is disabled only while its label equals the file_delete string.
                    if (getString(R.string.file_delete).equals(message)) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }

                    // Export is enabled only when count is above zero and a controller exists; for
                    // example count 0 or a null controller both disable it.
                    int exportCount = controller == null ? 0 : count;
                    exportButton.setEnabled(exportCount > 0);
                }
            }
        });
    }

    @Override
    public String getAction() {
        return action;
    }

    /**
     * Sets the title, makes back close the screen and hides the right-hand container.
     */
    private void initTitleBar(String title) {
        View backButton = findViewById(R.id.ib_top_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        super.findViewById(R.id.right_container).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with isDelete true means items were deleted elsewhere; the list is
        // reloaded, the result marked and the clean time stored. Missing data or false changes
        // nothing.
        if (requestCode == 1 && null != data) {
            boolean delete = data.getBooleanExtra("isDelete", false);
            if (delete) {
                if (null != controller) {
                    controller.onRefresh();
                    setResult();
                    if ("clean_wechat".equals(action)) {
                        CleanPreferences.setWechatCleanTime();
                    } else if ("clean_qq".equals(action)) {
                        CleanPreferences.setCleanQqFinishTime();
                    }
                }
            }
        }
    }

    /**
     * From KitKat on, sizes the mask view to the status bar height and switches to dark status bar
     * icons; for example a 72px status bar gives a 72px mask. A height of 0 or less leaves the
     * layout as it is.
     */
    private void adjustMaskHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            if (statusBarHeight <= 0) {
                return;
            }
            StatusBarUtil.setStatusBarIconMode(this, true);
            StatusBarUtil.setStatusBarIconModeByBrand(this, true);
            View mask = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mask.getLayoutParams();
            params.height = statusBarHeight;
            mask.setVisibility(View.VISIBLE);
            mask.setLayoutParams(params);
        }
    }

    // True once the export tip has been dismissed (always true for other actions).
    private boolean shouldShowExportTip() {
        if ("clean_qq".equals(action)) {
            return CleanPrefs.getBool(QQ_TIP_KEY, false);
        } else if ("clean_wechat".equals(action)) {
            return CleanPrefs.getBool(WECHAT_TIP_KEY, false);
        }
        return true;
    }

    /**
     * Skips voice lists, tips already dismissed and a tip already showing.
     */
    private void showExportTip() {
        if (TYPE_VOICE == listType) {
            return;
        }
        if (shouldShowExportTip()) {
            return;
        }
        if (null != tipPopup && tipPopup.isShowing()) {
            return;
        }
        int[] locations = new int[2];
        exportButton.getLocationOnScreen(locations);
        View view = View.inflate(TencentDetailActivity.this, R.layout.wechat_export_tip_layout, null);
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_close);
        tipPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // No background and no clipping, so the popup may extend past the screen edges.
        tipPopup.setBackgroundDrawable(null);
        tipPopup.setClippingEnabled(false);
        tipPopup.setTouchable(true);
        closeButton.setOnClickListener(view1 -> onTipCloseClicked(view1));
        // measure(0, 0) uses unspecified size specs, so the measured height is the tip's natural
        // wrap height.
        view.measure(0, 0);
        int measuredHeight = view.getMeasuredHeight();
        if (!isFinishing()) {
            // The popup's bottom sits 5px above the button's top: with the button at y 1800 and a
            // 120px tip, the tip is placed at y 1675.
            tipPopup.showAtLocation(exportButton,
                    Gravity.NO_GRAVITY,
                    locations[0],
                    locations[1] - measuredHeight - 5);
        }
    }

    private void onTipCloseClicked(View view) {
        hideTipAndRemember();
    }

    /**
     * Stores the dismissed flag so shouldShowExportTip returns true from then on; pictures store
     * nothing because they never show the tip.
     */
    private void hideTipAndRemember() {
        if (null != tipPopup && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if ("clean_qq".equals(action)) {
            CleanPrefs.setBool(QQ_TIP_KEY, true);
        } else if ("clean_wechat".equals(action)) {
            CleanPrefs.setBool(WECHAT_TIP_KEY, true);
        }
    }

    /**
     * Content is parsed as HTML; nothing is shown once the activity is finishing.
     */
    public void showAlert(final String content) {
        if (isFinishing()) {
            return;
        }
        alertDialog = new MarketBaseDialog(TencentDetailActivity.this);
        alertDialog.setTitleRes(R.string.alert)
                .setContentText(Html.fromHtml(content))
                .setSingleButtonRes(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Shows a ConfirmDeleteDialog with count in the delete_alert_2 text; confirming recycles
     * through the controller when one exists, then reports, marks the result and stores the clean
     * time as the other delete paths do.
     */
    @Override
    public void scrollToPosition(int count) {
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this);
        String content = getString(R.string.delete_alert_2, String.valueOf(count));
        dialog.setContent(Html.fromHtml(content));
        dialog.setOnDeleteListener(new ConfirmDeleteDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                if (null != controller) {
                    controller.recycle();
                }
                reportDeleteEvent();
                setResult();
                if ("clean_wechat".equals(action)) {
                    CleanPreferences.setWechatCleanTime();
                } else if ("clean_qq".equals(action)) {
                    CleanPreferences.setCleanQqFinishTime();
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds flag_change to the launching intent itself and returns it with RESULT_OK; repeated
     * calls just set the same extra again.
     */
    private void setResult() {
        final Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    private void reportExportClick() {
        final ReportParams.Builder builder = new ReportParams.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("export");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals(action)) {
            builder.setType("picClean");
        }
    }

    /**
     * Export summary dialog, skipped for a null result or a finishing activity.
     */
    @Override
    public void showExportResult(final ExportResult result) {
        if (result == null || isFinishing()) {
            return;
        }
        exportCompleteDialog = new MarketBaseDialog(TencentDetailActivity.this);
        exportCompleteDialog.setContentLayout(R.layout.wechat_export_complete).setOnInflateListener(new MarketBaseDialog.OnInflateListener() {
            @Override public void onInflate(View layout) {
                if (layout == null) {
                    return;
                }
                final TextView resultText = (TextView) layout.findViewById(R.id.tv_current);
                final TextView pathText = (TextView) layout.findViewById(R.id.dialog_path);
                final TextView failText = (TextView) layout.findViewById(R.id.dialog_fail_tip);
                final TextView existText = (TextView) layout.findViewById(R.id.dialog_exist_tip);
                // With zero successes both the count and the path lines are hidden. For WeChat the
                // path line is made visible but keeps the layout's own text.
                if (result.successCount == 0) {
                    resultText.setVisibility(View.GONE);
                    pathText.setVisibility(View.GONE);
                } else {
                    pathText.setVisibility(View.VISIBLE);
                    if ("clean_qq".equals(action)) {
                        pathText.setText(getString(R.string.qq_file_export_path));
                        resultText.setText(Html.fromHtml(getString(R.string.qq_file_export_success_tips,
                                result.successCount)));
                    } else if ("clean_pic".equals(action)) {
                        pathText.setText(getString(R.string.pic_file_export_path));
                        resultText.setText(Html.fromHtml(
                                getString(R.string.pic_export_success_tip, result.successCount)));
                    } else if ("clean_wechat".equals(action)) {
                        resultText.setText(Html.fromHtml(
                                getString(R.string.wechat_export_success_tip, result.successCount)));
                    }
                }

                // Failure and already-exists lines appear only for non-zero counts, both in the
                // failure color.
                if (result.failCount == 0) {
                    failText.setVisibility(View.GONE);
                } else {
                    failText.setVisibility(View.VISIBLE);
                    failText.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                    failText.setText(getString(R.string.wechat_export_error_tip, result.failCount));
                }
                if (result.existCount > 0) {
                    existText.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                    existText.setText(getString(R.string.wechat_export_exist_tip, result.existCount));
                    existText.setVisibility(View.VISIBLE);
                } else {
                    existText.setVisibility(View.GONE);
                }
            }
        })
        .setTitleRes(R.string.alert)
        .setSingleButtonRes(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is redrawn after closing, so items changed by the export show their
                // current state.
                exportCompleteDialog.cancel();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        exportCompleteDialog.show();
        reportExportRequest();
    }

    /**
     * Builds a request report for a finished export, tagged by action the same way as the click
     * reports.
     */
    private void reportExportRequest() {
        final ReportParams.Builder builder = new ReportParams.Builder()
                .setActionId("request")
                .setPageName("scanFinish")
                .setPosition("export")
                .setRequestType("TRUE");
        if ("clean_qq".equals(action)) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(action)) {
            builder.setType("wechatClean");
        } else if ("clean_pic".equals((action))) {
            builder.setType("picClean");
        }
    }

    /**
     * Lets an adapter take a new item list in place through setGroups, without a new adapter being
     * built.
     */
    public interface ListUpdatable {
        void updateItems(List<CleanFileItem> list);
    }
}
