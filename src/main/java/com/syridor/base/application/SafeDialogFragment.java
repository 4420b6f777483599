/*
 * Dialog fragment whose show tolerates being called after the host state is saved, because it
 * commits the add with state loss allowed.
 */
package com.syridor.base.application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class SafeDialogFragment extends DialogFragment {

    /**
     * Resets DialogFragment's private state flags via reflection and adds the dialog
     * allowing state loss; falls back to the default show if reflection fails.
     *
     * @param manager
     * @param tag
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Does nothing when the fragment is already added, so repeated show calls do not add it
        // twice.
        if (!isAdded()) {
            boolean fieldsReset = true;
            try {
                Class<?> cls = Class.forName("androidx.fragment.app.DialogFragment");
                Field mDismissedFiled = cls.getDeclaredField("mDismissed");
                mDismissedFiled.setAccessible(true);
                // Setting mDismissed false and mShownByMe true mirrors the state the standard show
                // sets before adding.
                mDismissedFiled.set(this, false);
                Field mShownByMeFiled = cls.getDeclaredField("mShownByMe");
                mShownByMeFiled.setAccessible(true);
                mShownByMeFiled.set(this, true);
            } catch (Exception e) {
                e.printStackTrace();
                fieldsReset = false;
            } finally {
                if (fieldsReset) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(this, tag);
                    // Unlike commit, this does not throw when the manager's state is already
                    // saved; the add may be lost on restore.
                    ft.commitAllowingStateLoss();
                }
            }
            // Runs only when reflection failed; the standard show then commits normally.
            if (!fieldsReset) {
                super.show(manager, tag);
            }
        }
    }

}
