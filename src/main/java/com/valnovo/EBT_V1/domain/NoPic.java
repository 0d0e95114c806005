/*
 * A plain data holder that links a picture path to its Notice.
 */
package com.valnovo.EBT_V1.domain;

public class NoPic {
	/** 公告图片id */
	private Long npId;
	/** 公告图片路径 */
	private String picPath;
	/** 对应公告 */
	private Notice notice;

	public NoPic() {
		super();
	}

	/**
	 * Sets only the path and notice; npId stays null until setNpId is called.
	 */
	public NoPic(String picPath, Notice notice) {
		super();
		this.picPath = picPath;
		this.notice = notice;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public Long getNpId() {
		return npId;
	}

	public void setNpId(Long npId) {
		this.npId = npId;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

}
