/*
 * A plain mutable holder whose single public field the constructor sets.
 */
package com.syridor.live.support;

/**
 * The Douyin open platform's client key, given once to ServiceFactory.setConfig.
 */
public class ServiceConfig {
    public String appId;

    public ServiceConfig(String appId) {
        this.appId = appId;
    }
}
