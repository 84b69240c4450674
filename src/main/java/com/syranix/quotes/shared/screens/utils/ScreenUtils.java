/*
 * Reads the current display metrics into a Screen. The values are raw pixels, not dp, and follow
 * the current orientation.
 */
package com.syranix.quotes.shared.screens.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syranix.quotes.shared.model.Screen;

/**
 * Screen size in pixels, from the display metrics.
 */
public class ScreenUtils {

	public static Screen getScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	public static int getScreenWidth(Context context) {
		return getScreen(context).getWidth();
	}
}
