/*
 * Holds one exchange message with its author, text, time, likes and comments, filled from a JSON
 * object by setValue. setValue reads every key with getString or getJSONArray, so a missing key
 * throws and leaves the entity partly filled. Likes are kept twice: msgGood holds only each like's
 * IMEI, msgGoods holds full GoodEntity objects built by GoodEntity.setValue. The list getters
 * return the live lists.
 */
package com.neo.crazyphonetic.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeEntity {
	/**
	 * Has no default, so it stays null until setValue or setUserId runs.
	 */
	private String userId;
	private String msgId = "0";// 交流id
	private String userName = "";// 发布者名称
	private String msgTittle = "";// 标题
	private String msgContent = "";// 详细
	private String msgTime = "";// 发布时间
	private String imei = "";
	private String avatarUrl = "-1";
	private List<CommentEntity> msgComment = new ArrayList<CommentEntity>();
	private List<String> msgGood = new ArrayList<String>();
	private List<GoodEntity> msgGoods = new ArrayList<GoodEntity>();
	/**
	 * Not read or written by setValue; only its accessor pair changes it.
	 */
	private boolean isRefreshing;

	public void setValue(JSONObject obj) throws Exception {
		this.setMsgId(obj.getString("msg_id"));
		this.setUserName(obj.getString("user_name"));
		this.setMsgContent(obj.getString("msg_content"));
		this.setMsgTittle(obj.getString("msg_tittle"));// 标题
		this.setMsgTime(obj.getString("msg_time"));// 发布时间
		this.setImei(obj.getString("imei"));
		this.setAvatarUrl(obj.getString("user_avatar_url"));
		this.setUserId(obj.getString("user_id"));
		// setValue appends to the existing lists instead of replacing them, so calling it twice on
		// one entity duplicates every like and comment.
		JSONArray goods = obj.getJSONArray("msg_good");
		int length = goods.length();
		for (int i = 0; i < length; i++) {
			// Only the good_imei field of each msg_good element is kept.
			msgGood.add(goods.getJSONObject(i).getString("good_imei"));
		}
		JSONArray comments = obj.getJSONArray("msg_comment");
		length = comments.length();
		for (int i = 0; i < length; i++) {
			JSONObject o = comments.getJSONObject(i);
			CommentEntity en = new CommentEntity();
			en.setName(o.getString("comment_user_name"));
			en.setContent(o.getString("comment_content"));
			msgComment.add(en);
		}

		// The comments variable is reused for the "msg_goods" array; each element becomes a
		// GoodEntity.
		comments = obj.getJSONArray("msg_goods");
		length = comments.length();
		for (int i = 0; i < length; i++) {
			JSONObject o = comments.getJSONObject(i);
			GoodEntity en = new GoodEntity();
			en.setValue(o);
			msgGoods.add(en);
		}
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	public void setRefreshing(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMsgTittle() {
		return msgTittle;
	}

	public void setMsgTittle(String msgTittle) {
		this.msgTittle = msgTittle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public List<CommentEntity> getMsgComment() {
		return msgComment;
	}

	public void setMsgComment(List<CommentEntity> msgComment) {
		this.msgComment = msgComment;
	}

	public List<String> getMsgGood() {
		return msgGood;
	}

	public void setMsgGood(List<String> msgGood) {
		this.msgGood = msgGood;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<GoodEntity> getMsgGoods() {
		return msgGoods;
	}

	public void setMsgGoods(List<GoodEntity> msgGoods) {
		this.msgGoods = msgGoods;
	}

}
