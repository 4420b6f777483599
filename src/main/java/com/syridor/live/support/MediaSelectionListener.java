/*
 * Lets a media page report its whole current selection, with a tag naming the page.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * Told by a media page when its selection changes; tag identifies the reporting page.
 */
public interface MediaSelectionListener {
    void onSelectionChanged(List selectList, Object tag);
}
