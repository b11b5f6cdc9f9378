/*
 * Stacks a hidden header above an OLLAListView and watches touches only while pull-to-refresh is
 * on and an adapter is set. onInterceptTouchEvent records where a touch goes down; once a move
 * goes more than the touch slop below it while the list is at its top, pulling is set and the rest
 * of the gesture comes to onTouchEvent. That method shows the header past the refresh distance,
 * and a release past it records the pull action and calls the adapter's refreshMostRecent. The
 * adapter in turn shows its loading, failed or empty state through setFooterView.
 */
package com.dravizo.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;

/**
 * A list (OLLAListView) that refreshes its adapter's most recent items when pulled down from its top far enough
 * (a "release to refresh" header then shows). The list's footer shows the adapter's state.
 */
public class PullToRefreshListViewContainer extends LinearLayout {

	private final TextView pullHeader;
	private final OLLAListView listView;
	private final FrameLayout footerContainer;
	/**
	 * The distance in pixels a finger must move down before a pull starts; it is also the header's
	 * vertical padding.
	 */
	private final int touchSlop;
	/**
	 * The pull distance past which a release refreshes, from 64 dp.
	 */
	private final int refreshDistance;
	@Nullable private AbstractFeedArrayAdapter<?> adapter;
	private boolean pullToRefreshMotionEnabled = true;
	private boolean pulling = false;
	/**
	 * Y of the last ACTION_DOWN; every pull distance is measured from it.
	 */
	private float downY;

	public PullToRefreshListViewContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.refreshDistance = (int) AndroidUtils.dipToPixels(context, 64);
		this.pullHeader = new TextView(context);
		this.pullHeader.setText(R.string.release_to_refresh);
		this.pullHeader.setGravity(Gravity.CENTER);
		this.pullHeader.setPadding(0, this.touchSlop, 0, this.touchSlop);
		this.pullHeader.setVisibility(GONE);
		this.addView(this.pullHeader);
		this.listView = new OLLAListView(context);
		// Height 0 with weight 1 makes the list fill the height left under the header.
		this.addView(this.listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Not added here: setAdapter adds it to the list as its footer.
		this.footerContainer = new FrameLayout(context);
	}

	public OLLAListView getListView() {
		return this.listView;
	}

	public void setAdapter(AbstractFeedArrayAdapter<?> adapter) {
		this.adapter = adapter;
		// Checked so that calling setAdapter again does not add the container a second time; it is
		// added before the adapter is set, and as not selectable.
		if (this.listView.getFooterViewsCount() == 0) {
			this.listView.addFooterView(this.footerContainer, null, false);
		}
		this.listView.setAdapter(adapter);
	}

	public void setPullToRefreshMotionEnabled(boolean enabled) {
		this.pullToRefreshMotionEnabled = enabled;
	}

	/**
	 * Shows the view (or nothing) under the list's items.
	 */
	void setFooterView(@Nullable View footer) {
		this.footerContainer.removeAllViews();
		if (footer != null) {
			this.footerContainer.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves every event to the list.
		if (!this.pullToRefreshMotionEnabled || this.adapter == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			this.downY = event.getY();
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - this.downY > this.touchSlop && this.isListAtTop()) {
			this.pulling = true;
		}
		// Once this is true, the framework sends the rest of the gesture here to onTouchEvent
		// instead of to the list.
		return this.pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.pulling) {
			return super.onTouchEvent(event);
		}
		// For example, with downY 100 and a refresh distance of 128, a finger at y 240 is 140
		// away, which is far enough.
		boolean farEnough = event.getY() - this.downY > this.refreshDistance;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			this.pullHeader.setVisibility(farEnough ? VISIBLE : GONE);
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// Reset on both up and cancel so the next gesture starts again in
			// onInterceptTouchEvent; a cancel never refreshes.
			this.pulling = false;
			this.pullHeader.setVisibility(GONE);
			if (event.getActionMasked() == MotionEvent.ACTION_UP && farEnough) {
				AnalyticsHandler.onUIActionCompleted(this, null, AnalyticsHandler.getPullDownToRefreshAppAction(), null, null, null);
				this.adapter.refreshMostRecent();
			}
		}
		return true;
	}

	private boolean isListAtTop() {
		// An empty list counts as at its top; otherwise the first item must be shown with its top
		// not above the list's top padding.
		return this.listView.getChildCount() == 0
				|| (this.listView.getFirstVisiblePosition() == 0 && this.listView.getChildAt(0).getTop() >= this.listView.getPaddingTop());
	}
}
