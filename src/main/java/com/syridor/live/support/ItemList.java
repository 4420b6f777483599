package com.syridor.live.support;

import java.util.ArrayList;

/**
 * An ordered list of bar items, as the cleaner's bottom bar takes them.
 */
public class ItemList<T> extends ArrayList<T> {
}
