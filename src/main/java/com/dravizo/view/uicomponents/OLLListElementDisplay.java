package com.dravizo.view.uicomponents;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.controller.OLLController;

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
}
