/*
 * Holds the list of IApplicationLike modules. The list starts empty, and getApplicationLikes
 * returns the list object itself, so callers add to it directly.
 */
package com.syridor.live.support;

import com.syridor.base.application.IApplicationLike;

import java.util.ArrayList;

/**
 * The feature modules that take part in the application's lifecycle. This build has none of its own.
 */
public class ApplicationLikeRegistry {

    private final ArrayList<IApplicationLike> applicationLikes = new ArrayList<>();

    public ArrayList<IApplicationLike> getApplicationLikes() {
        return applicationLikes;
    }
}
