/*
 * Shows a store's page as a list: the header carries the store's logo, its name and a swappable
 * block, and the store group's feed sits below it. Each refresh fetches the store. When the store
 * has a group (group_id above zero) and a user is logged in, the refresh also fetches that group,
 * and the results are wrapped in a StoreSubPageModel that is applied on the UI thread. The applied
 * model picks one of three header layouts, sets the feed's group id and decides whether pull to
 * refresh is allowed. A model listener re-runs the refresh when the user's membership in the group
 * changes. An embedded StoreInfoSubPage lives only while the info layout is shown.
 */
package com.dravizo.view.page.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OLLFoldedTextView;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebImageView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Callback;
import com.dravizo.utils.CallbackNN;
import com.dravizo.utils.Utils;
import com.dravizo.utils.tuple.Tuple2;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.campusdirectory.SocialGroupsMembersListSubPage;
import com.dravizo.view.page.feed.IFeedPage;
import com.dravizo.view.page.feed.SocialGroupSettingsSubPage;
import com.dravizo.view.page.feed.ui.SocialGroupFeedUI;

public class StoreHomeSubPage extends AbstractSubPage implements IFeedPage {

	private final int storeId;
	/**
	 * Post id passed in by the three-argument constructor and returned by getNotifiedPostId; null
	 * when the page was opened without one.
	 */
	private final @Nullable Integer notifiedPostId;
	
	/**
	 * Social group id of the store associated with this page
	 */
	private @Nullable Integer socialGroupId;
	
	/**
	 * List that holds the header view added in initComponents; its pull motion starts disabled,
	 * and refreshUIRun turns it on only for group members.
	 */
	private PullToRefreshListViewContainer pullToRefreshListView;

	private SocialGroupFeedUI socialGroupFeedUI;

	private WebImageView headerImageView;
	private TextView headerTitleTextView;
	/**
	 * Hidden together with headerMainContainer while the feed search is open.
	 */
	private View headerTopContainer;
	/**
	 * Container whose children are replaced on each header refresh by one of the three header
	 * layouts.
	 */
	private LinearLayout headerMainContainer;
	
	/**
	 * Embedded info page built on headerMainContainer while the info layout is in use, null
	 * otherwise; it is killed before the container is refilled and in kill.
	 */
	private @Nullable StoreInfoSubPage currentStoreInfoSubPage = null;

	/**
	 * Constructor
	 * 
	 * @param _mainView
	 * @param _storeId
	 */
	public StoreHomeSubPage(@NonNull MainView _mainView, int _storeId) {
		// Delegates with no notified post.
		this(_mainView, _storeId, null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param _mainView
	 * @param _storeId
	 * @param _notifiedPostId
	 */
	public StoreHomeSubPage(@NonNull MainView _mainView, int _storeId, @Nullable Integer _notifiedPostId) {
		super(_mainView);
		this.storeId = _storeId;
		this.notifiedPostId = _notifiedPostId;
	}
	
	@Override
	public @NonNull OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.STORE_HOME;
	}
	
	@Override
	protected int getTitleStringResId() {
		// Placeholder title until refreshUIRun sets one from the store's category.
		return R.string.loading;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store;
	}

	@Override
	protected void initComponents(View _view) {
		this.pullToRefreshListView = _view.findViewById(R.id.page_feed_tab_threads_list);
		
		// The header is inflated without a parent and then added as a list header view, so it
		// scrolls together with the feed rows.
		View headerView = AndroidUtils.getLayoutInflaterFromContext(this.controller.getMainActivity()).inflate(R.layout.subpage_store__header, null);
		this.headerImageView = headerView.findViewById(R.id.subpage_store_header_imageview);
		this.headerTitleTextView = headerView.findViewById(R.id.subpage_store_header_title_textview);
		this.headerTopContainer = headerView.findViewById(R.id.subpage_store_header_top_container);
		this.headerMainContainer = headerView.findViewById(R.id.subpage_store_header_main_container);
		this.pullToRefreshListView.getListView().addHeaderView(headerView);

		//don't allow pull to refresh
		this.pullToRefreshListView.setPullToRefreshMotionEnabled(false);

		//initialize Threads UI controller
		this.socialGroupFeedUI = new SocialGroupFeedUI(this.controller, this.mainView, this, this.view);

		//set open search button right margin to 0
		this.socialGroupFeedUI.setOpenSearchButtonRightMarginDip(0);

		//set search runnable
		this.socialGroupFeedUI.setSearchOpenRunnable(new Runnable() {
			@Override
			public void run() {
				// While the feed search is open the store header is hidden, so the results take
				// the whole list; the close runnable makes both containers visible again.
				headerTopContainer.setVisibility(View.GONE);
				headerMainContainer.setVisibility(View.GONE);
			}
		});
		this.socialGroupFeedUI.setSearchCloseRunnable(new Runnable() {
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.VISIBLE);
				headerMainContainer.setVisibility(View.VISIBLE);
			}
		});
		
