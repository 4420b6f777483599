/*
 * Picks a CacheScanner2 from the screen's action string and wraps it with the screen in a
 * controller. The controller registers its ScanListener with the scanner as it is built, so scan
 * progress, scan end and clean end reach the screen from then on.
 */
package com.syridor.live.support;

import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanView;

/**
 * Makes the clean screen's controller for its action: QQ ("clean_qq") over {@link CacheCleaner},
 * WeChat (any other) over {@link ExternalCacheHelper}.
 */
public final class CleanTaskFactory {
    private CleanTaskFactory() {
    }

    public static CleanTaskController create(TencentCleanView view) {
        // Any other action, null included, selects ExternalCacheHelper.
        CacheScanner2 model = "clean_qq".equals(view.getAction())
                ? CacheCleaner.getInstance() : ExternalCacheHelper.getInstance();
        return new TencentTaskController(view, model);
    }

    /** Passes the scanner's news on to the screen. */
    static final class TencentTaskController extends CleanTaskController {
        TencentTaskController(TencentCleanView view, CacheScanner2 model) {
            this.view = view;
            this.cleanModel = model;
            // Each progress or finish step first updates the controller's own views, then asks the
            // screen to refresh its list.
            this.currentItem = new ScanListener() {
                @Override
                public void update(boolean onlyUpdateSize) {
                    updateView(onlyUpdateSize);
                    TencentTaskController.this.view.refreshList();
                }

                @Override
                public void onScanFinish() {
                    showScanFinish();
                    TencentTaskController.this.view.refreshList();
                }

                @Override
                public void onCleanComplete() {
                    TencentTaskController.this.view.showCleanComplete();
                }
            };
            // Registered in the constructor, so events sent before create returns can already
            // arrive.
            model.registerListener(currentItem);
        }
    }
}
