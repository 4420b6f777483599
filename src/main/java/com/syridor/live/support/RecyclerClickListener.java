/*
 * Callback contract for list row clicks, passing the clicked view and its position.
 */
package com.syridor.live.support;

import android.view.View;

/**
 * Hears a click on a row of a list, with the row's adapter position.
 */
public interface RecyclerClickListener {
    void onItemClick(View view, int position);
}
