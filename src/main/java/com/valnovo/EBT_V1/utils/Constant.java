/*
 * Names the preferences file and the four address keys that MyLocationListenner writes and
 * buildCityCondition reads.
 */
package com.valnovo.EBT_V1.utils;

public class Constant {

	public final static String NET_STATE = "NET_STATE";

	/**
	 * SharedPreferences 偏好设置的决定常量
	 */
	public static final String SP_ADDRESS = "ADDRESS";
	public static final String SP_PROVINCE = "PROVINCE";
	public static final String SP_CITY = "CITY";
	public static final String SP_DISTRICT = "DISTRICT";
	public static final String SP_STREET = "STREET";
}
