package com.neo.crazyphonetic.entity;

/**
 * The server's answer to a write request: whether it succeeded and a message to show.
 */
public class ReturnEntity {
	/**
	 * Defaults to false, so an entity that was never filled reads as a failure.
	 */
	private boolean result;
	private String msg = "";

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
