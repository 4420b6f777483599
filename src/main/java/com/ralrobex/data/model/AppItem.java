package com.ralrobex.data.model;

import android.graphics.drawable.Drawable;

public class AppItem {
    public Drawable icon;
    public String name;
    public String packageName;
}
