package com.ralrobex.data.model;

public class StatusInfo {
	public int code;
    public String message;
}
