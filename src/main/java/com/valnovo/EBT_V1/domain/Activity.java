/*
 * Holds one home-screen activity from the server; only its title can be read back, while the id
 * and picture are set but never read here.
 */
package com.valnovo.EBT_V1.domain;

/**
 * 首页活动
 */
public class Activity {
	/** 活动id */
	private Integer actId;
	/** 活动标题 */
	private String title;
	/** 活动图片 */
	private String actPic;

	public Activity(Integer actId, String title, String actPic) {
		super();
		this.actId = actId;
		this.title = title;
		this.actPic = actPic;
	}

	public String getTitle() {
		return title;
	}
}
