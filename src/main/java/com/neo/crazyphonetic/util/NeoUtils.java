/*
 * Static helpers shared across the app: value conversion, one reused toast, image loading through
 * a single lazily built xUtils BitmapUtils, bitmap cropping, sizing and saving, relative-time
 * text, and access to the current Bmob user. Several helpers read statics kept on PhoneticApp
 * (application context, image paths, screen metrics), so checkScreenParams must have filled the
 * screen width before the screen-width display helpers run. The user helpers query BmobUser's
 * current user on each call and fall back to sentinel strings such as "-1" when no one is logged
 * in. updateUser chains an upload, a remote save, a background NetApi call and a broadcast, each
 * step starting only from the previous one's success callback.
 */
package com.neo.crazyphonetic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.entity.User;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NeoUtils {

	/**
	 * Created on the first displayImg call and then reused, so default images configured on it
	 * carry over to every later load.
	 */
	private static BitmapUtils mBitmapUtils;
	/**
	 * Filled from the telephony service the first time getImei finds it empty, then reused.
	 */
	private static String mImei;
	/**
	 * In seconds, matching the second-based diff computed in getTimeStr.
	 */
	private static final long ONE_HOUR = 60 * 60;
	private static final long ONE_MINUTE = 60;

	/**
	 * Selects which LayoutParams class the displayImgFit* helpers build; any other value leaves
	 * the view's layout params unchanged.
	 */
	public static final int PARAMS_TYPE_LINEAR = 0;
	public static final int PARAMS_TYPE_RELATIVE = 1;

	/**
	 * A single toast is reused so a new message replaces the text of the one on screen instead of
	 * queuing another toast.
	 */
	private static Toast mToast;

	/**
	 * Optional callback for displayImg; on failure it receives the failed drawable's bitmap or
	 * null.
	 */
	public interface OnImgLoadFinishedListener {
		public void onImgLoadFinished(ImageView iv, Bitmap b, String uri);
		public void onImgLoadFailed(ImageView iv, Bitmap b);
	}

	/**
	 * Null becomes an empty string; any other non-String object goes through String.valueOf, so 12
	 * becomes "12".
	 */
	public static String getString(Object o){
		if(o == null){
			return "";
		}else if(o instanceof String){
			return  (String)o;
		}else{
			return String.valueOf(o);
		}
	}

	public static int getInt(Object o){

		return getInt(o, 0);
	}

	/**
	 * Only Integer and numeric String inputs are converted: "12" gives 12, while "abc", a Long or
	 * a Double all give defVal.
	 */
	public static int getInt(Object o, int defVal){
		int result = defVal;

		if(o != null){
			if(o instanceof Integer){
				result = (Integer)o;
			}else if(o instanceof String){
				try{
					result = Integer.parseInt((String) o);
				}catch(Exception e){
					result = defVal;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the application context, so the toast does not hold on to any activity.
	 */
	public static void showToast(String s){
		if(mToast == null){
			mToast = Toast.makeText(PhoneticApp.getApp(), s, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(s);
		}

		mToast.show();
	}

	public static void showToast(int id){
		showToast(PhoneticApp.getApp().getString(id));
	}

	public static void displayImg(ImageView iv, String url){
		displayImg(iv, url, -1, -1, null);
	}

	public static void displayImg(ImageView iv, String url, int loading, int loadFailed){
		displayImg(iv, url, loading, loadFailed, null);
	}

	public static void displayImg(ImageView iv, String url, OnImgLoadFinishedListener l) {
		displayImg(iv, url, -1, -1, l);
	}

	public static void displayImg(ImageView iv, String url, int loading, OnImgLoadFinishedListener l) {
		displayImg(iv, url, loading, -1, l);
	}

	/**
	 * Passing -1 for loading or loadFailed leaves the current default image unchanged.
	 */
	public static void displayImg(ImageView iv, String url, int loading, int loadFailed, final OnImgLoadFinishedListener l) {
		if(mBitmapUtils == null){
			mBitmapUtils = new BitmapUtils(PhoneticApp.getApp(), PhoneticApp.PATH_IMG);
		}

		if(loading != -1) {
			// configDefault* changes the shared mBitmapUtils, so a loading or failed image set in one
			// call stays for later calls that pass -1.
			mBitmapUtils = mBitmapUtils.configDefaultLoadingImage(loading);
		}

		if(loadFailed != -1) {
			mBitmapUtils = mBitmapUtils.configDefaultLoadFailedImage(loadFailed);
		}

		// Without a listener the plain display overload is used and results are not reported back.
		if(l != null) {
			BitmapLoadCallBack<ImageView> bp = new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// Without a failed image the drawable may be null or of another type; then no
					// bitmap is handed on.
					l.onImgLoadFailed(container, (drawable instanceof BitmapDrawable) ? ((BitmapDrawable)drawable).getBitmap() : null);
				}

				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					l.onImgLoadFinished(container, bitmap, uri);
				}
			};

			mBitmapUtils.display(iv, url, bp);
		} else {
			mBitmapUtils.display(iv, url);
		}
	}

	/**
	 * With userId 0 or -1 and a logged-in user the id is echoed back as "0" or "-1"; any other id,
	 * or 0 or -1 with no one logged in, returns the cached device id.
	 */
	public static String getImei(int userId){
		if(TextUtils.isEmpty(mImei)){
			TelephonyManager tm = (TelephonyManager) PhoneticApp.getApp().getSystemService(Context.TELEPHONY_SERVICE);
			mImei = tm.getDeviceId();
		}

		if(userId == 0){
		if(isLogined()){

				return "0";
			}
		}else{
			if(userId == -1){
				if(isLogined()){

					return "-1";
				}
			}else{

				return mImei;
			}
		}

		return mImei;
	}

	/**
	 * True when Bmob holds a current user for this app; no network check is made.
	 */
	public static boolean isLogined(){

		User user = BmobUser.getCurrentUser(PhoneticApp.getApp(), User.class);

		return user != null;
	}

	/**
	 * Returns the Bmob object id, or the sentinel "-1" when logged out; updateUser tests for that
	 * sentinel.
	 */
	public static String getUserId(){

		User user = BmobUser.getCurrentUser(PhoneticApp.getApp(), User.class);
		if(user != null){
			return user.getObjectId();
		}else{
			return "-1";
		}
	}

	/**
	 * Falls back to a fixed placeholder name when no one is logged in.
	 */
	public static String getUserName(){

		User user = BmobUser.getCurrentUser(PhoneticApp.getApp(), User.class);
		if(user != null){
			return user.getUsername();
		}else{
			return "无名氏";
		}
	}

	/**
	 * Returns the sentinel "-1" when logged out, the same marker getUserId uses.
	 */
	public static String getAvatarUrl(){

		User user = BmobUser.getCurrentUser(PhoneticApp.getApp(), User.class);
		if(user != null){
			return user.getAvatarUrl();
		}else{
			return "-1";
		}
	}

	/**
	 * 切割切割原图
	 * @param origin    原图
	 * @param firstPer  第一张原图所占的比例
	 * @param secondPer 未使用，第二张取剩余部分
	 * @return
	 */
	public static Bitmap[] separateBitmap(Bitmap origin, float firstPer, float secondPer){

		// A null origin is replaced by the default user photo, so two pieces are still returned.
		if(origin == null){
			origin = BitmapFactory.decodeResource(PhoneticApp.getApp().getResources(), R.drawable.img_default_user_photo);
		}

		Bitmap[] bitmaps = new Bitmap[2];

		int width = origin.getWidth();
		// For a 500-pixel-high image and firstPer 0.4 this gives 200, leaving 300 for the second
		// piece; firstPer must keep both heights above zero, as createBitmap rejects a zero
		// height.
		int firstHeight =  (int)(origin.getHeight() * firstPer);
		int secondHeight = origin.getHeight() - firstHeight;

		bitmaps[0] = Bitmap.createBitmap(origin, 0, 0, width, firstHeight);
		bitmaps[1] = Bitmap.createBitmap(origin, 0, firstHeight, width, secondHeight);

		return bitmaps;
	}

	/**
	 * 如果得到的屏幕参数为0，则重新获得参数
	 * @param activity
	 */
	public static void checkScreenParams(Activity activity){
		// Metrics are read only while the width is still 0, so later calls keep the first values.
		if(PhoneticApp.mScreenW == 0){
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			PhoneticApp.mDensity = dm.density;
			PhoneticApp.mScreenH = dm.heightPixels;
			PhoneticApp.mScreenW = dm.widthPixels;
		}
	}

	/**
	 * 根据屏幕宽度显示单张图片
	 * @param v          显示图片的View （ImageView 或 Layout）
	 * @param b          待现实的图片
	 * @param paramsType 显示图片所在布局的类型 linearlayout or relativelayout
	 */
	public static void displayImgFitScreenWidth(View v, Bitmap b, int paramsType){
		displayImgFitGivenWidth(v, b, paramsType, PhoneticApp.mScreenW);
	}

	/**
	 * 根据屏幕宽度显示单张图片
	 * @param v          显示图片的View （ImageView 或 Layout）
	 * @param resid      待现实的图片 id
	 * @param activity	 context
	 * @param paramsType 显示图片所在布局的类型 linearlayout or relativelayout
	 */
	public static void displayImgFitScreenWidth(View v, int resid, Activity activity, int paramsType){
		displayImgFitGivenWidth(v, resid, activity, paramsType, PhoneticApp.mScreenW);
	}

	/**
	 * 根据指定宽度显示单张图片
	 * @param v          显示图片的Vie（ImageView 或 Layout）
	 * @param b          待显示的图片
	 * @param paramsType 显示图片所在布局的类型 linearlayout or relativelayout
	 * @param width
	 */
	public static void displayImgFitGivenWidth(View v, Bitmap b, int paramsType, float width){
		// Height keeps the aspect ratio: a 360x240 bitmap at width 720 gets height 480.
		float height = width / (float)b.getWidth() * (float)b.getHeight();
		if(paramsType == PARAMS_TYPE_LINEAR) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)width, (int)height);
			v.setLayoutParams(lp);
		} else if(paramsType == PARAMS_TYPE_RELATIVE) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)width, (int)height);
			v.setLayoutParams(lp);
		}

		// A layout view is only resized; the bitmap is set only on an ImageView.
		if(v instanceof ImageView){
			((ImageView)v).setImageBitmap(b);
		}
	}

	/**
	 * 根据指定宽度显示单张图片
	 * @param v          显示图片的Vie（ImageView 或 Layout）
	 * @param resid      待现实的图片 id
	 * @param activity   context
	 * @param paramsType 显示图片所在布局的类型 linearlayout or relativelayout
	 * @param width
	 */
	public static void displayImgFitGivenWidth(View v, int resid, Activity activity, int paramsType, float width){
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeResource return null and fill only outWidth/outHeight, so
		// an ImageView gets its bitmap from a second, full decode below.
		op.inJustDecodeBounds = true;

		Bitmap b = BitmapFactory.decodeResource(activity.getResources(), resid, op);

		// Uses the bounds from the first decode, so the layout size is known without loading any
		// pixels.
		float height = width / (float)op.outWidth * (float)op.outHeight;
		if(paramsType == PARAMS_TYPE_LINEAR) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)width, (int)height);
			v.setLayoutParams(lp);
		} else if(paramsType == PARAMS_TYPE_RELATIVE) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)width, (int)height);
			v.setLayoutParams(lp);
		}

		if(v instanceof ImageView){
			// The same options object is reused, so turning the flag off makes this a full decode.
			op.inJustDecodeBounds = false;
			b = BitmapFactory.decodeResource(activity.getResources(), resid, op);
			((ImageView)v).setImageBitmap(b);
		}
	}

	/**
	 * 得到一个图片中央的正方形图片
	 * @param origin
	 * @return
	 */
	public static Bitmap getCenterSquareBitmap(Bitmap origin){
		// Null comes back as null, and an already square bitmap is returned as the same instance.
		if(origin == null){
			return origin;
		}else{
			int w = origin.getWidth();
			int h = origin.getHeight();

			if(w == h){
				return origin;
			}else if(w > h){
				// Centers the crop on the longer side: a 400x300 bitmap is cut from x = 50 to a
				// 300x300 square.
				return Bitmap.createBitmap(origin, (w - h) / 2, 0, h, h);
			}else{
				return Bitmap.createBitmap(origin, 0, (h - w) / 2, w, w);
			}
		}
	}

	/**
	 * 得到圆形位图
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float roundPx;

		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

		// The source is cut to a square of the shorter side: a tall image keeps its top square, a
		// wide one its horizontal center.
		if (width <= height) {
			roundPx = width / 2;

			top = 0;
			bottom = width;
			left = 0;
			right = width;

			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			// For a 300x200 image clip is 50, so the source spans x 50 to 250 and the output is
			// 200x200 with radius 100.
			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);

		paint.setAntiAlias(true);

		// Clears the output to transparent so pixels outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The circle's colour does not show; it only marks where the bitmap may be drawn.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		// SRC_IN keeps the source pixels only where the circle was already painted, which gives
		// the round shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	/**
	 * 调整图片大小，宽高保持一致，长宽不超过maxWidth
	 * @param b
	 * @param maxWidth
	 * @return
	 */
	public static Bitmap checkBitmap(Bitmap b, int maxWidth){

		// Crops to the center square first: 800x600 with maxWidth 300 becomes 600x600, then
		// 300x300.
		Bitmap b1 = getCenterSquareBitmap(b);

		// Filtering is off, so scaling uses nearest-neighbour sampling.
		return (b1.getWidth() >= maxWidth) ? Bitmap.createScaledBitmap(b1, maxWidth, maxWidth, false) : b1;
	}

	/**
	 * 将Bitmap转换成文件
	 * @param b
	 * @param f
	 * @return
	 */
	public static boolean bitmapToFile(Bitmap b, File f){
		// True once writing and closing throw nothing; any exception is printed and false
		// returned.
		boolean result = false;
		try {
			if(f.exists()){
				f.delete();
			}else{
				f.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static File bitmapToFile(Bitmap b){
		File f = null;
		try {
			// The name is made from the current time in milliseconds, placed under the app image
			// directory.
			f = new File(PhoneticApp.PATH_IMG, "temp_" + System.currentTimeMillis());

			if(f.exists()){
				f.delete();
			}else{
				f.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// On any exception null is returned in place of a half-written file.
			f = null;
		}

		return f;
	}

	/**
	 * 1.若是昨天，显示“昨天 时:分”（24小时制）
	 * 2.若是前天，显示“前天 时:分”（24小时制）
	 * 3.若不是昨天和前天，有三种状态：
	 * 1)显示时间是今年的日期，显示方式为“月-日 时：分”(24小时制)
	 * 2)显示时间非今年的日期，显示方式为 “年-月-日 时：分”（24小时制）
	 * 3)显示时间为刚刚一分钟内发送的日期，显示为“刚刚”
	 * @param s
	 * @return
	 */
	public static String getTimeStr(String s) {

		Date date = null;
	    try {
	        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }

	    Calendar calendar = Calendar.getInstance();

	    //今天日期
	    int today = calendar.get(Calendar.DAY_OF_YEAR);
	    int todayYear = calendar.get(Calendar.YEAR);

	    //转化成日历
	    calendar.setTime(date);
	    int day = calendar.get(Calendar.DAY_OF_YEAR);
	    int year = calendar.get(Calendar.YEAR);
	    long second = date.getTime() / 1000;
	    long currentSec = System.currentTimeMillis() / 1000;
	    long diff = currentSec - second;
	    int minute = calendar.get(Calendar.MINUTE);

	    String result = null;
	    // Today, diffs in seconds are shown as "just now" up to 60, then whole minutes up to 3600
	    // (150 gives 2 minutes), then whole hours (7300 gives 2 hours).
	    if(todayYear == year){
	    	// Days of the year are compared, so "yesterday" across a month end still counts; across
	    	// a year end the full date is shown.
	    	if(today == day){
	    		result = (diff <= ONE_MINUTE) ? "刚刚" : ((diff <= ONE_HOUR) ? (diff / ONE_MINUTE  + "分钟前") : (diff / ONE_HOUR + "小时前"));
	    	}else if(today - day == 1){
	    		// Minutes are zero-padded to two digits but the hour is not, so 9:05 shows as
	    		// "9:05".
	    		result =  "昨天 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + ((minute < 10) ? ("0" + minute) : minute);
	    	}else if(today - day == 2){
	    		result = "前天 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + ((minute < 10) ? ("0" + minute) : minute);
	    	}else{
		    	// Older dates from this year show as zero-padded MM-dd HH:mm.
		    	int month = calendar.get(Calendar.MONTH) + 1;
		    	day = calendar.get(Calendar.DAY_OF_MONTH);
		    	int hour = calendar.get(Calendar.HOUR_OF_DAY);

		    	result =  ((month < 10) ? ("0" + month) : month) + "-" + ((day < 10) ? ("0" + day) : day)
		    			+ " " + ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute);
	    	}
	    }else{
	    	// Dates from other years add the four-digit year in front of the same padded format.
	    	year = calendar.get(Calendar.YEAR);
	    	int month = calendar.get(Calendar.MONTH) + 1;
	    	day = calendar.get(Calendar.DAY_OF_MONTH);
	    	int hour = calendar.get(Calendar.HOUR_OF_DAY);

	    	result = year + "-" + ((month < 10) ? ("0" + month) : month) + "-" + ((day < 10) ? ("0" + day) : day)
	    			+ " " + ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute);
	    }

		return result;
	}

	/**
	 * sdcard是否存在
	 * @return
	 */
	public static boolean hasSDCard(){

		// Only a read-write mount counts; a read-only card returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取当前用户
	 * @return
	 */
	public static User getCurrentUser(){
		return BmobUser.getCurrentUser(PhoneticApp.getApp(), User.class);
	}

	/**
	 * 更新当前登录用户信息
	 * @param u
	 */
	public static void updateUser(User u){
		// Nothing happens when no one is logged in; u and its avatar URL must be non-null.
		final User currentUser = BmobUser.getCurrentUser(PhoneticApp.getApp(), User.class);

		if(currentUser != null) {
			// An avatar URL of "0" marks a new avatar waiting in the temporary avatar file, which
			// is uploaded first.
			if(u.getAvatarUrl().equals("0")) {
				try {
					//新头像，上传头像文件后更新头像地址
					File f = new File(PhoneticApp.PATH_TEMP_AVATAR);

					final BmobFile bmobFile = new BmobFile(f);

					bmobFile.upload(PhoneticApp.getApp(), new UploadFileListener() {
						@Override
						public void onSuccess() {
							// The URL is known only after the upload succeeds, which is why the
							// user is saved from inside this callback.
							String url = bmobFile.getFileUrl();

							currentUser.setAvatarUrl(url);

							currentUser.updateObject(PhoneticApp.getApp(), new UpdateListener() {
								@Override
								public void onSuccess() {
									// The NetApi call runs off the main thread, and the broadcast
									// in onPostExecute returns to it to refresh the user's center
									// screen.
									new AsyncTask<Void, Void, Void>(){

										@Override
										protected Void doInBackground(Void... params) {
											// Rechecks login because the user may have logged out
											// while the upload and save were running.
											if(isLogined() && !getUserId().equals("-1")) {
												NetApi.updateAvatar(getCurrentUser());
											}

											return null;
										}

										@Override
										protected void onPostExecute(Void result) {
											PhoneticApp.getApp().sendBroadcast(new Intent(PhoneticApp.BC_REFRESH_MY_CENTER));
										}

									}.execute();

								}

								@Override
								public void onFailure(int i, String s) {

								}
							});
						}

						@Override
						public void onProgress(Integer progress) {

							if(progress == 100) {

							} else {

							}
						}

						@Override
						public void onFailure(int i, String s) {

						}
					});
				} catch (Exception e) {

				}

			} else {
				// Signature and username are compared one field at a time; the user is saved only
				// if one of them differs or is empty.
				boolean updated = false;

				//更新签名
				if(TextUtils.isEmpty(currentUser.getSignature()) || !currentUser.getSignature().equals(u.getSignature())){
					updated = true;

					currentUser.setSignature(u.getSignature());
				}

				if(TextUtils.isEmpty(currentUser.getUsername()) || !currentUser.getUsername().equals(u.getUsername())){
					updated = true;

					currentUser.setUsername(u.getUsername());
				}

				if(updated) {
					currentUser.setSignature(u.getSignature());

					currentUser.updateObject(PhoneticApp.getApp(), new UpdateListener() {
						@Override
						public void onSuccess() {
							// After a successful save the same background NetApi call and refresh
							// broadcast run as on the avatar path.
							new AsyncTask<Void, Void, Void>(){

								@Override
								protected Void doInBackground(Void... params) {
									if(isLogined() && !getUserId().equals("-1")) {
										NetApi.updateAvatar(getCurrentUser());
									}

									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									PhoneticApp.getApp().sendBroadcast(new Intent(PhoneticApp.BC_REFRESH_MY_CENTER));
								}

							}.execute();
						}

						@Override
						public void onFailure(int i, String s) {
							// Every save failure here shows the same username-taken message,
							// whatever the error code.
							NeoUtils.showToast("用户名已被占用");
						}
					});
				}
			}
		}
	}
}
