package com.dravizo.view.uicomponents;

import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebImageView;
import com.dravizo.controller.OLLController;
import com.dravizo.studentlifemobileapi.resource.Event;

/**
 * The app's list rows.
 */
public class OLLListElementDisplay {

	/**
	 * @return a simple row (title and description) for a list adapter, reusing convertView when it is one
	 */
	public static SimpleListElementDisplay.SimpleListElementViewHolder getViewHolderForListAdapter(OLLController controller, @Nullable View convertView, ViewGroup parent,
			SimpleListElementDisplay.SLEDParams.Builder params) {
		return SimpleListElementDisplay.getViewHolderForListAdapter(controller.getMainActivity(), convertView, parent, params);
	}

	/**
	 * @return an event's row (image, title, then start time and place), reusing convertView when given (the lists
	 *         of events have only such rows)
	 */
	public static View getViewForEvent(OLLController controller, @Nullable View convertView, ViewGroup parent, Event event) {
		View row = convertView != null ? convertView
				: AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.component_event_list_element_display, parent, false);
		((WebImageView) row.findViewById(R.id.component_event_list_element_display_imageview)).setBitmapUrl(event.image_url);
		((TextView) row.findViewById(R.id.component_event_list_element_display_title)).setText(event.title);
		String when = DateUtils.formatDateTime(controller.getMainActivity(), event.start_time * 1000,
				DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		((TextView) row.findViewById(R.id.component_event_list_element_display_info)).setText(event.location == null ? when : when + " · " + event.location);
		return row;
	}
}
