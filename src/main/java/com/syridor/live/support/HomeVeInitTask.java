package com.syridor.live.support;

import org.jetbrains.annotations.NotNull;

public class HomeVeInitTask extends StartupTask {

    public HomeVeInitTask() {
        super("home_ve_init_task", false);
    }

    @Override
    protected void run(@NotNull String processName) {
        // Initializes the video engine, ads and load-more view, in that order.
        com.syridor.template.AppInitializer.initVideoEngine();
        com.syridor.template.AppInitializer.initAds();
        com.syridor.template.AppInitializer.initLoadMoreView();
    }
}
