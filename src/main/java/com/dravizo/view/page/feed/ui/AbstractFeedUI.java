/*
 * Generic feed screen for a thread type T and comment type C. Subclasses supply the server
 * queries, the thread id and the row binding. The paged threads adapter calls refreshQuery for
 * each range, which forwards to queryThreads with the current search text. Every edit of the
 * search field restarts the list from the most recent threads. The first successful page opens the
 * page's notified post. A tapped or notified thread goes through openComments, which fills a
 * header row, clears the old comments and loads new ones. A late answer is dropped by comparing
 * against commentsThreadId. Back is consumed by the comments before the search.
 */
package com.dravizo.view.page.feed.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.AbstractFeedArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.FeedPostComment;
import com.dravizo.studentlifemobileapi.resource.FeedPostThread;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.page.feed.IFeedPage;

import java.util.ArrayList;

/**
 * A feed in a page's layout (the views of component_feed_threads): its threads, newest first, in a paged list with
 * pull to refresh, a search field opened by its button, and a tapped thread with its comments over the list. The
 * page's notified post opens with its comments on the first load. Back closes the comments, then the search.
 */
public abstract class AbstractFeedUI<T extends AbstractResource & FeedPostThread, C extends AbstractResource & FeedPostComment> {

	protected final OLLController controller;
	private final IFeedPage feedPage;
	private final AbstractFeedArrayAdapter<T> threadsAdapter;
	private final OLLArrayAdapter<C> commentsAdapter;
	private final View openSearchButton;
	private final View searchBar;
	private final EditText searchEditText;
	private final ListView commentsListView;
	/**
	 * Header row of commentsListView that shows the opened thread itself.
	 */
	private final PostRow commentsThreadRow;
	/**
	 * Hook run after the search bar is shown.
	 */
	@Nullable private Runnable searchOpenRunnable;
	/**
	 * Hook run after the search bar is hidden.
	 */
	@Nullable private Runnable searchCloseRunnable;
	/**
	 * Set from a request callback and read again on later answers, hence volatile. It starts
	 * false, so the notified post opens at most once per instance.
	 */
	private volatile boolean notifiedPostOpened = false;
	/**
	 * Id of the thread whose comments are showing. It is written and compared only inside
	 * runOnUiThread blocks.
	 */
	private int commentsThreadId;

