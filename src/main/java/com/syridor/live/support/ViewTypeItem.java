/*
 * Contract for items in a mixed list that report their own view type number.
 */
package com.syridor.live.support;

/**
 * A list item that names the view type it is shown with.
 */
public interface ViewTypeItem {
    int getItemViewType();
}
