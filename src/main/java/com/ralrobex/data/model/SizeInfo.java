package com.ralrobex.data.model;

public class SizeInfo {
    /**大小*/
    public long size;
    /**名称*/
    public String name;
}
