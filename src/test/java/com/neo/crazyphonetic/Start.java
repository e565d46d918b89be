/*
 * Starts ActSplash from the launch intent and advances the main looper one second so its handoff
 * runs. Robolectric only records started activities, so the test builds ActivityMain itself from
 * the recorded intent, then advances one more second for its tabs to settle. The decor view is
 * drawn into an ARGB bitmap the size of the laid-out window and written as PNG. The view tree is
 * then walked to print its visible text.
 */
package com.neo.crazyphonetic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neo.crazyphonetic.activity.ActSplash;
import com.neo.crazyphonetic.activity.ActivityMain;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app as the launcher would, lets the splash hand over to ActivityMain, saves the
 * screen to target/start.png and prints the texts on it. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActSplash splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
		// Runs every main-looper task due within one second, including the splash's delayed start
		// of the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = main.getWindow().getDecorView();
		// The decor view's measured size after setup and idling. It must be non-zero for
		// createBitmap to succeed.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + main.getClass().getSimpleName() + " saved to target/start.png; texts on it:");
		printTexts(root);
	}

	/**
	 * Depth-first over the tree in child order. isShown skips hidden views and views with hidden
	 * parents, and line breaks are flattened to spaces.
	 */
	private static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
