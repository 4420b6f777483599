/*
 * Returns the http.agent system property, turning an unset (null) property into an empty string so
 * callers need no null check.
 */
package com.syridor.live.support;

/**
 * The device's HTTP user agent, as the system reports it.
 */
public final class UserAgentProvider {
    private UserAgentProvider() {
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
