package com.neo.crazyphonetic.entity;

/**
 * One practice: a sound as the title, its words, and per word the transcription and meaning
 * (contents[i] belongs to words[i]).
 */
public class Practice {
	/**
	 * The arrays are kept and returned as given, so a caller's change shows here. Words and
	 * contents must have equal length.
	 */
	private String tittle;
	private String[] words;
	private String[] contents;

	public Practice(String tittle, String[] words, String[] contents) {
		this.tittle = tittle;
		this.words = words;
		this.contents = contents;
	}

	public String getTittle() {
		return tittle;
	}

	public String[] getWords() {
		return words;
	}

	public String[] getContents() {
		return contents;
	}

}
