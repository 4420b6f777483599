package com.ralrobex.data.model;

public class RiskItem {
    public int type;
    public String path;
    public String packageName;
    public String name;
    public String iconUrl;
    public String description;
}
