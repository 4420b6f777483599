/*
 * A plain holder with no logic; a fresh one reads as not main, tab 0 (home) and no channel.
 */
package com.syridor.app.main;

/**
 * A link to the main screen, as MainLinkRouter.parseExtra reads it: whether it targets
 * "/app/main", which tab (1 mine, 2 effect, 3 sign, 4 video, anything else home), which home
 * channel (-1 none), and the whole link for routing when it is not a main link.
 */
public class MainTabExtra {
    public boolean isMain;
    public int tab;
    public int channelId = -1;
    public String url;
}
