/*
 * Stand-in for the QQ SDK's QQToken: the openid and access token of a QQ sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String openId;
	private String accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}
}
