/*
 * Stand-in for the Baidu location SDK's LocationClientOption: what the caller asks of a fix.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
