/*
 * Holds one message for a user, fixed at construction; only the time, content and title are
 * exposed, while the id, recipient and state are kept but not readable here.
 */
package com.valnovo.EBT_V1.domain;

/**
 * 用户消息
 */
public class Message {
	/** 消息id */
	private Integer msgId;
	/** 发送时间 */
	private String ctime;
	/** 接收用户id */
	private Integer userId;
	/** 状态 */
	private Integer state;
	/** 消息内容 */
	private String content;
	/** 消息标题 */
	private String title;

	public Message(Integer msgId, String ctime, Integer userId, Integer state,
			String content, String title) {
		super();
		this.msgId = msgId;
		this.ctime = ctime;
		this.userId = userId;
		this.state = state;
		this.content = content;
		this.title = title;
	}

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}
}
