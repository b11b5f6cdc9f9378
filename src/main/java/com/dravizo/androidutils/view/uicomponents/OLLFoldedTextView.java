/*
 * A vertical layout holds the text view with the show-more view under it. setText refolds the text
 * to three lines with an ellipsis at the end. A click on show-more lifts the line limit. After
 * each measure, onMeasure decides whether the show-more view is visible.
 */
package com.dravizo.androidutils.view.uicomponents;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * A text folded to its first lines, with a "show more" action under it unfolding the whole text; a text that fits
 * shows whole, without the action.
 */
public class OLLFoldedTextView extends LinearLayout {

	private static final int FOLDED_MAX_LINES = 3;

	private final TextView textView;
	private final TextView showMoreTextView;

	public OLLFoldedTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		this.textView = new TextView(context);
		this.textView.setTextColor(context.getColor(R.color.oll_text_dark));
		this.addView(this.textView);
		this.showMoreTextView = new TextView(context);
		this.showMoreTextView.setTextColor(context.getColor(R.color.oll_accent));
		this.addView(this.showMoreTextView);
		// This applies the folded limit from the start. The show-more view's visibility is settled
		// later by onMeasure.
		this.setText(null);
	}

	public void setShowMoreText(int stringResId, IAnalyticsAppAction action) {
		this.showMoreTextView.setText(stringResId);
		this.showMoreTextView.setOnClickListener(new OLLAOnClickListener(action) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				// Lifting the limit removes the last line's ellipsis, so the next onMeasure finds
				// no cut and hides the action.
				OLLFoldedTextView.this.textView.setMaxLines(Integer.MAX_VALUE);
				OLLFoldedTextView.this.textView.setEllipsize(null);
				callback.onUIActionCompleted();
			}
		});
	}

	/**
	 * Shows the text, folded.
	 */
	public void setText(@Nullable String text) {
		this.textView.setText(text);
		this.textView.setMaxLines(FOLDED_MAX_LINES);
		this.textView.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// once measured, the text tells whether it was cut: the action shows only then
		Layout layout = this.textView.getLayout();
		// Only the last laid-out line is checked, because END truncation puts the ellipsis there.
		// A null layout before the first measure counts as not cut.
		boolean cut = layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
		if (cut != (this.showMoreTextView.getVisibility() == VISIBLE)) {
			this.showMoreTextView.setVisibility(cut ? VISIBLE : GONE);
			// The layout is measured again because showing or hiding the action changes its
			// height.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
