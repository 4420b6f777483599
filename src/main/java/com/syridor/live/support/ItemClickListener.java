package com.syridor.live.support;

/**
 * A row click listener a screen hands to its list adapter.
 */
public interface ItemClickListener extends RecyclerClickListener {
}
