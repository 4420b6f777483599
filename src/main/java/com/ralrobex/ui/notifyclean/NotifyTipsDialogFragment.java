/*
 * Shows a one-off dialog that asks about intercepting notifications from a given app, identified
 * by a title and a package name. show2 checks its inputs, skips the call if a dialog with this tag
 * is already attached, and passes both values through the fragment arguments. onCreate reads the
 * arguments back, onCreateView wires the buttons, and onActivityCreated sizes the window, fills
 * the text and records that the dialog was shown for the package. The buttons either dismiss the
 * dialog or turn cleaning off for that package. When the checkbox is ticked, either button choice
 * also stops the dialog from being shown again.
 */
package com.ralrobex.ui.notifyclean;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrobex.R;
import com.ralrobex.ui.widget.StateSafeDialogFragment;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;

public class NotifyTipsDialogFragment extends StateSafeDialogFragment implements View.OnClickListener {


    private static final String TAG = "NotifyTipsDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PKGNAME = "key_pkgname";
    private TextView tipsView;
    private String title;
    private String pkgName;
    private boolean agreeChecked;

    /**
     * The fragment-tag check stops a second dialog from stacking on one that is already attached;
     * in that case the new title and package are dropped.
     */
    public static void show2(FragmentActivity activity, String title, String pkgName) {
        if (ActivityUtils2.isFragmentActivityInvalid(activity) || TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment instanceof NotifyTipsDialogFragment) {
                return;
            }
            NotifyTipsDialogFragment dialogFragment = new NotifyTipsDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_PKGNAME, pkgName);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, TAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so tipsView is already set by the time it is used below.
        WindowManager windowManager = super.getActivity().getWindowManager();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Window window = getDialog().getWindow();
            if (window != null) {
                int offset = super.getResources().getDimensionPixelSize(R.dimen.detail_tab_height);
                // The width is the display width minus the offset on each side; for example, 1080
                // px with a 48 px offset gives 984 px.
                window.setLayout(display.getWidth() - offset * 2, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = window.getAttributes();
                params.windowAnimations = R.style.AdDialog_Anima;
            }
        }
        // Catches both missing arguments (null) and the empty-string defaults from onCreate. In
        // that case the dialog closes without recording that it was shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(pkgName)) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        tipsView.setText(getString(R.string.notification_intercept_tips, title));
        // Recorded here, when the dialog is displayed, rather than when the user picks an option.
        CleanPreferences.setNotifyDialogShown(pkgName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSelect) {
            // The flag always matches the selected state of the view, which flips on each tap.
            agreeChecked = !v.isSelected();
            v.setSelected(agreeChecked);
        } else if (id == R.id.tvContinue) {
            if (agreeChecked) {
                CleanPreferences.setNeverShowNotifyDialog();
            }
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.tvNever) {
            // Turns off cleaning for this package, then removes its entries from the manager
            // through removeByPackage.
            CleanPreferences.addDisableCleanPackage(pkgName);
            ToastUtils.showShortToast(getContext(), getString(R.string.notification_setting_tips));
            NotifyCleanManager.getInstance().removeByPackage(pkgName);
            if (agreeChecked) {
                CleanPreferences.setNeverShowNotifyDialog();
            }
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.iv_close) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The empty-string defaults mean a missing key shows up as empty, which
            // onActivityCreated treats as a reason to dismiss.
            title = bundle.getString(KEY_TITLE, "");
            pkgName = bundle.getString(KEY_PKGNAME, "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(super.getActivity(), R.style.dialog);
        // Because back and outside taps cannot cancel the dialog, it closes only through the
        // continue, never and close buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_tips_dialog, container, false);
        tipsView = view.findViewById(R.id.tvInterceptTips);
        view.findViewById(R.id.ivSelect).setOnClickListener(this);
        view.findViewById(R.id.tvContinue).setOnClickListener(this);
        view.findViewById(R.id.tvNever).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }
}
