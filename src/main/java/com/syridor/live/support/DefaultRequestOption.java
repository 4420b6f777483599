/*
 * Holds the PermissionSource a request runs against; it adds nothing to RequestOption beyond that
 * field.
 */
package com.syridor.live.support;

public class DefaultRequestOption implements RequestOption {

    private final PermissionSource source;

    public DefaultRequestOption(PermissionSource source) {
        this.source = source;
    }
}
