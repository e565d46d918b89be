package com.neo.crazyphonetic.entity;

/**
 * One comment under an exchange message: the commenter's name and the text.
 */
public class CommentEntity {
	/**
	 * Fields start empty, so an unset name or text reads as "" rather than null.
	 */
	private String name = "";
	private String content = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
