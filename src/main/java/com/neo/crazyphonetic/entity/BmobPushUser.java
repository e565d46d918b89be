package com.neo.crazyphonetic.entity;

import cn.bmob.v3.BmobObject;

/**
 * Links a user id to one device's push installation id.
 */
public class BmobPushUser extends BmobObject {
	/**
	 * Stored through the Bmob SDK, so the field names are the stored column names.
	 */
	private String userId;
	private String installationId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

}
