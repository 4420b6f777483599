/*
 * Shows the notification-clean result page: a header with the cleaned count and a list of function
 * items with the first type-1 entry removed. The factory puts the count into the arguments, and
 * the header reads it back when it is built. The header's visibility depends on whether hideHead
 * was called before the header was built, and showHead can reveal it afterwards. Building the
 * header also tells any registered listener whether the clean service is running, so the listener
 * must be set before the header view is created.
 */
package com.ralrobex.ui.notifyclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DefaultCleanOverFragment;
import com.ralrobex.util.EmptyUtils;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.CommonFunctionItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class CleanResultFragment extends DefaultCleanOverFragment {

    private static final String KEY_CLEAN_COUNT = "key_clean_count";
    private OnShowListener onShowListener;
    private LinearLayout headLayout;
    private boolean headVisible = true;

    /**
     * The first argument to buildArguments is fixed at 0; only the animation duration is passed
     * through, and the clean count is added to the same Bundle under its own key.
     */
    public static CleanResultFragment newInstance(long cleanCount, long inAnimationDuration) {
        CleanResultFragment fragment = new CleanResultFragment();
        Bundle extras = fragment.buildArguments(0L, inAnimationDuration);
        extras.putLong(KEY_CLEAN_COUNT, cleanCount);
        fragment.setArguments(extras);
        return fragment;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
    }

    /**
     * Only acts once the header has been built and the fragment is attached; an earlier call has
     * no effect, so hideHead is the only way to set the initial state.
     */
    public void showHead() {
        if (isAdded() && headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createHeaderView() {
        // With no arguments the count stays 0, so the "no cache" text is shown instead of a count.
        long cleanCount = 0;
        boolean enable = false;
        if (getArguments() != null) {
            cleanCount = getArguments().getLong(KEY_CLEAN_COUNT);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        TextView tvCleanDesc = (TextView) view.findViewById(R.id.tv_clean_desc);
        headLayout = (LinearLayout) view.findViewById(R.id.head_root_view);
        headLayout.setVisibility(headVisible ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        // On devices where notification cleaning is not supported, enable stays false whatever the
        // service flag says.
        if (NotifyCleanManager.isSupported(getContext())) {
            enable = NotificationCleanService.isRunning;
        }
        if (onShowListener != null) {
            onShowListener.onShown(enable);
        }
        // A count of 0 or less takes the no-cache branch; for example, 5 is formatted into the
        // HTML string resource. If formatting throws, the text is left as the layout sets it.
        if (cleanCount > 0) {
            try {
                tvCleanDesc.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, cleanCount)));
            } catch (Exception ignored) {
            }
        } else {
            tvCleanDesc.setText(R.string.notification_clean_no_cache);
        }
        return view;
    }

    @Override
    protected void filterFunctions(List<CommonFunctionItem> functionList) {
        if (EmptyUtils.isCollectionEmpty(functionList)) {
            return;
        }
        // Drop the first item of type 1
        for (Iterator<CommonFunctionItem> iterator = functionList.iterator(); iterator.hasNext(); ) {
            CommonFunctionItem item = iterator.next();
            if (item != null && 1 == item.type) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return "notificationClean";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts an enabled notificationClean event each time the fragment is created, including
        // when it is recreated.
        CleanEvent cleanEvent = new CleanEvent();
        cleanEvent.type = "notificationClean";
        cleanEvent.enabled = true;
        EventBus.getDefault().post(cleanEvent);

    }

    /**
     * Only changes the flag read in createHeaderView; it does not hide a header that is already
     * shown.
     */
    public void hideHead() {
        this.headVisible = false;
    }

    public interface OnShowListener {
        void onShown(boolean isOpen);
    }
}
