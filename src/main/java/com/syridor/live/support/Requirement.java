/*
 * Immutable holder of one required version string, kept exactly as given and never parsed here.
 */
package com.syridor.live.support;

/**
 * One version requirement of a declaration: the version it needs (e.g. "1.4.0").
 */
public final class Requirement {

    private final String version;

    public Requirement(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
