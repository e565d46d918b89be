/*
 * Static accessors over one private SharedPreferences file named "configure". Each setter writes
 * with commit(), which saves synchronously before it returns. The context is taken once from
 * PhoneticApp.getApp() when the class is first used. Two values depend on the calendar day: the
 * banner-ad flag is recomputed from the stored clear time, and the send counter restarts each day
 * based on the last send time.
 */
package com.neo.crazyphonetic.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.neo.crazyphonetic.activity.PhoneticApp;

import java.util.Calendar;
import java.util.Date;

public class Setting
{
	private static Context mContext = PhoneticApp.getApp();
	
	private static SharedPreferences getConfigure()
	{
		return mContext.getSharedPreferences("configure", Context.MODE_PRIVATE);
	}
	
	/**
	 * 根据上次读取广告标志的时间判断时间是否是新的一天
	 */
	public static boolean getVisibilityOfAd()
	{
		// When the spot-ad switch is off, nothing is recomputed and false is returned.
		if(isSpotAdSwitchOn())
		{
			long time = getClearTime();
			// A clear time of -1 hides the ad, 0 (never stored) shows it, and any other value
			// shows it only on a later day; for example, a value cleared on day 45 gives false on
			// day 45 and true on day 46.
			if(time == -1)
			{
				setVisibilityOfAd(false);
			}
			else if(time != 0)
			{
				// One Calendar is reused: it first reads today's day of year and is then moved to
				// the stored time; only the day of year is compared, not the year.
				Calendar calendar = Calendar.getInstance();
				int cur = calendar.get(Calendar.DAY_OF_YEAR);
				calendar.setTime(new Date(time));
				int last = calendar.get(Calendar.DAY_OF_YEAR);
				if(cur != last)
				{
					setVisibilityOfAd(true);
				}
				else
				{
					setVisibilityOfAd(false);
				}
			}
			else
			{
				setVisibilityOfAd(true);
			}
			// This reads back the flag that one of the branches above has just committed.
			return getConfigure().getBoolean("ad_banner", true);
		}
		return false;
	}
	
	/**
	 * @param flag true为显示广告
	 */
	public static void setVisibilityOfAd(boolean flag)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putBoolean("ad_banner", flag).commit();
	}
	
	public static long getClearTime()
	{
		return getConfigure().getLong("ad_clear_time", 0);
	}
	
	public static void setClearTime(long time)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putLong("ad_clear_time", time).commit();
	}
	
	public static void setServiceHost(String service)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putString("service_host", service).commit();
	}
	
	public static String getServiceHost()
	{
		return getConfigure().getString("service_host",
		        "http://service-host.example/CrazyPhonetic/");
	}
	
	public static boolean canSendExchange()
	{
		// Returns true without checking the stored send count or time.
		return true;
	}
	
	public static void setLastSendTime()
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putLong("last_send_time", System.currentTimeMillis()).commit();
	}
	
	public static long getLastSendTime()
	{
		return getConfigure().getLong("last_send_time", 0);
	}
	
	public static void setUserName(String name)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putString("user_name", name).commit();
	}
	
	public static String getUserName()
	{
		return getConfigure().getString("user_name", "无名氏");
	}
	
	public static boolean isSpotAdSwitchOn()
	{
		return getConfigure().getBoolean("spot_ad_switch", false);
	}
	
	public static void setSpotAdSwitch(boolean ope)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putBoolean("spot_ad_switch", ope).commit();
	}
	
	public static boolean isIAdSwitchOn()
	{
		return getConfigure().getBoolean("iad_push", false);
	}
	
	public static void setIAdSwitch(boolean ope)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putBoolean("iad_push", ope).commit();
	}
	
	/**
	 * This must run before setLastSendTime for the same send; otherwise the stored time is always
	 * today and the count never restarts at 1. For example, a previous send yesterday plus a
	 * stored count of 5 gives 1, and a previous send today gives 6.
	 */
	public static void addSendCount()
	{
		int count = 1;
		long time = getLastSendTime();
		if(time != 0)
		{
			Calendar calendar = Calendar.getInstance();
			int cur = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.setTime(new Date(time));
			int last = calendar.get(Calendar.DAY_OF_YEAR);
			if(cur == last)
			{
				count = getSendCount() + 1;
			}
		}
		SharedPreferences configure = getConfigure();
		configure.edit().putInt("send_count", count).commit();
	}
	
	public static int getSendCount()
	{
		return getConfigure().getInt("send_count", 0);
	}
	
	public static boolean isFirstRun()
	{
		return getConfigure().getBoolean("is_first_run", true);
	}
	
	public static void setFirstRun(boolean b)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putBoolean("is_first_run", b).commit();
	}
	
	public static String getDownloadUrl()
	{
		return getConfigure().getString("download_url", "");
	}
	
	public static void setDownloadUrl(String url)
	{
		SharedPreferences configure = getConfigure();
		configure.edit().putString("download_url", url).commit();
	}
}
