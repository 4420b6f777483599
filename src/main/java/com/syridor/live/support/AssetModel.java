/*
 * Immutable holder of a template's Info, whose only field is the Version the template was made
 * with; layers read it as info.version.
 */
package com.syridor.live.support;

/**
 * The template an asset belongs to; its layers read the template's info (the version it was made
 * with decides how overlay bitmaps are stacked).
 */
public class AssetModel {
    public final Info info;

    public AssetModel(Info info) {
        this.info = info;
    }

    public static class Info {
        public final Version version;

        public Info(Version version) {
            this.version = version;
        }
    }
}
