/*
 * Holds server base addresses and endpoint paths as static strings, joined by urlBuilder; several
 * are non-final and can be reassigned at run time, and the home path INDEX4_ADDRESS is rebuilt
 * from an address by setINDEX4_ADDRESS.
 */
package com.valnovo.EBT_V1.utils;

public class URLManager {

	public final static String ARTICLE_PICTURE_PREFIX = "http://cms.tenderapp.example/CMS/res/pic/";
	public final static String URL_ADDRESS_PRE = "http://app.tenderapp.example";
	public final static String URL_SECURITY_ADDRESS_PRE = "https://m.tenderapp.example";
	public static String SERVER_ADDRESS = URL_ADDRESS_PRE + "/app";
	
	public static String URL_ACTIVITY_LIST = "/actList.htm";
	public static String URL_ARTICLE_LIST = "/artList.htm";
	public static String URL_TODAY_COUNT = "/todayc.htm";
	public static String URL_WXPAY_NOTIFY = "/pay/app/notify.htm";

	public static String URL_PROJECT_DETAIL = "/pdetail.htm";
	public static String URL_ARTICLE_DETAIL = "/artDet.htm";
	// 用户登录
	public static String URL_LOGIN = "/login.htm";
	public final static String URL_LOGIN3 = "/login3.htm";
	// 注册
	public static String URL_REGIST = "/regist.htm";
	// 验证码
	public static String URL_VALIDATE_CODE = "/code.htm";

	// 每日签到
	public static String URL_SIGN_UP = "/signup.htm";

	// 信息完善
	public static String URL_PERFECT = "/perfect.htm";

	public static String URL_PAY = "/pay.htm";

	/**
	 * Starts with the same default address that buildCityCondition falls back to.
	 */
	public static String INDEX4_ADDRESS = "/an_index?pro=贵州&city=贵阳&dist=花溪&stre=博学路";
	
	// 检测版本更新
	public final static String URL_APP_VERSION = "/version.htm";
	public final static String SERVER_COUNT = "/count.htm";
	public static final String WEB_INDEX = "http://www.tenderapp.example/wap/index.htm";
	public static final String WEB_SHOP = "http://eshop.shopsite.example";
	public static final String WEB_ZI_XUN = "http://app.tenderapp.example/wap/alist.htm?type=1";
	public static final String WEB_BBS = "http://bbs.shopsite.example";
	public static final String WEB_XIEYI = "http://www.tenderapp.example/wap/xieyi.html";
	
	
	public static String getINDEX4_ADDRESS() {
		return INDEX4_ADDRESS;
	}

	/**
	 * Uses the same /an_index? prefix and parameter order as CommonTools.indexUrl, so both yield
	 * the same path for the same address.
	 */
	public static void setINDEX4_ADDRESS(String pro, String city, String dist, String stre) {
		String prefix = "/an_index?";
		INDEX4_ADDRESS = prefix + "pro=" + pro + "&city=" + city + "&dist=" + dist 
				+ "&stre=" + stre;
	}

	/**
	 * Plain concatenation with no separator added: urlBuilder("host", "/login.htm") gives
	 * host/login.htm, so request paths must start with a slash.
	 */
	public static String urlBuilder(String hostAddress, String request) {
		return new StringBuilder(hostAddress).append(request).toString();
	}
}
