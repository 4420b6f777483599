package com.ralrobex.data.model;

public class CategoryInfo {
    public static final int CATEGORY_11 = 11;
    public static final int CATEGORY_12 = 12;
    public static final int CATEGORY_13 = 13;
    public static final int CATEGORY_14 = 14;
    public static final int CATEGORY_15 = 15;
    public static final int CATEGORY_16 = 16;
    public static final int CATEGORY_17 = 17;
    public static final int CATEGORY_18 = 18;
    public static final int CATEGORY_19 = 19;
    public static final int CATEGORY_20 = 20;
    public static final int CATEGORY_21 = 21;
    public static final int CATEGORY_22 = 22;

    public int type;
    // 名字
    public String name;
    // 标题
    public String title;
    // 副标题
    public String subtitle;
    // 图标
    public String iconUrl;
    //key
    public String key;
}
