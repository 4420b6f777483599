package com.ralrobex.data.model;

import java.io.Serializable;

public class SimpleDeviceInfo implements Serializable {
	public String macAddress;
	public int count;
}
