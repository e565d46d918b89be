package com.neo.crazyphonetic.entity;

import cn.bmob.v3.BmobUser;

/**
 * The app's Bmob user with a signature and an avatar URL ("-1" none, "0" a new avatar still on
 * local disk).
 */
public class User extends BmobUser {
	private String signature;
	/**
	 * Stays "-1" until an avatar is set.
	 */
	private String avatarUrl = "-1";

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
