package com.neo.crazyphonetic.util;

import android.graphics.Bitmap;

/**
 * Box blur for the my-center background.
 */
public class BlurUtil {
	/**
	 * A window of 2 * 10 + 1 = 21 pixels. Three box passes come close to a Gaussian blur.
	 */
	private static final int RADIUS = 10;
	private static final int ITERATIONS = 3;

	/**
	 * Returns a blurred copy; the input bitmap is only read.
	 */
	public static Bitmap BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// One int per pixel. A 1080 x 600 bitmap needs 648000 ints, about 2.6 MB, for each of the
		// two arrays.
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		// Each blur pass writes its rows transposed, so two passes give a horizontal and a
		// vertical blur and leave the pixels in their original order.
		for (int i = 0; i < ITERATIONS; i++) {
			blur(inPixels, outPixels, width, height);
			blur(outPixels, inPixels, height, width);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(inPixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages every pixel of each row with RADIUS neighbours on both sides (edges repeated) and
	 * writes row y of in (width x height) as column y of out (height x width).
	 */
	private static void blur(int[] in, int[] out, int width, int height) {
		int div = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			// The first window clamps indexes below 0 to pixel 0. So pixel 0 counts 11 times (i =
			// -10..0), plus pixels 1..10.
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int rgb = in[row + Math.min(Math.max(i, 0), width - 1)];
				// Unsigned shift, so an alpha of 128 or more does not sign-extend.
				ta += rgb >>> 24;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// A sum is at most 21 * 255 = 5355, so the int never overflows.
				out[x * height + y] = ((ta / div) << 24) | ((tr / div) << 16) | ((tg / div) << 8) | (tb / div);
				// Slides the window one step: it adds pixel x+11 and drops pixel x-10, both
				// clamped. At x = 0 it adds pixel 11 and drops one copy of pixel 0.
				int rgbIn = in[row + Math.min(x + RADIUS + 1, width - 1)];
				int rgbOut = in[row + Math.max(x - RADIUS, 0)];
				ta += (rgbIn >>> 24) - (rgbOut >>> 24);
				tr += ((rgbIn >> 16) & 0xff) - ((rgbOut >> 16) & 0xff);
				tg += ((rgbIn >> 8) & 0xff) - ((rgbOut >> 8) & 0xff);
				tb += (rgbIn & 0xff) - (rgbOut & 0xff);
			}
		}
	}
}
