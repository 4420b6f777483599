package com.syridor.live.support;

/**
 * Returned by PermissionOption.fGW6(); nothing calls into it yet.
 */
public class SourceOption {

    private final PermissionSource source;

    public SourceOption(PermissionSource source) {
        this.source = source;
    }
}
