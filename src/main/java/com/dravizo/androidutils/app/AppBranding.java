package com.dravizo.androidutils.app;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dravizo.androidutils.AndroidUtils;

/**
 * The colour of the app's controls: the branding colour when one is set and valid, else the default one.
 */
public class AppBranding {

	private static volatile int defaultBrandingColor = 0xFF1E5AA8;
	@Nullable
	private static volatile String brandingColor = null;

	public static void setDefaultBrandingColor(int color) {
		AppBranding.defaultBrandingColor = color;
	}

	/**
	 * @param color a "#RRGGBB" colour, or null for the default one
	 */
	public static void setBrandingColor(@Nullable String color) {
		AppBranding.brandingColor = color;
	}

	public static int getBrandingColorForUIControl(Context context) {
		return AndroidUtils.parseColor(AppBranding.brandingColor, AppBranding.defaultBrandingColor);
	}
}
