package com.ralrobex.data.model;

import java.util.ArrayList;

public class AppGroup {
	public String title;
	public ArrayList<AppDetail> apps;
}
