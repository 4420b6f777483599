package com.yanzhenjie.permission.runtime;

import com.syridor.live.support.PermissionSource;
import com.syridor.live.support.RuntimeOption;

/**
 * The runtime option of one PermissionSource (aq0L.sALb()).
 */
public class HuG6 implements RuntimeOption {

    private final PermissionSource source;

    public HuG6(PermissionSource source) {
        this.source = source;
    }
}
