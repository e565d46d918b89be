/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp string into a short label relative to the device's
 * current time. Same-day times become just-now, minutes-ago or hours-ago labels, and the two
 * previous calendar days get a day label plus the time. Older times in the current year show
 * month-day and time, and times in other years add the year.
 */
package com.neo.crazyphonetic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PhoneticUtil{

    /**
     * These spans are in seconds, matching elapsed below.
     */
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 3600;
    private static final long ONE_DAY = 3600 * 24;

    public static String getTimeStr(String timeText) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date msgDate = null;
		try {
			msgDate = format.parse(timeText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // The current day and year are read before setTime reuses the same Calendar for the
        // message date.
        Calendar calendar = Calendar.getInstance();
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        int curYear = calendar.get(Calendar.YEAR);
        calendar.setTime(msgDate);
        int sendDay = calendar.get(Calendar.DAY_OF_YEAR);
        int sendYear = calendar.get(Calendar.YEAR);
        
        String timeStr = null;
        
        long msgTime = msgDate.getTime()/1000;
        long curTime = System.currentTimeMillis()/1000;
        long elapsed = curTime - msgTime;
        
        int minute = calendar.get(Calendar.MINUTE);
        
        if(curYear == sendYear){
		    if(curDay == sendDay){
		        // Example: an elapsed of 150 seconds gives 150 / 60 = 2 minutes, and 7300 seconds
		        // gives 7300 / 3600 = 2 hours, because integer division truncates.
		        if(elapsed <= ONE_MINUTE) {
		            timeStr = "刚刚";
		        } else if(elapsed <= ONE_HOUR) {
		            timeStr = elapsed/ONE_MINUTE + "分钟前";
		        } else {
		            timeStr = elapsed/ONE_HOUR + "小时前";
		        }
		        
		    } else if(curDay - sendDay == 1) {
		        // Only the minute is zero-padded here, so the hour shows as 9:05, not 09:05.
		        timeStr = "昨天 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? ("0" + minute) : minute);
		        
		    } else if(curDay - sendDay == 2) {
		        timeStr = "前天 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? ("0" + minute) : minute);
		        
		    } else {
		        int month = calendar.get(Calendar.MONTH) + 1;
		        int day = calendar.get(Calendar.DAY_OF_MONTH);
		        int hour = calendar.get(Calendar.HOUR_OF_DAY);
		        timeStr = (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day) + " " + (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
		    }
        } else {
        	int year = calendar.get(Calendar.YEAR);
        	int month = calendar.get(Calendar.MONTH) + 1;
	        int day = calendar.get(Calendar.DAY_OF_MONTH);
	        int hour = calendar.get(Calendar.HOUR_OF_DAY);
	        timeStr = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day) + " " + (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
        }
        
        return timeStr;
    }
}
