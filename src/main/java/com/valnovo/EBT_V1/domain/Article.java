/*
 * Carries one news article: list rows use the shorter constructors, and the HTML body arrives
 * later through setContent. Equality and hash both use artId alone, so hash-based collections
 * treat two copies of one article as one.
 */
package com.valnovo.EBT_V1.domain;

/**
 * 资讯文章。两篇文章的artId相同即视为同一篇，列表合并分页时据此去重。
 */
public class Article {
	/** 文章id */
	private int artId;
	/** 图片文件名 */
	private String picture;
	/** 标题 */
	private String title;
	/** 来源 */
	private String fromw;
	/** 发布时间 */
	private String ctime;
	/** 浏览次数 */
	private int viewed;
	/** 正文（HTML） */
	private String content;

	/**
	 * artId and viewed are unboxed into int fields, so passing null for either throws
	 * NullPointerException; picture, fromw and content stay null.
	 */
	public Article(Integer artId, String title, String ctime, Integer viewed) {
		super();
		this.artId = artId;
		this.title = title;
		this.ctime = ctime;
		this.viewed = viewed;
	}

	public Article(Integer artId, String picture, String title, String fromw,
			String ctime, Integer viewed) {
		// Delegates first so the four shared fields are set in one place.
		this(artId, title, ctime, viewed);
		this.picture = picture;
		this.fromw = fromw;
	}

	public int getArtId() {
		return artId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public String getFromw() {
		return fromw;
	}

	public void setFromw(String fromw) {
		this.fromw = fromw;
	}

	public String getCtime() {
		return ctime;
	}

	public int getViewed() {
		return viewed;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Article && ((Article) o).artId == artId;
	}

	@Override
	public int hashCode() {
		return artId;
	}
}
