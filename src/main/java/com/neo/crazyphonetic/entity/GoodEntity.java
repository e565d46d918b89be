package com.neo.crazyphonetic.entity;

import org.json.JSONObject;

/**
 * One like on an exchange message. A logged-in liker has imei "-1" and a user id; a guest has
 * user id "-1" and the device IMEI.
 */
public class GoodEntity {
	private String imei = "";
	/**
	 * Defaults are msg "0" and user "-1", the guest form.
	 */
	private String msgId = "0";
	private String userId = "-1";
	private String userName = "";

	/**
	 * Fills from one object of the server's msg_goods array.
	 */
	public void setValue(JSONObject obj) throws Exception {
		this.setImei(obj.getString("good_imei"));
		this.setMsgId(obj.getString("msg_id"));
		this.setUserId(obj.getString("user_id"));
		this.setUserName(obj.getString("user_name"));
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
