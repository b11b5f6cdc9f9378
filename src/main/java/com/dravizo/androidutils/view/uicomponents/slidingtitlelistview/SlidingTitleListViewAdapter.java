package com.dravizo.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;

/**
 * Section titles of lists that mix titles and items.
 */
public class SlidingTitleListViewAdapter {

	/**
	 * @return a section title row (in capitals, without action), reusing convertView when it is one
	 */
	public static View getDefaultTitleView(Context context, @Nullable View convertView, ViewGroup parent, String title) {
		SimpleListElementDisplay.SimpleListTitleViewHolder holder = SimpleListElementDisplay.getTitleViewHolderForListAdapter(context, convertView, parent);
		holder.titleTextView.setAllCaps(true);
		holder.titleTextView.setText(title);
		holder.actionButton.setVisibility(View.GONE);
		return holder.rootView;
	}
}
