package com.dravizo.view.uicomponents;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;

/**
 * An overlay over a page's content holding a floating round add button in its bottom right corner. The overlay
 * itself lets touches through to the content.
 */
public class OLLFABMenuOverlay extends FrameLayout {

	@Nullable private TextView addButton;

	public OLLFABMenuOverlay(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the add button (built with the context the first time), doing the listener's action.
	 */
	public void setOnAddButtonClickListener(Context context, OLLAOnClickListener listener) {
		if (this.addButton == null) {
			int size = (int) AndroidUtils.dipToPixels(context, 56);
			LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
			lp.setMargins(0, 0, size / 3, size / 3);
			this.addButton = new TextView(context);
			this.addButton.setText("+");
			this.addButton.setTextSize(28);
			this.addButton.setGravity(Gravity.CENTER);
			this.addButton.setTextColor(AndroidUtils.getColor(context, R.color.oll_white));
			this.addButton.setBackgroundResource(R.drawable.fab_background);
			this.addView(this.addButton, lp);
		}
		this.addButton.setOnClickListener(listener);
	}
}
