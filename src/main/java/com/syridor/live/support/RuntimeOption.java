package com.syridor.live.support;

/**
 * Returned by PermissionOption.sALb(); nothing calls into it yet.
 */
public interface RuntimeOption {
}
