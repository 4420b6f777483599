/*
 * An immutable section title, read by TitleBinder when it binds a row.
 */
package com.syridor.live.support;

/**
 * A section title row in the clean list.
 */
public class TitleItem {
    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
