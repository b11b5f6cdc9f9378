package com.dravizo.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that records one vertical-scroll action per scroll gesture and can hide the soft
 * keyboard of given fields when scrolled. A scroll listener set on it still hears every event.
 */
public class OLLAListView extends ListView {

	private final List<EditText> softKeyboardEditTexts = new ArrayList<EditText>();
	@Nullable private OnScrollListener userScrollListener;

	public OLLAListView(Context context) {
		this(context, null);
	}

	public OLLAListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {

			private int scrollState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int newScrollState) {
				// a gesture starts when the list leaves the idle state
				if (this.scrollState == SCROLL_STATE_IDLE && newScrollState != SCROLL_STATE_IDLE) {
					OLLAListView.this.onScrollGestureStarted();
				}
				this.scrollState = newScrollState;
				if (OLLAListView.this.userScrollListener != null) {
					OLLAListView.this.userScrollListener.onScrollStateChanged(view, newScrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (OLLAListView.this.userScrollListener != null) {
					OLLAListView.this.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(@Nullable OnScrollListener listener) {
		this.userScrollListener = listener;
	}

	/**
	 * Scrolling the list hides the soft keyboard opened for the field.
	 */
	public void addOnScrollListenerHidingSoftKeyboard(@NonNull EditText editText) {
		this.softKeyboardEditTexts.add(editText);
	}

	private void onScrollGestureStarted() {
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		for (EditText editText : this.softKeyboardEditTexts) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		AnalyticsHandler.onUIActionCompleted(this, null, AnalyticsHandler.getVerticalScrollAppAction(), null, null, null);
	}
}
