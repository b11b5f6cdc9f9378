package com.dravizo.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;

/**
 * A container drawn in an OLL style (in XML: app:ollStyle), darker while pressed.
 */
public class OLLRippleTouchFeedbackView extends FrameLayout {

	public OLLRippleTouchFeedbackView(Context context) {
		this(context, null);
	}

	public OLLRippleTouchFeedbackView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.setOllStyle(new Attrs(context, attrs, Attrs.STYLE_DEFAULT));
	}

	public void setOllStyle(@NonNull Attrs attrs) {
		this.setBackground(attrs.createBackground());
	}

	/**
	 * The colours of an OLL style: {@link #STYLE_DEFAULT} flat (no fill, accent text),
	 * {@link #STYLE_SELECTED} filled with the accent colour, white text, {@link #STYLE_NOT_SELECTED}
	 * light and outlined, dark text. Other values give the default style.
	 */
	public static class Attrs {

		public static final int STYLE_DEFAULT = 0;
		public static final int STYLE_SELECTED = 6;
		public static final int STYLE_NOT_SELECTED = 7;

		public final int backgroundColor;
		public final int pressedBackgroundColor;
		public final int strokeColor;
		public final int textColor;
		private final float density;

		/**
		 * @param attrs XML attributes whose app:ollStyle, when set, replaces ollStyle
		 */
		public Attrs(@NonNull Context context, @Nullable AttributeSet attrs, int ollStyle) {
			if (attrs != null) {
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OLLRippleTouchFeedbackView);
				ollStyle = a.getInt(R.styleable.OLLRippleTouchFeedbackView_ollStyle, ollStyle);
				a.recycle();
			}
			// background, pressed background, outline and text colours of the style
			int[] colorResIds = ollStyle == STYLE_SELECTED ? new int[] { R.color.oll_accent, R.color.oll_accent_pressed, R.color.oll_accent, R.color.oll_white }
					: ollStyle == STYLE_NOT_SELECTED ? new int[] { R.color.oll_white, R.color.oll_light_pressed, R.color.oll_outline, R.color.oll_text_dark }
					: new int[] { R.color.oll_transparent, R.color.oll_pressed_overlay, R.color.oll_transparent, R.color.oll_accent };
			this.backgroundColor = AndroidUtils.getColor(context, colorResIds[0]);
			this.pressedBackgroundColor = AndroidUtils.getColor(context, colorResIds[1]);
			this.strokeColor = AndroidUtils.getColor(context, colorResIds[2]);
			this.textColor = AndroidUtils.getColor(context, colorResIds[3]);
			this.density = context.getResources().getDisplayMetrics().density;
		}

		/**
		 * @return a rounded background in the style's colours, darker while pressed
		 */
		@NonNull
		public Drawable createBackground() {
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_pressed }, this.createShape(this.pressedBackgroundColor));
			background.addState(new int[0], this.createShape(this.backgroundColor));
			return background;
		}

		private Drawable createShape(int color) {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(color);
			shape.setCornerRadius(4 * this.density);
			shape.setStroke(Math.round(this.density), this.strokeColor);
			return shape;
		}
	}
}
