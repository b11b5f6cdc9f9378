package com.dravizo.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;

import java.util.List;

/**
 * An adapter filled by pages of items: refreshQuery(start, end, pre, post) asks the items start..end (1-based) and
 * gives the answer to queryResult. refreshMostRecent replaces the items with the most recent ones, the next page is
 * asked when the last item shows, and an item already listed (same getObjectId) is dropped. The list's footer shows
 * the loading, load-failed and empty states. The public methods may be called from any thread.
 */
public abstract class AbstractFeedArrayAdapter<T> extends OLLArrayAdapter<T> {

	private static final int PAGE_SIZE = 20;

	private final PullToRefreshListViewContainer listViewContainer;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The post runnable of the query answered next: the answers of other queries are dropped */
	@Nullable private Runnable currentQuery = null;
	private int nextStart = 1;
	private boolean endReached = false;
	private boolean loadFailed = false;

	public AbstractFeedArrayAdapter(Context context, PullToRefreshListViewContainer listViewContainer) {
		super(context, 0);
		this.listViewContainer = listViewContainer;
	}

	protected abstract View createView(int position, T item, ViewGroup parent, View convertView);

	protected abstract int getObjectId(T item);

	protected abstract void refreshQuery(int start, int end, Runnable preRunnable, Runnable postRunnable);

	/**
	 * Asks the item again, answered with queryResult(itemId, item); by default the most recent items are asked again.
	 */
	protected void refreshQuery(int itemId) {
		this.refreshMostRecent();
	}

	protected boolean isDuplicateObject(T item) {
		for (int i = 0; i < this.getCount(); i++) {
			if (this.getObjectId(this.getItem(i)) == this.getObjectId(item)) {
				return true;
			}
		}
		return false;
	}

	protected int getListRefreshMostRecentItemCount() {
		return PAGE_SIZE;
	}

	@Nullable
	protected View getEmptyStateFooterView() {
		return null;
	}

	@Nullable
	protected View getLoadFailedStateFooterView() {
		return this.createFooterViewForRefreshAction(this.getContext(), this.getContext().getString(R.string.refresh));
	}

	public void refreshMostRecent() {
		this.refreshMostRecent(null);
	}

	/**
	 * @param onDone run once the items are shown (or could not be loaded)
	 */
	public void refreshMostRecent(@Nullable final Runnable onDone) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AbstractFeedArrayAdapter.this.query(1, AbstractFeedArrayAdapter.this.getListRefreshMostRecentItemCount(), true, onDone);
			}
		});
	}

	public void updateItemWithId(final int itemId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AbstractFeedArrayAdapter.this.refreshQuery(itemId);
			}
		});
	}

	private void query(int start, int end, final boolean replace, @Nullable final Runnable onDone) {
		this.currentQuery = new Runnable() {
			@Override
			public void run() {
				if (onDone != null) {
					onDone.run();
				}
			}
		};
		this.loadFailed = false;
		this.updateFooter();
		this.refreshQuery(start, end, new Runnable() {
			@Override
			public void run() {
				if (replace) {
					AbstractFeedArrayAdapter.this.clear();
				}
			}
		}, this.currentQuery);
	}

	public void queryResult(int start, int end, Runnable preRunnable, Runnable postRunnable, @Nullable ResourcesListResource<?> resource) {
		this.queryResult(start, end, preRunnable, postRunnable, resource == null ? null : (List<T>) resource.resourcesList);
	}

	/**
	 * @param items null when the query failed
	 */
	public void queryResult(final int start, final int end, final Runnable preRunnable, final Runnable postRunnable, @Nullable final List<T> items) {
		final AbstractFeedArrayAdapter<T> adapter = this;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (postRunnable != adapter.currentQuery) {
					return;
				}
				adapter.currentQuery = null;
				adapter.loadFailed = items == null;
				if (items != null) {
					preRunnable.run();
					for (T item : items) {
						if (!adapter.isDuplicateObject(item)) {
							adapter.add(item);
						}
					}
					adapter.nextStart = end + 1;
					adapter.endReached = items.size() < end - start + 1;
				}
				adapter.updateFooter();
				postRunnable.run();
			}
		});
	}

	/**
	 * The answer of refreshQuery(itemId): the item replaces the listed one with its id, null removes it.
	 */
	public void queryResult(final int itemId, @Nullable final T item) {
		final AbstractFeedArrayAdapter<T> adapter = this;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getObjectId(adapter.getItem(i)) == itemId) {
						adapter.remove(adapter.getItem(i));
						if (item != null) {
							adapter.insert(item, i);
						}
						return;
					}
				}
			}
		});
	}

	@NonNull
	@Override
	public View ollGetView(int position, View convertView, ViewGroup parent) {
		// showing the last item asks the next page (after the layout)
		if (position == this.getCount() - 1) {
			this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					AbstractFeedArrayAdapter<T> adapter = AbstractFeedArrayAdapter.this;
					if (adapter.currentQuery == null && !adapter.endReached && !adapter.loadFailed) {
						adapter.query(adapter.nextStart, adapter.nextStart + PAGE_SIZE - 1, false, null);
					}
				}
			});
		}
		return this.createView(position, this.getItem(position), parent, convertView);
	}

	/**
	 * @param drawableResId an image over the text, 0 for none
	 * @param buttonText the text of a button under it doing onButtonClick, null for no button
	 */
	public View createFooterView(Context context, int drawableResId, @Nullable String text, @Nullable String buttonText, @Nullable OLLAOnClickListener onButtonClick) {
		View footer = AndroidUtils.getLayoutInflaterFromContext(context).inflate(R.layout.component_list_footer, null);
		TextView textView = (TextView) footer.findViewById(R.id.component_list_footer_textview);
		textView.setText(text);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
		TextView button = (TextView) footer.findViewById(R.id.component_list_footer_button);
		button.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);
		button.setText(buttonText);
		button.setOnClickListener(onButtonClick);
		return footer;
	}

	/**
	 * @return a footer telling the list could not be loaded, with a button refreshing it
	 */
	public View createFooterViewForRefreshAction(Context context, String buttonText) {
		return this.createFooterView(context, 0, context.getString(R.string.could_not_load), buttonText, new OLLAOnClickListener(AnalyticsHandler.getPullDownToRefreshAppAction()) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				AbstractFeedArrayAdapter.this.refreshMostRecent();
			}
		});
	}

	private void updateFooter() {
		this.listViewContainer.setFooterView(this.currentQuery != null ? new ProgressBar(this.getContext())
				: this.loadFailed ? this.getLoadFailedStateFooterView() : this.getCount() == 0 ? this.getEmptyStateFooterView() : null);
	}

	private void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		}
		else {
			this.mainHandler.post(runnable);
		}
	}
}
