package com.syridor.live.support;

/**
 * Returned by PermissionOption.YSyw(); nothing calls into it yet.
 */
public interface RequestOption {
}
