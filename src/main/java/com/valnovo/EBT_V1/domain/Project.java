/*
 * Carries one tender project: list rows come from the eight-argument constructor, while a detail
 * view starts from the empty constructor and fills the rest through setters. equals and hashCode
 * use proId alone, so sets and list merges treat two copies of one project as one whatever their
 * other fields hold.
 */
package com.valnovo.EBT_V1.domain;

import java.util.List;

/**
 * 招标项目（公告）。两个项目的proId相同即视为同一项目，列表合并分页时据此去重。
 */
public class Project {
	/** 项目id */
	private int proId;
	/** 项目名称 */
	private String proTitle;
	/** 发布时间 */
	private String ctime;
	/** 分类名称 */
	private String cateName;
	/** 地区名称 */
	private String areaName;
	/** 浏览次数 */
	private int viewed;
	/** 项目分类：1为清洁项目，2为物业项目，其他为其他项目 */
	private int cateId;
	/** 项目类别 ： 0：招标，1：预告，2：其他，3：中标，4：变更 */
	private int type;
	/** 基本信息 */
	private String coursePic;
	/**
	 * category, ordLink and the comment list can be set but have no getter here; startTime,
	 * encFrom, userName and agent have both.
	 */
	private String category;
	private String startTime;
	private String encFrom;
	private String userName;
	private String agent;
	private String ordLink;
	/** 项目描述（HTML） */
	private String description;
	/** 评论 */
	private List<Comment> comments;

	/**
	 * Leaves every int at 0 and every reference null until a setter runs.
	 */
	public Project() {
		super();
	}

	/**
	 * The title comes before the id, so callers must pass arguments in this order; any null
	 * Integer throws NullPointerException when unboxed.
	 */
	public Project(String proTitle, Integer proId, String ctime, String cateName,
			String areaName, Integer viewed, Integer cateId, Integer type) {
		super();
		this.proTitle = proTitle;
		this.proId = proId;
		this.ctime = ctime;
		this.cateName = cateName;
		this.areaName = areaName;
		this.viewed = viewed;
		this.cateId = cateId;
		this.type = type;
	}

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public String getProTitle() {
		return proTitle;
	}

	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	/**
	 * type has a getter but no setter, so only the eight-argument constructor can set it.
	 */
	public int getType() {
		return type;
	}

	public String getCoursePic() {
		return coursePic;
	}

	public void setCoursePic(String coursePic) {
		this.coursePic = coursePic;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEncFrom() {
		return encFrom;
	}

	public void setEncFrom(String encFrom) {
		this.encFrom = encFrom;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setOrdLink(String ordLink) {
		this.ordLink = ordLink;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public boolean equals(Object o) {
		// Two projects with proId 7 are equal even if their titles or view counts differ.
		return o instanceof Project && ((Project) o).proId == proId;
	}

	@Override
	public int hashCode() {
		// Returning proId keeps equal projects in the same hash bucket.
		return proId;
	}
}
