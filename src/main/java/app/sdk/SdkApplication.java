/*
 * Runs NativeLoader.loadNativeLibrary with type 0 when the application object is created.
 */
package app.sdk;

import android.app.Application;

public class SdkApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		NativeLoader.loadNativeLibrary(this, 0);
	}

}