		// Refreshes the page when the social groups list changes and the user's membership in this
		// store's group differs from the last value seen.
		this.addModelListener(new OLLModelAdapter() {
			
			// Last membership value seen; null until the first check made after the group id is
			// known.
			private Boolean lastIsMemberValue = null;
			
			@Override
			public void socialGroupsListChanged() {
				// socialGroupId stays null until the first refreshUIRun, so changes reported
				// before the store has loaded are ignored.
				if (StoreHomeSubPage.this.socialGroupId != null) {
					// Membership is read from the unread-content counter's groups rather than from
					// a new group request.
					boolean currentSessionUserIsMember = StoreHomeSubPage.this.controller.getModel().getUnreadContentCounter().hasSocialGroupWithId(StoreHomeSubPage.this.socialGroupId);
					//only calls refreshUI if the is member information changed for the current group
					if (!Utils.isObjectsEqual(currentSessionUserIsMember, this.lastIsMemberValue)) {
						// Recorded before refreshUI, so a later notification carrying the same
						// value is skipped.
						this.lastIsMemberValue = currentSessionUserIsMember;
						StoreHomeSubPage.this.refreshUI();
					}
				}
			}
		});
		
		// Initial load of the store data.
		this.refreshUI();
	}

	@Override
	public synchronized void kill() {
		// The embedded info page is killed too, so its map view is released along with this page.
		super.kill();
		if (this.currentStoreInfoSubPage != null) {
			this.currentStoreInfoSubPage.kill();
		}
	}

	@Override
	public boolean interceptBackButtonAction() {
		// Back presses go to the feed UI first, and its answer decides whether the press is
		// consumed.
		return this.socialGroupFeedUI.interceptBackButtonAction();
	}
	
	/**
	 * Accessor
	 */
	@Override
	public @Nullable Integer getNotifiedPostId() {
		return this.notifiedPostId;
	}
	
	/**
	 * method that performs the get store call back stuff
	 * 
	 * @param _callback
	 */
	protected void performGetStore(final @NonNull CallbackNN<Tuple2<Store, Integer>> _callback) {
		
		//retrieves the store informations
		this.controller.getWebserviceAPISubController().getStore(this.storeId, new GetRequestCallBack<Store>() {
			@Override
			protected void requestResult(@Nullable Store _store, int _errorCode, String _errorMessage) {
				// Store and error code travel together; the store is null when the request failed,
				// and refreshUIImpl then closes the page with the code.
				_callback.result(new Tuple2<Store, Integer>(_store, _errorCode));
			}
		});
	}

	/**
	 * Refreshes these whole sub page UI
	 */
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		
		// Wait view is shown while the store and its group are fetched.
		this.setWaitViewVisible(true);
		
		this.performGetStore(new CallbackNN<Tuple2<Store, Integer>>() {
			@Override
			public void result(@NonNull Tuple2<Store, Integer> _result) {
				final @Nullable Store store = _result.get1();
				
				if (store == null) {
					// Without a store nothing can be shown, so the page closes with the request's
					// error code.
					StoreHomeSubPage.this.closeSubPageWithHttpErrorCode(_result.get2());
				}else {
					//retrieve the social group
					if (store.group_id > 0 && StoreHomeSubPage.this.controller.getSessionManager().getCurrentUser() != null) {
						//retrieves the social group info
						StoreHomeSubPage.this.controller.getWebserviceAPISubController().getSocialGroup(store.group_id, new GetRequestCallBack<SocialGroup>() {
							@Override
							protected void requestResult(@Nullable SocialGroup _socialGroup, int errorCode, String _errorMessage) {
								// When the store has a group but the group request fails, the page
								// closes rather than showing the store without its group.
								if (_socialGroup == null) {
									StoreHomeSubPage.this.closeSubPageWithHttpErrorCode(errorCode);
								}else {
									StoreHomeSubPage.this.performRefreshUI(
											new StoreSubPageModel(store, store.group_id, _socialGroup),
											_refreshEndRunnable);
								}
							}
						});
					} else {
						// No group, or no logged-in user: the model gets no SocialGroup, so
						// isGroupMember and hasMembers are false while hasSocialGroup still
						// follows the id. Example: group_id 12 with no user gives the not-joined
						// header with a visible join button.
						StoreHomeSubPage.this.performRefreshUI(
								new StoreSubPageModel(store, store.group_id, null),
								_refreshEndRunnable);
					}
				}
			}
		});
	}
	
	/**
	 * Calls {@link #refreshUIRun(StoreSubPageModel)} on the UI Thread
	 * 
	 * @param _storeSubPageModel
	 * @param _refreshEndRunnable
	 */
	private void performRefreshUI(final @NonNull StoreSubPageModel _storeSubPageModel, final Runnable _refreshEndRunnable) {
		// View updates are posted to the UI thread, which refreshUIRun requires; the end runnable
		// runs before them.
		this.controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// perform refresh UI
				_refreshEndRunnable.run();
				StoreHomeSubPage.this.refreshUIRun(_storeSubPageModel);
			}
		});
	}
	
	/**
	 * Must be run on UI Thread
	 * @param storeSubPageModel 
	 * 
	 */
	private void refreshUIRun(final @NonNull StoreSubPageModel storeSubPageModel) {

		Store store = storeSubPageModel.getStore();
		// From here on the model listener checks membership against this group id.
		this.socialGroupId = store.group_id;
		
		// Title follows the category: service, club, team or store details.
		this.setTitleComponentText(storeSubPageModel.getTitleComponentTextResId());
		
		this.refreshUIHeaderRun(storeSubPageModel);
		
		
		// A store counts as social only with a positive group id; otherwise the feed gets a null
		// group id.
		boolean isSocial = store.group_id > 0;
		boolean inGroup = storeSubPageModel.isGroupMember();
		
		if (isSocial) {
			this.socialGroupFeedUI.setSocialGroupId(this.socialGroupId);
		}else {
			this.socialGroupFeedUI.setSocialGroupId(null);
		}
		
		//only allow pull to refresh for members of the store's group
		this.pullToRefreshListView.setPullToRefreshMotionEnabled(isSocial && inGroup);
	}
	
	/**
	 * Refreshes the header
	 */
	private void refreshUIHeaderRun(StoreSubPageModel storeSubPageModel) {
		
		//set the image
		this.headerImageView.setBitmapUrl(storeSubPageModel.getHeaderImageURL());
		
		Store store = storeSubPageModel.getStore();
		
		//determines if the store is a club
		boolean isClub = store.category_id == 0;
		
		//set the name
		this.headerTitleTextView.setText(store.name);
		
		// Captured for the click listeners below, which run after this refresh has returned.
		int groupId = store.group_id;

		// True only because the store has a positive group id; membership additionally needs the
		// fetched SocialGroup.
		boolean groupServiceIsEnabled = storeSubPageModel.hasSocialGroup();
		boolean isGroupMember = storeSubPageModel.isGroupMember(); 
		
		
		//determine layout resource id to show
		final int resToUse;
		// Checked in order: the joined header for members; the full info content when the store
		// has no items and no group; otherwise the not-joined header. Example: 0 items and
		// group_id 0 gives the info content, while 3 items and group_id 0 gives the not-joined
		// header with the join button hidden.
		if (groupServiceIsEnabled && isGroupMember) {
			resToUse = R.layout.subpage_store__header__joined;
		}else if (store.total_item_count <= 0 && !groupServiceIsEnabled) {
			//show expanded campus directory information
			resToUse = R.layout.subpage_store_info__content;
		} else {
			resToUse = R.layout.subpage_store__header__not_joined;
		}
		
		//show proper header
		LayoutInflater layoutInflater = AndroidUtils.getLayoutInflaterFromContext(this.controller.getMainActivity());
		// Old header views are removed first, so repeated refreshes don't stack headers.
		this.headerMainContainer.removeAllViews();
		layoutInflater.inflate(resToUse, this.headerMainContainer, true);
		// The previous embedded info page lost its views above, so it is killed, whichever
		// header comes now.
		if (this.currentStoreInfoSubPage != null) {
			this.currentStoreInfoSubPage.kill();
			this.currentStoreInfoSubPage = null;
		}
		
		//inflated expanded campus directory information
		if (resToUse == R.layout.subpage_store_info__content) {
			// Every refresh that uses the info layout builds a new embedded page on fresh views.
			this.currentStoreInfoSubPage = new StoreInfoSubPage(this.mainView, storeSubPageModel);
			// initComponents is called directly on the container instead of opening the page, so
			// the info views appear inside the header.
			this.currentStoreInfoSubPage.initComponents(this.headerMainContainer);
		}else {
			//initialize stuff
			
			//join button
			final TextView joinButton = this.headerMainContainer.findViewById(R.id.subpage_store_header_join_button);
			
			// Any of these lookups can return null, because the joined and not-joined layouts need
			// not hold the same views; each block below checks its view first.
			final OLLFoldedTextView foldedTextView = this.headerMainContainer.findViewById(R.id.subpage_store_header_folded_description);
			
			
			final View itemsContainer = this.headerMainContainer.findViewById(R.id.subpage_store_header_button_items_container);
			final TextView itemsTextView = this.headerMainContainer.findViewById(R.id.subpage_store_header_button_items_textview);
			
			View membersButton = this.headerMainContainer.findViewById(R.id.subpage_store_header_button_members);
			View settingsButton = this.headerMainContainer.findViewById(R.id.subpage_store_header_button_settings);
			View infoButton = this.headerMainContainer.findViewById(R.id.subpage_store_header_button_info);
			
			//set join button click listener
			if (joinButton != null) {
				// Clubs are category 0; other stores keep the layout's own join text.
				if (isClub) {
					//set join club text
					joinButton.setText(R.string.join_club);
				}
				//join button is visible if there is a group and the user is not a member
				joinButton.setVisibility(groupServiceIsEnabled && !isGroupMember ? View.VISIBLE : View.GONE);
				// A guest is only prompted to log in. Otherwise the button stays disabled until
				// the membership request answers, and then the page refreshes, whatever the
				// outcome, to pick up the new header.
				joinButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.JOIN_GROUP) {
					@Override
					public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
						//check if user is a guest
						boolean isGuest = StoreHomeSubPage.this.controller.actionIsPromptForLoginIfNecessary();
						if (!isGuest) {
							joinButton.setEnabled(false);
							StoreHomeSubPage.this.controller.getWebserviceAPISubController().actionSetSocialGroupMembership(groupId, true, new Callback<Boolean>() {
								@Override
								public void result(@Nullable Boolean _successful) {
									joinButton.setEnabled(true);
									StoreHomeSubPage.this.refreshUI();
								}
							});
							_callback.onUIActionCompleted();
						}
					}
				});
			}
			
			//bind text
			if (foldedTextView != null) {
				//bind text view info
				foldedTextView.setShowMoreText(R.string.show_more, OLLAAppAction.FOLDABLE_TEXT_SEE_MORE);
				
				String text = store.description;
				// Hidden when the description is null or empty.
				foldedTextView.setVisibility(Utils.isStringNullOrEmpty(text) ? View.GONE : View.VISIBLE);
				foldedTextView.setText(text);
			}
			
			//bind items button
			if (itemsContainer != null) {
				//set text
				itemsTextView.setText(storeSubPageModel.getItemsButtonTextResId());
				
				//set visibility
				itemsContainer.setVisibility(store.total_item_count > 0 ? View.VISIBLE : View.GONE);
				
				//set action
				itemsContainer.setOnClickListener(new OLLAOnClickListener(storeSubPageModel.getItemsButtonAnalyticsAction()) {
					@Override
					public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
						storeSubPageModel.itemsButtonAction(StoreHomeSubPage.this.mainView);
						_callback.onUIActionCompleted();
					}
				});
			}
			
			if (membersButton != null) {
				// Needs a fetched group with at least one member.
				membersButton.setVisibility(storeSubPageModel.hasMembers() ? View.VISIBLE : View.GONE);
				
				membersButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SHOW_MEMBERS) {
					@Override
					public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
						StoreHomeSubPage.this.openPage(new SocialGroupsMembersListSubPage(StoreHomeSubPage.this.mainView, store, groupId));
					}
				});
			}
			
			if (settingsButton != null) {
				// Shown whenever the store has a group id, whether or not the user is a member.
				settingsButton.setVisibility(groupServiceIsEnabled ? View.VISIBLE : View.GONE);
				
				settingsButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.STORE_HOME_SETTINGS) {
					@Override
					public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
						StoreHomeSubPage.this.openPage(new SocialGroupSettingsSubPage(StoreHomeSubPage.this.mainView, groupId));
					}
				});
			}
			
			if (infoButton != null) {
				infoButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.STORE_HOME_INFO) {
					@Override
					public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
						// Opens a separate info page of its own; unlike the embedded one, it isn't
						// tracked in currentStoreInfoSubPage.
						StoreHomeSubPage.this.openPage(new StoreInfoSubPage(StoreHomeSubPage.this.mainView, storeSubPageModel));
					}
				});
			}
		}
	}
}
