/*
 * Loads the "ni" native library and then calls the native di method with the given context and
 * type.
 */
package app.sdk;

import android.content.Context;

public class NativeLoader {
	public static String SDKVERSION_CODE = "503";
	public static String SDKVERSION_NAME = "V201405135.0.3";

	public static native void di(Context context, int type);
	
	public static void loadNativeLibrary(Context context,int type){
		try{
			System.loadLibrary("ni");
		}catch(Exception e){
			e.printStackTrace();
		}
		di(context, type);
		
	}
}
