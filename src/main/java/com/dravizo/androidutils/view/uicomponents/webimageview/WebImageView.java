/*
 * Adds no behaviour of its own: both constructors pass straight to the base class, which shows the
 * placeholder and loads the image of the URL given to it.
 */
package com.dravizo.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * A rectangular web image view.
 */
public class WebImageView extends AbstractWebImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
