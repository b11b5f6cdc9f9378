/*
 * Keeps a side drawer over the campus feed page whose list holds a null entry for "all" followed
 * by the school's campus feed categories, each labelled with its unread count. The drawer view and
 * its scrim are always shown and hidden together, and the drawer's visibility alone is what marks
 * it open. A tap on the button, a tap on the scrim or a swipe caught by the edge view drives that
 * state. A picked row renames the button and hands the category to the page's CampusFeedUI. A
 * model listener rebuilds the list each time the categories change.
 */
package com.dravizo.view.page.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;

/**
 * The campus feed page's drawer: "all" and the campus feed categories with their unread counts; picking one shows
 * its threads in the page's feed. Its button opens it, and so does a swipe from the left edge while it is not locked
 * (it is locked while the feed's search is open).
 */
public class FeedPageDrawer {

	/**
	 * Used for the main activity, the model's school info and the unread counter.
	 */
	private final OLLController controller;
	private final View drawerView;
	private final View scrimView;
	private final View edgeView;
	/** null (all the categories), then the categories */
	private final OLLArrayAdapter<SocialPostCategory> adapter;

	FeedPageDrawer(final OLLController controller, final FeedPage feedPage, View root) {
		this.controller = controller;
		this.drawerView = root.findViewById(R.id.page_feed_drawer);
		this.scrimView = root.findViewById(R.id.page_feed_drawer_scrim);
		this.edgeView = root.findViewById(R.id.page_feed_drawer_edge);
		final TextView drawerButton = (TextView) root.findViewById(R.id.page_feed_drawer_button);
		// One listener serves both the button and the scrim: a click on the button opens the
		// drawer, and a click on any other view (the scrim) closes it.
		OLLAOnClickListener toggleListener = new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				FeedPageDrawer.this.setDrawerOpen(view == drawerButton);
			}
		};
		drawerButton.setOnClickListener(toggleListener);
		this.scrimView.setOnClickListener(toggleListener);
		// Opens the drawer on a rightward drag that starts on the edge view.
		this.edgeView.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The start x is recorded on the down event, and every later event of the gesture
				// is measured against it.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					this.downX = event.getX();
				}
				else if (event.getX() - this.downX > AndroidUtils.dipToPixels(v.getContext(), 24)) {
					FeedPageDrawer.this.setDrawerOpen(true);
				}
				// Returning true on the down event keeps the rest of the gesture coming to this
				// view, so the moves can be measured.
				return true;
			}
		});

		// The resource id is 0 because ollGetView inflates each row itself.
		this.adapter = new OLLArrayAdapter<SocialPostCategory>(controller.getMainActivity(), 0) {
			@NonNull
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) (convertView != null ? convertView
						: AndroidUtils.getLayoutInflaterFromContext(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
				SocialPostCategory category = this.getItem(position);
				// The null entry takes the feed's overall unread counter, and each category takes
				// its own unread_count.
				int unread = category == null ? controller.getModel().getUnreadContentCounter().getCurrentCounterFeed() : category.unread_count;
				// For example "Events (3)". A count of 0 or less shows the name alone.
				row.setText(FeedPageDrawer.this.getName(category) + (unread > 0 ? " (" + unread + ")" : ""));
				return row;
			}
		};
		ListView listView = (ListView) root.findViewById(R.id.page_feed_drawer_listview);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				SocialPostCategory category = FeedPageDrawer.this.adapter.getItem(position);
				drawerButton.setText(FeedPageDrawer.this.getName(category));
				FeedPageDrawer.this.closeDrawer();
				feedPage.getCampusFeedUI().setCurrentlySelectedSocialPostCategory(category);
				// Analytics gets the category id, or null for "all".
				callback.onUIActionCompleted(category == null ? null : category.id);
			}
		});

		feedPage.addModelListener(new OLLModelAdapter() {
			@Override
			public void campusFeedPostCategoriesChanged() {
				FeedPageDrawer.this.refreshCategories();
			}
		});
		// Fills the list once at start, then on every model change.
		this.refreshCategories();
		// The edge swipe starts enabled.
		this.setDrawerLocked(false);
	}

	private String getName(@Nullable SocialPostCategory category) {
		return category == null ? this.controller.getMainActivity().getString(R.string.all_categories) : category.name;
	}

	/**
	 * Rebuilds the list from scratch, so position 0 is always the "all" entry and the categories
	 * follow in the model's order. With no categories, only "all" remains.
	 */
	private void refreshCategories() {
		this.adapter.clear();
		this.adapter.add(null);
		this.adapter.addAll(this.controller.getModel().getSchoolInfo().getCampusFeedPostCategories());
	}

	/**
	 * interceptBackButtonAction tests only drawerView, so the scrim must follow the same state.
	 */
	private void setDrawerOpen(boolean open) {
		this.drawerView.setVisibility(open ? View.VISIBLE : View.GONE);
		this.scrimView.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	void closeDrawer() {
		this.setDrawerOpen(false);
	}

	/**
	 * @param locked true: only the drawer's button opens it, not a swipe from the edge
	 */
	void setDrawerLocked(boolean locked) {
		// A gone edge view gets no touches, so the swipe listener cannot open the drawer.
		this.edgeView.setVisibility(locked ? View.GONE : View.VISIBLE);
	}

	/**
	 * @return true when back closed the drawer
	 */
	boolean interceptBackButtonAction() {
		if (this.drawerView.getVisibility() == View.VISIBLE) {
			this.closeDrawer();
			return true;
		}
		return false;
	}
}
