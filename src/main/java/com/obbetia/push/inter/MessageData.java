/*
 * Plain mutable holder for one pushed message: its id, a protocol parameter, a forward field and
 * the text content. Each field is set and read through its own accessor pair, with no checks.
 */
package com.obbetia.push.inter;

public class MessageData {
	private String msgdbId;
	private String rid;
	private int cForward;
	private String messageContent;

	/**
	 * 消息编号
	 * 
	 * @return
	 */
	public String getMsgdbId() {
		return msgdbId;
	}

	public void setMsgdbId(String msgdbId) {
		this.msgdbId = msgdbId;
	}

	/**
	 * 通信层协议参数
	 * 
	 * @return
	 */
	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * forward字段
	 * 
	 * @return
	 */
	public int getcForward() {
		return cForward;
	}

	public void setcForward(int cForward) {
		this.cForward = cForward;
	}

	/**
	 * 消息内容
	 * 
	 * @return
	 */
	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

}
