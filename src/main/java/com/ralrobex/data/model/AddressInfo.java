package com.ralrobex.data.model;

import androidx.annotation.Keep;

public class AddressInfo {
	@Keep
	public String ip;
	@Keep
	public String address;
}
