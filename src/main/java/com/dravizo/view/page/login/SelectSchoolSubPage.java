/*
 * Lists the service's schools so the user can pick one. initComponents wires a search field, a
 * list that hides the keyboard on scroll, and a row click, then requests every school. The answer
 * is stored in schools, and refreshUIRun rebuilds the adapter from the schools whose name contains
 * the trimmed, lowercased search text. Edits re-run the same filter. Picking a school reports its
 * id, makes it the used school through the controller, and closes the page.
 */
package com.dravizo.view.page.login;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLAListView;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools of the service whose name contains the search field's text. The school picked becomes the used one
 * (its info then loads) and the page closes.
 */
public class SelectSchoolSubPage extends AbstractSubPage {

	/** every school, as the server answered */
	private volatile List<School> schools = new ArrayList<School>();
	private EditText searchEditText;
	private OLLArrayAdapter<School> listAdapter;

	public SelectSchoolSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SELECT_SCHOOL;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_select_school;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.select_your_school;
	}

	@Override
	protected void initComponents(View root) {
		this.searchEditText = (EditText) root.findViewById(R.id.subpage_select_school_search_edittext);
		this.searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rebuilds the list from the full schools list, so deleting characters
				// brings rows back.
				SelectSchoolSubPage.this.refreshUI();
			}
		});

		OLLAListView listView = (OLLAListView) root.findViewById(R.id.subpage_select_school_listview);
		// The soft keyboard opened for the search field is hidden when the list scrolls.
		listView.addOnScrollListenerHidingSoftKeyboard(this.searchEditText);
		// simple_list_item_1 rows are single TextViews, which is what lets ollGetView cast the row
		// returned by super and set only its text.
		this.listAdapter = new OLLArrayAdapter<School>(this.controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			@Override
			@NonNull
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.ollGetView(position, convertView, parent);
				// Shows the school's name rather than the adapter's default text for the item.
				row.setText(this.getItem(position).name);
				return row;
			}
		};
		listView.setAdapter(this.listAdapter);
		listView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				School school = SelectSchoolSubPage.this.listAdapter.getItem(position);
				// The id is reported first, then the used school changes, then the page closes.
				callback.onUIActionCompleted(school.id);
				SelectSchoolSubPage.this.controller.actionChangeUsedSchoolId(school.id);
				SelectSchoolSubPage.this.closeSubPage();
			}
		});

		this.setWaitViewVisible(true);
		this.controller.getWebserviceAPISubController().getSchools(new GetRequestCallBack<ResourcesListResource<School>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<School> result, int httpCode, @Nullable String message) {
				if (result == null) {
					// A null result means the request failed. The page closes with its HTTP code
					// instead of showing an empty list.
					SelectSchoolSubPage.this.closeSubPageWithHttpErrorCode(httpCode);
					return;
				}
				// Replaced whole, never edited in place. It is volatile because this callback
				// writes it while refreshUIRun reads it.
				SelectSchoolSubPage.this.schools = result.getList();
				SelectSchoolSubPage.this.refreshUI();
			}
		});
	}

	@Override
	protected void refreshUIRun() {
		String search = this.searchEditText.getText().toString().trim().toLowerCase();
		// Cleared before refilling so each run shows only the current matches.
		this.listAdapter.clear();
		for (School school : this.schools) {
			// Only the name is searched, and without regard to case: "north" matches "Northgate
			// College" once both are lowercased.
			if (school.name.toLowerCase().contains(search)) {
				this.listAdapter.add(school);
			}
		}
	}
}
