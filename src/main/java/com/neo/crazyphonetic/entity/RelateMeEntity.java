/*
 * Holds one comment or like on one of my messages; fields keep their defaults until setValue
 * copies them from a server JSON object.
 */
package com.neo.crazyphonetic.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment or like that someone left on one of my messages, filled from the server JSON.
 */
public class RelateMeEntity {
	/**
	 * Paging cursor: the last row's id is sent back to fetch the older page.
	 */
	private String relateId = "0";
	private String userId = "-1";// 评论或点赞者
	private String userName = "";
	private String userAvatarUrl = "-1";
	private String time = "";
	private String type = "0";// "0" 评论，其他为赞
	private String content = "";// 被评论或被赞的消息内容
	private String commentContent = "";
	private List<String> goodList = new ArrayList<String>();// 该消息的所有点赞者名称

	/**
	 * Throws at the first missing key or wrong type, leaving the fields read before it already
	 * set. good_list must be an array, which may be empty.
	 */
	public void setValue(JSONObject obj) throws Exception {
		relateId = obj.getString("relate_id");
		userId = obj.getString("user_id");
		userName = obj.getString("user_name");
		userAvatarUrl = obj.getString("user_avatar_url");
		time = obj.getString("time");
		type = obj.getString("type");
		content = obj.getString("content");
		commentContent = obj.getString("comment_content");
		JSONArray goods = obj.getJSONArray("good_list");
		for (int i = 0; i < goods.length(); i++) {
			// Names are appended without clearing, so calling setValue twice on one object repeats
			// them.
			goodList.add(goods.getString(i));
		}
	}

	public String getRelateId() {
		return relateId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public List<String> getGoodList() {
		return goodList;
	}

}
