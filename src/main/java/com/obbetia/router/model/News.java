package com.obbetia.router.model;

/**
 * One line of the main screen's news list; flag marks a line that opens a screen when tapped.
 */
public class News {
	private String content;
	/**
	 * time is kept as text; receiveTime is a separate number, and this class does not tie the two
	 * together.
	 */
	private String time;
	/**
	 * The getter is named getFlag, not isFlag, so callers and any bean binding use that name.
	 */
	private boolean flag;
	private int type;
	private long receiveTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
}
