/*
 * Mutable message entry whose five fields are all strings, each with a getter and setter, plus a
 * toString for logging. Nothing here parses or checks the values.
 */
package com.branenia.youqu.model;

/**
 * 我的消息条目
 */
public class MyMessageItem extends BaseModel {

	/** 消息类型 */
	private String messageType;
	/** 消息标题 */
	private String messageTitle;
	/** 发送时间 */
	private String sendTime;
	/** 消息内容 */
	private String messageContent;
	/** 状态（0为未读） */
	private String state;

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getState() {
		return state;
	}

	/**
	 * State is held as text, so the unread value is the string "0" rather than an int; it stays
	 * null until it is set.
	 */
	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "MyMessageItem [messageType=" + messageType + ", messageTitle=" + messageTitle + ", sendTime=" + sendTime + ", messageContent=" + messageContent + ", state=" + state + "]";
	}
}
