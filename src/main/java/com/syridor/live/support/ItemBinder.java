package com.syridor.live.support;

/**
 * Puts one row's data into its view holder.
 */
public abstract class ItemBinder<H, D> {
    protected final H holder;
    protected final D data;

    protected ItemBinder(H holder, D data) {
        this.holder = holder;
        this.data = data;
    }

    public void bind() {
        bind(holder, data);
    }

    public abstract void bind(H holder, D data);
}
