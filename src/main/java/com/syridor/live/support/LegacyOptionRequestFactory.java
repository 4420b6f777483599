/*
 * Produces the overlay-permission request for old Android: its start checks hasPermission with the
 * source's context and finishes at once with dispatchGranted or dispatchDenied, opening no screen.
 */
package com.syridor.live.support;

/**
 * Before Android 6 the overlay permission can't be asked for: the request only reports whether
 * the app holds it.
 */
public class LegacyOptionRequestFactory implements com.yanzhenjie.permission.aq0L.sALb {
    @Override
    public OptionRequest fGW6(PermissionSource source) {
        return new BaseOverlayRequest(source) {
            @Override
            public void start() {
                if (hasPermission(source.getContext())) {
                    dispatchGranted();
                } else {
                    dispatchDenied();
                }
            }
        };
    }
}
