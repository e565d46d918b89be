/*
 * Immutable holder for one phonetic entry: its content text, a description string and three int
 * ids for sound, tip and description resources, all fixed by the constructor.
 */
package com.neo.crazyphonetic.entity;

public class Phonetic {
	public static final int BG_LENGTH = 8;
	private int tipResId;
	private String des;
	private String content;
    private int soundResId;
    private int descId;

    /**
     * Argument order (content, sound, tip, des, descId) differs from field order; swapping the int
     * arguments still compiles.
     */
    public Phonetic(String content, int soundResId, int tipResId, String des,int descId) {
        this.tipResId = tipResId;
        this.des=des;
        this.content = content;
        this.soundResId=soundResId;
        this.descId=descId;
    }

    public int getDescId(){
        return descId;
    }

    public String getContent(){
        return content;
    }

    public int getSoundResId(){
        return soundResId;
    }

    public int getTipResId(){
        return tipResId;
    }

    public String getDes(){
        return des;
    }
}
