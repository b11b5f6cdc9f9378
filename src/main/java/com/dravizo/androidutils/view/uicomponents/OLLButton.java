package com.dravizo.androidutils.view.uicomponents;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button drawn in an OLL style (see {@link OLLRippleTouchFeedbackView.Attrs}; in XML the
 * app:ollStyle attribute). It is dimmed while disabled.
 */
public class OLLButton extends TextView {

	public OLLButton(Context context) {
		this(context, null);
	}

	public OLLButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER);
		this.setClickable(true);
		this.setFocusable(true);
		this.setOllStyle(new OLLRippleTouchFeedbackView.Attrs(context, attrs, OLLRippleTouchFeedbackView.Attrs.STYLE_DEFAULT));
	}

	/**
	 * Applies the style's background and text colour.
	 */
	public void setOllStyle(@NonNull OLLRippleTouchFeedbackView.Attrs attrs) {
		this.setBackground(attrs.createBackground());
		this.setTextColor(attrs.textColor);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.setAlpha(enabled ? 1f : 0.5f);
	}
}
