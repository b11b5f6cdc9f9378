package com.dravizo;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dravizo.androidutils.app.AppBranding;
import com.dravizo.studentlifemobileapi.resource.School;

/**
 * Applies a school's branding to the UI controls.
 */
public class OLLAppBranding {

	/**
	 * The school's colour becomes the branding colour; a school without one gives the config's colour back.
	 */
	public static void updateBrandingColor(Context context, @Nullable School school) {
		AppBranding.setBrandingColor(school == null ? null : school.branding_color);
	}
}
