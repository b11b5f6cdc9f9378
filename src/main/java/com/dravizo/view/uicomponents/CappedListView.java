/*
 * Shows a heading, up to MAX_ITEMS rows taken from a list, and a button under them, all from one
 * inflated layout. The constructor looks up the three child views once, and the setters then
 * change them independently. Each call to setItems rebuilds the rows from scratch. Every row gets
 * its own click listener, and the button's listener is set on its own.
 */
package com.dravizo.view.uicomponents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;

import java.util.List;

/**
 * A title, the first few of a list of items (title and subtitle rows) and a "see all" button under them.
 */
public class CappedListView extends LinearLayout {

	/**
	 * Upper bound on rows built by setItems; with five items, only indices 0 to 2 get a row and
	 * the other two are not shown.
	 */
	private static final int MAX_ITEMS = 3;

	public static class CappedListViewItem {

		final String title;
		final String subtitle;
		final OLLAOnClickListener onClickListener;

		public CappedListViewItem(String title, String subtitle, OLLAOnClickListener onClickListener) {
			this.title = title;
			this.subtitle = subtitle;
			this.onClickListener = onClickListener;
		}
	}

	private final TextView titleTextView;
	private final LinearLayout itemsContainer;
	private final TextView seeAllButton;

	public CappedListView(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		AndroidUtils.getLayoutInflaterFromContext(context).inflate(R.layout.component_capped_list_view, this);
		this.titleTextView = (TextView) this.findViewById(R.id.component_capped_list_view_title);
		this.itemsContainer = (LinearLayout) this.findViewById(R.id.component_capped_list_view_items_container);
		this.seeAllButton = (TextView) this.findViewById(R.id.component_capped_list_view_see_all_button);
	}

	public void setTitle(int resId) {
		this.titleTextView.setText(resId);
	}

	/**
	 * Shows the first MAX_ITEMS items.
	 */
	public void setItems(Context context, List<CappedListViewItem> items) {
		// Clearing first makes each call replace the earlier rows instead of appending to them; an
		// empty list leaves the container with no rows.
		this.itemsContainer.removeAllViews();
		// Both bounds are checked, so a list shorter than MAX_ITEMS builds just as many rows as it
		// has items.
		for (int i = 0; i < items.size() && i < MAX_ITEMS; i++) {
			CappedListViewItem item = items.get(i);
			// A null convertView is passed, so no earlier row is offered for reuse; each row is
			// then added to itemsContainer below.
			View row = SimpleListElementDisplay.getViewHolderForListAdapter(context, null, this.itemsContainer,
					new SimpleListElementDisplay.SLEDParams.Builder().setTitle(item.title).setLongDescription(item.subtitle)).rootView;
			row.setOnClickListener(item.onClickListener);
			this.itemsContainer.addView(row);
		}
	}

	public void setSeeAllButtonText(int resId) {
		this.seeAllButton.setText(resId);
	}

	public void setSeeAllButtonOnClickListener(OLLAOnClickListener listener) {
		this.seeAllButton.setOnClickListener(listener);
	}
}
