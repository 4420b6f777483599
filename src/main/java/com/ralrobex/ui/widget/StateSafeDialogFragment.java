/*
 * DialogFragment whose show sets the mDismissed and mShownByMe fields by name through AppUtils,
 * then adds itself with commitAllowingStateLoss, which does not throw when the host's state is
 * already saved; a null manager is ignored.
 */
package com.ralrobex.ui.widget;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrobex.util.AppUtils;

/**
 * 安全显示弹窗：通过反射设置显示状态，并以 commitAllowingStateLoss 提交
 */

public class StateSafeDialogFragment extends DialogFragment {
    private static final String SHOWN_BY_ME_FIELD = "mShownByMe";
    private static final String DISMISSED_FIELD = "mDismissed";

    @Override
    public void show(FragmentManager manager, String tag) {

        if (manager == null) {
            return;
        }

        AppUtils.setFieldValue(this, DISMISSED_FIELD, false);
        AppUtils.setFieldValue(this, SHOWN_BY_ME_FIELD, true);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
