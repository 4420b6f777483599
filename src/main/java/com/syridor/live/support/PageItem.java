package com.syridor.live.support;

/**
 * An item of a page that a ViewCallback looks up and handles.
 */
public class PageItem {
}
