// Stand-in for the cybetec payment SDK's Config: the payment app id.
package com.cybetec.ee.models;

public class Config {

	private final String appid;

	public Config(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return appid;
	}
}
