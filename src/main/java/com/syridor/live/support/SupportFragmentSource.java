package com.syridor.live.support;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class SupportFragmentSource extends PermissionSource {

    private final Fragment fragment;

    public SupportFragmentSource(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }
}
