/*
 * Lets the user pick another user of the school. initComponents wires the search field and the
 * list, then requests the school's users. The answer, minus the logged-in user, is stored in
 * users, and refreshUIRun rebuilds the adapter from the users whose joined name matches the search
 * text. Each edit and the server answer both go through refreshUI. A row click closes this page
 * without animation and opens the picked user's OtherUserSubPage.
 */
package com.dravizo.view.page.inbox;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLAListView;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.userprofile.userpage.OtherUserSubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipient of a new message: the other users of the school whose name contains the search field's text. The
 * one picked replaces this page with the chat with them.
 */
public class SelectMessageRecipientSubPage extends AbstractSubPage {

	/**
	 * The shown code only ever assigns a whole new list here and never mutates it. It is volatile
	 * because the request callback writes it while refreshUIRun reads it. It starts empty, so
	 * filtering before the answer arrives lists nothing.
	 */
	private volatile List<User> users = new ArrayList<User>();
	private EditText searchEditText;
	private OLLArrayAdapter<User> listAdapter;

	public SelectMessageRecipientSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SELECT_USER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_select_message_recipient;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.new_message;
	}

	@Override
	protected void initComponents(View root) {
		this.searchEditText = (EditText) root.findViewById(R.id.subpage_select_message_recipient_search_edittext);
		this.searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refilters after every edit, deletions included, by rebuilding from the full user
				// list rather than narrowing the current rows.
				SelectMessageRecipientSubPage.this.refreshUI();
			}
		});

		OLLAListView listView = (OLLAListView) root.findViewById(R.id.subpage_select_message_recipient_listview);
		// The 0 layout is not used by this ollGetView, which builds each row through
		// OLLListElementDisplay instead of inflating a resource.
		this.listAdapter = new OLLArrayAdapter<User>(this.controller.getMainActivity(), 0) {
			@Override
			@NonNull
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				User user = this.getItem(position);
				// The title joins first and last name with a space, so Ana and Lee give "Ana Lee".
				// The username goes below as the long description.
				return OLLListElementDisplay.getViewHolderForListAdapter(SelectMessageRecipientSubPage.this.controller, convertView, parent,
						new SimpleListElementDisplay.SLEDParams.Builder().setTitle(user.firstname + " " + user.lastname).setLongDescription(user.username)).rootView;
			}
		};
		listView.setAdapter(this.listAdapter);
		listView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				// The item is read from the adapter, so the position refers to the filtered list,
				// not to users.
				User user = SelectMessageRecipientSubPage.this.listAdapter.getItem(position);
				callback.onUIActionCompleted(user.id);
				// The page closes before the profile page opens, so the picked user's page takes
				// its place.
				SelectMessageRecipientSubPage.this.closeSubPageWithoutAnimation();
				OtherUserSubPage.openOtherUserSubPage(SelectMessageRecipientSubPage.this.mainView, user.id, 1);
			}
		});

		// Shown while the users load. A failed request (null result) closes the page with the HTTP
		// code instead.
		this.setWaitViewVisible(true);
		this.controller.getWebserviceAPISubController().getSchoolUsers(new GetRequestCallBack<ResourcesListResource<User>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<User> result, int httpCode, @Nullable String message) {
				if (result == null) {
					SelectMessageRecipientSubPage.this.closeSubPageWithHttpErrorCode(httpCode);
					return;
				}
				List<User> others = new ArrayList<User>();
				for (User user : result.resourcesList) {
					// Drops the logged-in user by id, so the list never offers the user
					// themselves.
					if (user.id != SelectMessageRecipientSubPage.this.controller.getSessionManager().getUserId()) {
						others.add(user);
					}
				}
				// The filtered list is built first and assigned in one step, so refreshUIRun never
				// reads a half-filled list.
				SelectMessageRecipientSubPage.this.users = others;
				SelectMessageRecipientSubPage.this.refreshUI();
			}
		});
	}

	@Override
	protected void refreshUIRun() {
		// Trimmed and lowercased once per run, so surrounding spaces are ignored and case does not
		// matter.
		String search = this.searchEditText.getText().toString().trim().toLowerCase();
		// Clears before refilling so each run shows only the current matches, not duplicates of
		// earlier ones.
		this.listAdapter.clear();
		for (User user : this.users) {
			// Searches first name, last name and username joined by spaces and lowercased, so the
			// text can span fields. "ana lee" matches Ana Lee, and so does "a l", because "ana
			// lee" contains it.
			if ((user.firstname + " " + user.lastname + " " + user.username).toLowerCase().contains(search)) {
				this.listAdapter.add(user);
			}
		}
	}
}
