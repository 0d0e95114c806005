/*
 * Holds a user's profile as a plain bean: 17 fields, each with a getter and a setter, filled after
 * default construction.
 */
package com.valnovo.EBT_V1.domain;

/**
 * 用户信息
 */
public class User {
	/**
	 * Unset int fields read as 0 and unset strings as null, so a zero userId cannot be told apart
	 * from one never set.
	 */
	private int userId;
	private String userName;
	private String phone;
	private String email;
	/**
	 * level is text, not a number, and nothing here orders or checks it.
	 */
	private String level;
	private int score;
	/**
	 * ctime and finalTime are kept as strings; nothing here parses or compares them as dates.
	 */
	private String ctime;
	private int state;
	private String photo;
	private String comName;
	private String workZone;
	private String belong;
	/**
	 * userType is a plain int with no range check; WeiXinLoginUtil puts userType 3 in its sign-in
	 * message under the same key.
	 */
	private int userType;
	private String finalTime;
	private String realName;
	private String qqNumber;
	private String otherNote;

	/**
	 * With no equals or hashCode override, two User objects with the same userId are still
	 * different in collections.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getWorkZone() {
		return workZone;
	}

	public void setWorkZone(String workZone) {
		this.workZone = workZone;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(String finalTime) {
		this.finalTime = finalTime;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}

	public String getOtherNote() {
		return otherNote;
	}

	public void setOtherNote(String otherNote) {
		this.otherNote = otherNote;
	}
}
