package com.dravizo.view.uidatainfo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.utils.Callback;
import com.dravizo.view.page.AbstractPage;

import java.util.List;

/**
 * A search in the page's title bar: the frame's search button (shown from now on) opens the search field in place
 * of the title, and closes it emptied. Each change of the text runs performSearch, whose results go to
 * searchResultListChanged on the UI thread. Built in the page's initComponents.
 */
public abstract class UITitleSearchInfo<T> {

	private final EditText searchEditText;

	/**
	 * @param root the page's layout
	 */
	public UITitleSearchInfo(final MainActivity activity, AbstractPage page, View root) {
		// the page's frame is built before its initComponents: this is the frame the page shows in
		View frame = page.getFrameView(null);
		final TextView titleTextView = (TextView) frame.findViewById(R.id.component_page_frame_title);
		final TextView searchButton = (TextView) frame.findViewById(R.id.component_page_frame_search_button);
		final EditText editText = (EditText) frame.findViewById(R.id.component_page_frame_search_edittext);
		this.searchEditText = editText;
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new OLLAOnClickListener(AnalyticsHandler.getActionForTextBoxFocus()) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				boolean open = editText.getVisibility() != View.VISIBLE;
				editText.setVisibility(open ? View.VISIBLE : View.GONE);
				titleTextView.setVisibility(open ? View.GONE : View.VISIBLE);
				searchButton.setText(open ? R.string.cancel : R.string.search);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (open) {
					editText.requestFocus();
					imm.showSoftInput(editText, 0);
				}
				else {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					editText.setText("");
					callback.onUIActionCompleted(AnalyticsHandler.getActionForTextBoxClear(), null, null, null);
					return;
				}
				callback.onUIActionCompleted();
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editText.hasFocus()) {
					AnalyticsHandler.onUIActionCompleted(editText, null, AnalyticsHandler.getActionForTextBoxChange(), null, null, null);
				}
				UITitleSearchInfo.this.performSearch(UITitleSearchInfo.this.getCurrentSearchText(), new Callback<List<T>>() {
					@Override
					public void result(@Nullable final List<T> result) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UITitleSearchInfo.this.searchResultListChanged(result);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Searches the text (null when the field is empty); the callback gets the results.
	 */
	protected abstract void performSearch(@Nullable String searchText, Callback<List<T>> callback);

	protected abstract void searchResultListChanged(@Nullable List<T> results);

	/**
	 * @return the text searched, null when there is none
	 */
	@Nullable
	public String getCurrentSearchText() {
		String text = this.searchEditText.getText().toString().trim();
		return text.isEmpty() ? null : text;
	}

	public EditText getSearchEditText() {
		return this.searchEditText;
	}
}
