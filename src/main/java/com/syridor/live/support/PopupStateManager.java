/*
 * Holds process-wide flags for which main-screen popups are up, so code about to show one popup
 * can check the others first. Callers reach the one shared instance through getInstance. They set
 * a flag when their popup appears and clear it when the popup goes. Nothing links the four flags
 * or requires any order of calls.
 */
package com.syridor.live.support;

/**
 * Which popups of the main screen are up, so that one popup (e.g. the home interstitial) waits
 * while another shows. In memory only: the flags start cleared with each process.
 */
public class PopupStateManager {

    private static final PopupStateManager INSTANCE = new PopupStateManager();

    /**
     * Volatile, so a flag written on one thread is seen by a check on another without locking;
     * each flag is one independent write.
     */
    private volatile boolean recommendDialogShowing;
    private volatile boolean upgradeDialogShowing;
    private volatile boolean signGuideShowing;
    private volatile boolean exitDialogShowing;

    public static PopupStateManager getInstance() {
        return INSTANCE;
    }

    /** The recommended-template (or permission) popup of the home screen. */
    public void setShowing(boolean showing) {
        recommendDialogShowing = showing;
    }

    /** The effect recommendation popup, which takes the recommended-template slot. */
    public void setEnabled(boolean showing) {
        // Writes the same flag as setShowing, so whichever of the two ran last decides what
        // isRecommendDialogShowing reports.
        recommendDialogShowing = showing;
    }

    public boolean isRecommendDialogShowing() {
        return recommendDialogShowing;
    }

    /** The update prompt. */
    public void setPopupShowing(boolean showing) {
        upgradeDialogShowing = showing;
    }

    public boolean isUpgradeDialogShowing() {
        return upgradeDialogShowing;
    }

    /** The daily sign dialog: other popups are held back while it shows. */
    public void setSuppressed(boolean suppressed) {
        signGuideShowing = suppressed;
    }

    public boolean isSignGuideShowing() {
        return signGuideShowing;
    }

    public void setExitDialogShowing(boolean showing) {
        exitDialogShowing = showing;
    }

    public boolean isExitDialogShowing() {
        return exitDialogShowing;
    }
}
