// Stands in for xUtils 2's BitmapDisplayConfig (no options are used).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
