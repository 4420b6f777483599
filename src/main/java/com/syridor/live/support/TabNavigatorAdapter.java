/*
 * Supplies a TabNavigator with a title count, one title view per index and an optional indicator.
 * Data changes travel through a DataSetObservable: notifyDataSetChanged reaches every registered
 * observer, and for a TabNavigator that rebuilds all its views.
 */
package com.syridor.live.support;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Gives a {@link TabNavigator} its titles and its indicator.
 */
public abstract class TabNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /**
     * Called once per index from 0 to getCount() - 1 on each rebuild.
     */
    public abstract PagerTitleView getTitleView(Context context, int index);

    /** May be null: no indicator. */
    public abstract PagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
