/*
 * Stand-in for the Baidu location SDK's BDLocation: the address of a fix; with no fix the province
 * is null.
 */
package com.baidu.location;

public class BDLocation {
	String province, city, district, street;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
