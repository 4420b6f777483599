/*
 * A PermissionSource backed by a platform android.app.Fragment. Its context is the hosting
 * activity, which is null while the fragment is detached.
 */
package com.syridor.live.support;

import android.app.Fragment;
import android.content.Context;

public class FragmentSource extends PermissionSource {

    private final Fragment fragment;

    public FragmentSource(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getActivity();
    }
}
