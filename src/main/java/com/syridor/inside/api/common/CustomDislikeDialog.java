package com.syridor.inside.api.common;

/**
 * The "not interested" choice on an ad: its callback hears when the choice shows and when it is
 * dismissed.
 */
public final class CustomDislikeDialog {

    private CustomDislikeDialog() {
    }

    public abstract static class DislikeCallback {

        /** Whether the ad closes once the user picks a reason. */
        public final boolean closeOnSelect;

        public DislikeCallback(boolean closeOnSelect) {
            this.closeOnSelect = closeOnSelect;
        }

        public abstract void onShow();

        public abstract void onDismiss2();
    }
}
