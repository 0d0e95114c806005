/*
 * Holds one comment on a project, filled field by field through setters; with no getters, nothing
 * in this class reads the values back.
 */
package com.valnovo.EBT_V1.domain;

/**
 * 项目评论
 */
public class Comment {
	/** 评论id */
	private long comId;
	/** 评论类型 */
	private int comType;
	/** 评论内容 */
	private String content;
	/** 评论人 */
	private String userName;
	/** 评论时间 */
	private String ctime;
	/** 赞 */
	private int zan;
	/** 踩 */
	private int throwc;

	/**
	 * comId is a long, unlike the int ids of Article and Project, so the setter takes a long.
	 */
	public void setComId(long comId) {
		this.comId = comId;
	}

	public void setComType(int comType) {
		this.comType = comType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public void setThrowc(int throwc) {
		this.throwc = throwc;
	}
}