	AbstractFeedUI(OLLController controller, IFeedPage feedPage, View root) {
		this.controller = controller;
		this.feedPage = feedPage;
		PullToRefreshListViewContainer threadsListView = (PullToRefreshListViewContainer) root.findViewById(R.id.page_feed_tab_threads_list);
		this.openSearchButton = root.findViewById(R.id.component_feed_threads_open_search_button);
		this.searchBar = root.findViewById(R.id.component_feed_threads_search_bar);
		this.searchEditText = (EditText) root.findViewById(R.id.component_feed_threads_search_edittext);
		this.commentsListView = (ListView) root.findViewById(R.id.component_feed_threads_comments_listview);

		this.threadsAdapter = new AbstractFeedArrayAdapter<T>(controller.getMainActivity(), threadsListView) {
			@Override
			protected View createView(int position, T item, ViewGroup parent, View convertView) {
				// PostRow.get reuses the row held in a recycled view's tag, or inflates a new one.
				return AbstractFeedUI.this.setPostRowContent(PostRow.get(convertView, parent), item).rootView;
			}

			@Override
			protected int getObjectId(T item) {
				return AbstractFeedUI.this.getThreadId(item);
			}

			@Override
			protected void refreshQuery(final int start, final int end, final Runnable preRunnable, final Runnable postRunnable) {
				AbstractFeedUI.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// the search shows only where there is a feed
						AbstractFeedUI.this.openSearchButton.setVisibility(AbstractFeedUI.this.hasThreads()
								&& AbstractFeedUI.this.searchBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
					}
				});
				// A feed without threads answers an empty list locally, so no request is made.
				if (!AbstractFeedUI.this.hasThreads()) {
					this.queryResult(start, end, preRunnable, postRunnable, new ArrayList<T>());
					return;
				}
				// The search text is read at query time, so every page, including later ones, uses
				// the field's current filter.
				AbstractFeedUI.this.queryThreads(start, end, AbstractFeedUI.this.getSearchText(), new GetRequestCallBack<ResourcesListResource<T>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<T> result) {
						// queryResult also receives a null (failed) answer. Only a non-null answer
						// may open the notified post.
						queryResult(start, end, preRunnable, postRunnable, result);
						if (result != null) {
							AbstractFeedUI.this.openNotifiedPostOnce();
						}
					}
				});
			}

			@Override
			protected View getEmptyStateFooterView() {
				// A null footer means no empty-state row, which is what a feed without threads
				// shows.
				return AbstractFeedUI.this.hasThreads() ? this.createFooterView(this.getContext(), 0, this.getContext().getString(R.string.no_posts_yet), null, null) : null;
			}
		};
		threadsListView.setAdapter(this.threadsAdapter);
		threadsListView.getListView().setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				// the list's adapter counts the page's header rows
				T thread = (T) parent.getAdapter().getItem(position);
				// A row with no thread item gives null and is ignored, so no comments open and no
				// analytics is sent.
				if (thread != null) {
					AbstractFeedUI.this.openComments(thread);
					callback.onUIActionCompleted(AbstractFeedUI.this.getThreadId(thread));
				}
			}
		});
		threadsListView.getListView().addOnScrollListenerHidingSoftKeyboard(this.searchEditText);

		// the thread is the first row of the list of its comments
		this.commentsThreadRow = PostRow.get(null, this.commentsListView);
		this.commentsThreadRow.rootView.setBackgroundResource(R.color.oll_title_row_background);
		// Added as a non-selectable header before setAdapter, which older Android versions require
		// for header views.
		this.commentsListView.addHeaderView(this.commentsThreadRow.rootView, null, false);
		// The resource id is 0 because rows come from PostRow.
		this.commentsAdapter = new OLLArrayAdapter<C>(controller.getMainActivity(), 0) {
			@NonNull
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				return AbstractFeedUI.this.setPostRowContent(PostRow.get(convertView, parent), this.getItem(position)).rootView;
			}
		};
		this.commentsListView.setAdapter(this.commentsAdapter);

		this.openSearchButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SEARCH_TEXT_BOX_FOCUS) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				AbstractFeedUI.this.setSearchOpen(true);
			}
		});
		root.findViewById(R.id.component_feed_threads_close_search_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SEARCH_TEXT_BOX_CLEAR) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				AbstractFeedUI.this.setSearchOpen(false);
			}
		});
		this.searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit asks from the most recent threads again, so clearing the field lists
				// all the threads.
				AbstractFeedUI.this.threadsAdapter.refreshMostRecent();
			}
		});
	}

	/**
	 * Asks the threads start..end (1-based), newest first, whose message contains the search text (any when null).
	 */
	protected abstract void queryThreads(int start, int end, @Nullable String searchText, GetRequestCallBack<ResourcesListResource<T>> callback);

	/**
	 * Asks one thread by id. It is used only for the notified post.
	 */
	protected abstract void queryThread(int threadId, GetRequestCallBack<T> callback);

	/**
	 * Asks all the comments of the thread in one request.
	 */
	protected abstract void queryComments(T thread, GetRequestCallBack<ResourcesListResource<C>> callback);

	/**
	 * Also serves as the adapter's object id and as the stale-answer key in openComments.
	 */
	protected abstract int getThreadId(T thread);

	/**
	 * Shows the thread or comment in the row (PostRow.set).
	 */
	protected abstract PostRow setPostRowContent(PostRow row, AbstractResource post);

	/**
	 * @return false when the feed has no threads to ask
	 */
	protected boolean hasThreads() {
		// SocialGroupFeedUI returns false while it has no group, which empties the list and hides
		// the search.
		return true;
	}

	public void refreshUI() {
		this.threadsAdapter.refreshMostRecent();
	}

	/**
	 * @param onComplete run once the threads are shown (or could not be loaded)
	 */
	public void refreshUI(Runnable onComplete) {
		this.threadsAdapter.refreshMostRecent(onComplete);
	}

	/**
	 * Run after the search bar is shown, not before.
	 */
	public void setSearchOpenRunnable(Runnable searchOpenRunnable) {
		this.searchOpenRunnable = searchOpenRunnable;
	}

	public void setSearchCloseRunnable(Runnable searchCloseRunnable) {
		this.searchCloseRunnable = searchCloseRunnable;
	}

	/**
	 * Converts the dip value to pixels. The button's layout params must be MarginLayoutParams, and
	 * setting them again applies the new margin.
	 */
	public void setOpenSearchButtonRightMarginDip(int rightMarginDip) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.openSearchButton.getLayoutParams();
		lp.rightMargin = (int) AndroidUtils.dipToPixels(this.controller.getMainActivity(), rightMarginDip);
		this.openSearchButton.setLayoutParams(lp);
	}

	/**
	 * @return true when back closed the comments or the search
	 */
	public boolean interceptBackButtonAction() {
		// The comments are checked first, so back with both open closes only the comments and
		// leaves the search open.
		if (this.commentsListView.getVisibility() == View.VISIBLE) {
			this.commentsListView.setVisibility(View.GONE);
			return true;
		}
		if (this.searchBar.getVisibility() == View.VISIBLE) {
			this.setSearchOpen(false);
			return true;
		}
		return false;
	}

	@Nullable
	private String getSearchText() {
		// Trimmed, so a field of spaces gives null, meaning no filter.
		String text = this.searchEditText.getText().toString().trim();
		return text.isEmpty() ? null : text;
	}

	/**
	 * Closing the search empties its field, which lists all the threads again.
	 */
	private void setSearchOpen(boolean open) {
		// The bar and the open button always take opposite visibilities.
		this.searchBar.setVisibility(open ? View.VISIBLE : View.GONE);
		this.openSearchButton.setVisibility(open ? View.GONE : View.VISIBLE);
		if (open) {
			this.searchEditText.requestFocus();
		}
		else if (this.searchEditText.length() > 0) {
			// Emptying the field fires afterTextChanged and so refreshes the list. The check skips
			// that extra refresh when the field is already empty.
			this.searchEditText.setText("");
		}
		// The hook runs after the views have changed.
		Runnable runnable = open ? this.searchOpenRunnable : this.searchCloseRunnable;
		if (runnable != null) {
			runnable.run();
		}
	}

	private void openNotifiedPostOnce() {
		Integer notifiedPostId = this.feedPage.getNotifiedPostId();
		// The flag is set before the request, so a failed or null answer is not asked again.
		if (notifiedPostId != null && !this.notifiedPostOpened) {
			this.notifiedPostOpened = true;
			this.queryThread(notifiedPostId, new GetRequestCallBack<T>() {
				@Override
				protected void requestResult(@Nullable T thread) {
					if (thread != null) {
						AbstractFeedUI.this.openComments(thread);
					}
				}
			});
		}
	}

	/**
	 * Shows the thread over the list with its comments, asked from the server.
	 */
	private void openComments(final T thread) {
		// The alias lets the nested callbacks reach this instance's members.
		final AbstractFeedUI<T, C> ui = this;
		this.controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final int threadId = ui.getThreadId(thread);
				// Recorded before the request. If thread 5 is opened and then thread 8 before 5's
				// comments arrive, the answer for 5 finds 8 here and is dropped.
				ui.commentsThreadId = threadId;
				ui.setPostRowContent(ui.commentsThreadRow, thread);
				// The previous thread's comments are cleared before the list shows.
				ui.commentsAdapter.clear();
				ui.commentsListView.setVisibility(View.VISIBLE);
				ui.queryComments(thread, new GetRequestCallBack<ResourcesListResource<C>>() {
					@Override
					protected void requestResult(@Nullable final ResourcesListResource<C> comments) {
						ui.controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// an answer for a thread no longer shown is dropped
								if (comments != null && ui.commentsThreadId == threadId) {
									ui.commentsAdapter.addAll(comments.resourcesList);
								}
							}
						});
					}
				});
			}
		});
	}


	/**
	 * A row of component_feed_post_row: author, text, and time (with the comment count of a thread).
	 */
	protected static final class PostRow {

		/**
		 * Carries this PostRow as its tag.
		 */
		final View rootView;

		private PostRow(View rootView) {
			this.rootView = rootView;
			// The tag is what lets get reuse a recycled view. Any convertView given to get must
			// therefore come from this class.
			rootView.setTag(this);
		}

		static PostRow get(@Nullable View convertView, ViewGroup parent) {
			// A recycled view without a PostRow tag yields null here.
			return convertView != null ? (PostRow) convertView.getTag()
					: new PostRow(AndroidUtils.getLayoutInflaterFromContext(parent.getContext()).inflate(R.layout.component_feed_post_row, parent, false));
		}

		/**
		 * @param addedTime epoch seconds
		 * @param commentCount -1 for a comment
		 */
		PostRow set(String name, String text, long addedTime, int commentCount) {
			((TextView) this.rootView.findViewById(R.id.component_feed_post_row_name)).setText(name);
			((TextView) this.rootView.findViewById(R.id.component_feed_post_row_text)).setText(text);
			// Seconds are multiplied by 1000 to get the milliseconds DateUtils expects, so 60
			// becomes 60000.
			String time = DateUtils.formatDateTime(this.rootView.getContext(), addedTime * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
			((TextView) this.rootView.findViewById(R.id.component_feed_post_row_info)).setText(commentCount < 0 ? time
					: time + " · " + this.rootView.getResources().getQuantityString(R.plurals.x_comments, commentCount, commentCount));
			// Returned so callers can take rootView in the same expression.
			return this;
		}
	}
}
