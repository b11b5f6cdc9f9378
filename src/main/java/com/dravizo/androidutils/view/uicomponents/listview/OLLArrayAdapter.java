package com.dravizo.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter whose row views and enabled rows come from the overridable ollGetView and
 * ollIsEnabled. By default rows are ArrayAdapter's (the item's toString in the resource layout),
 * all enabled.
 */
public class OLLArrayAdapter<T> extends ArrayAdapter<T> {

	public OLLArrayAdapter(@NonNull Context context, int resource) {
		super(context, resource);
	}

	public OLLArrayAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
		super(context, resource, objects);
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		return this.ollGetView(position, convertView, parent);
	}

	@NonNull
	public View ollGetView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		return this.ollIsEnabled(position);
	}

	protected boolean ollIsEnabled(int position) {
		return true;
	}
}
