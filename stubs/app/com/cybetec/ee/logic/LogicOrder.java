// Stand-in for the cybetec payment SDK's LogicOrder: one item a user wants to buy.
package com.cybetec.ee.logic;

public class LogicOrder {

	private final int serviceid;
	private final String uname;

	/**
	 * @param serviceid the shop item's id
	 * @param uname the buying user's name
	 * @param name the item's display name
	 * @param price the item's price
	 */
	public LogicOrder(int serviceid, String uname, String name, int price) {
		this.serviceid = serviceid;
		this.uname = uname;
	}

	public int getServiceid() {
		return serviceid;
	}

	public String getUname() {
		return uname;
	}
}
