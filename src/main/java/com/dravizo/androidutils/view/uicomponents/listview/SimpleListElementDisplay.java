package com.dravizo.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.utils.Utils;

/**
 * Simple list rows: an element row (a title over a one-line description) and a section title row
 * (a title and an action button). A row's view holder is its tag, so a recycled row is reused.
 */
public class SimpleListElementDisplay {

	/**
	 * The texts of an element row; an empty text hides its view.
	 */
	public static class SLEDParams {

		@Nullable String title;
		@Nullable String longDescription;

		public static class Builder {

			final SLEDParams params = new SLEDParams();

			public Builder setTitle(@Nullable String title) {
				this.params.title = title;
				return this;
			}

			public Builder setLongDescription(@Nullable String longDescription) {
				this.params.longDescription = longDescription;
				return this;
			}
		}
	}

	public static class SimpleListElementViewHolder {

		public final View rootView;
		public final TextView titleTextView;
		public final TextView longDescriptionTextView;

		SimpleListElementViewHolder(View rootView) {
			this.rootView = rootView;
			this.titleTextView = (TextView) rootView.findViewById(R.id.component_simple_list_element_display_title);
			this.longDescriptionTextView = (TextView) rootView.findViewById(R.id.component_simple_list_element_display_long_description);
			rootView.setTag(this);
		}
	}

	public static class SimpleListTitleViewHolder {

		public final View rootView;
		public final TextView titleTextView;
		public final TextView actionButton;

		SimpleListTitleViewHolder(View rootView) {
			this.rootView = rootView;
			this.titleTextView = (TextView) rootView.findViewById(R.id.component_simple_list_title_display_title);
			this.actionButton = (TextView) rootView.findViewById(R.id.component_simple_list_title_display_action_button);
			rootView.setTag(this);
		}
	}

	/**
	 * @return the holder of convertView when it is an element row, else of a new one, showing the
	 *         params
	 */
	@NonNull
	public static SimpleListElementViewHolder getViewHolderForListAdapter(Context context, @Nullable View convertView, ViewGroup parent,
			@NonNull SLEDParams.Builder params) {
		SimpleListElementViewHolder holder = convertView != null && convertView.getTag() instanceof SimpleListElementViewHolder
				? (SimpleListElementViewHolder) convertView.getTag()
				: new SimpleListElementViewHolder(LayoutInflater.from(context).inflate(R.layout.component_simple_list_element_display, parent, false));
		setTextOrHide(holder.titleTextView, params.params.title);
		setTextOrHide(holder.longDescriptionTextView, params.params.longDescription);
		return holder;
	}

	/**
	 * @return the holder of convertView when it is a title row, else of a new one
	 */
	@NonNull
	public static SimpleListTitleViewHolder getTitleViewHolderForListAdapter(Context context, @Nullable View convertView, ViewGroup parent) {
		return convertView != null && convertView.getTag() instanceof SimpleListTitleViewHolder
				? (SimpleListTitleViewHolder) convertView.getTag()
				: new SimpleListTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.component_simple_list_title_display, parent, false));
	}

	private static void setTextOrHide(TextView textView, @Nullable String text) {
		textView.setText(text);
		textView.setVisibility(Utils.isStringNullOrEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
