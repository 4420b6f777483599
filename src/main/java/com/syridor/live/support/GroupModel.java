/*
 * Has exactly one abstract method, so a lambda can implement it.
 */
package com.syridor.live.support;

/**
 * A group of template layers shown on one editing page; a layer calls onChanged after each edit so
 * the page redraws.
 */
public interface GroupModel {
    void onChanged();
}
