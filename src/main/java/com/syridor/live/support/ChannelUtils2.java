/*
 * Reads the publishing channel from AppConfig.flavor on every call and turns a null or empty
 * flavor into an empty string, so callers never need a null check.
 */
package com.syridor.live.support;

import android.text.TextUtils;

import com.syridor.common.AppConfig;

/**
 * The channel this build is published through: the shell's build flavor, which ShellApplication
 * copies into AppConfig.flavor at start.
 */
public class ChannelUtils2 {

    /**
     * Empty until AppConfig.flavor is set, never null.
     */
    public static String getChannel() {
        String flavor = AppConfig.flavor;
        return TextUtils.isEmpty(flavor) ? "" : flavor;
    }
}
