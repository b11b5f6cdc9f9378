/*
 * Builds the home page from the school's app configuration held in the model, and rebuilds it
 * whenever that configuration, the unread counters or the notification center change.
 * initComponents finds the views, wires the bell and the security button, registers the model
 * listener and draws once. refreshUIRun clears both containers and inflates every category with
 * its tiles, two to a row. Tiles that have a featured rank are also collected and shown, sorted by
 * that rank, in the featured strip. addTileView serves both strips; only the layout params differ.
 * The security button shows when a security link exists and the configuration has no featured
 * security tile.
 */
package com.dravizo.view.page.campusguide;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebImageView;
import com.dravizo.controller.service.AnalyticsManager;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.CampusLink;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusGuideCategory;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractRootPage;
import com.dravizo.view.page.inbox.NotificationCenterSubPage;
import com.dravizo.view.page.userprofile.settings.SettingsSubPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Root page, the app's home: the app configuration's personalized guide (featured tiles, then the
 * categories with their tiles), the security link, and the notification bell.
 */
public class CampusGuidePage extends AbstractRootPage {

	private View featuredTitle;
	private LinearLayout featuredContainer;
	private LinearLayout categoriesContainer;
	private View securityButton;
	private TextView unreadNotificationsCounter;

	public CampusGuidePage(MainView mainView) {
		// The empty params go to the root page constructor, which does not store them; BUILDER
		// likewise makes the page from the main view alone.
		super(mainView, new PageParams());
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_GUIDE;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.page_campus_guide;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.campus_guide;
	}

	@Override
	protected void initComponents(View root) {
		this.featuredTitle = root.findViewById(R.id.page_campus_guide_featured_title);
		this.featuredContainer = (LinearLayout) root.findViewById(R.id.page_campus_guide_featured_container);
		this.categoriesContainer = (LinearLayout) root.findViewById(R.id.page_campus_guide_categories_container);
		this.securityButton = root.findViewById(R.id.page_campus_guide_security_button);
		this.unreadNotificationsCounter = (TextView) root.findViewById(R.id.page_campus_guide_notification_bell_counter);
		root.findViewById(R.id.page_campus_guide_notification_bell).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				// The tap is completed for analytics first; the notification center opens only
				// when actionIsPromptForLoginIfNecessary returns false.
				callback.onUIActionCompleted();
				if (!CampusGuidePage.this.controller.actionIsPromptForLoginIfNecessary()) {
					CampusGuidePage.this.openPage(new NotificationCenterSubPage(CampusGuidePage.this.mainView));
				}
			}
		});

		this.securityButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				AppConfiguration appConfiguration = CampusGuidePage.this.controller.getModel().getSchoolInfo().getAppConfiguration();
				// The configuration or its link may be missing; then the tap does nothing beyond
				// the analytics.
				CampusLink securityLink = appConfiguration == null ? null : appConfiguration.getSecurityServiceLink();
				if (securityLink != null) {
					CampusGuidePage.this.controller.actionOpenCampusLink(securityLink);
				}
			}
		});

		// Each of these three model events redraws the whole page through refreshUI, keeping the
		// counter, tiles and security button in step with the model.
		this.addModelListener(new OLLModelAdapter() {

			@Override
			public void appConfigurationChanged() {
				CampusGuidePage.this.refreshUI();
			}

			@Override
			public void unreadCountersChanged() {
				CampusGuidePage.this.refreshUI();
			}

			@Override
			public void notificationCenterContentChanged() {
				CampusGuidePage.this.refreshUI();
			}
		});
		// This draws once from the model's current state; the listener covers changes after this
		// point.
		this.refreshUI();
	}

	@Override
	protected void actionSettingsButton(OLLAUIActionListenerCallback actionCompletedCallback) {
		actionCompletedCallback.onUIActionCompleted();
		// On this root page the settings button opens the settings as a sub page.
		this.openPage(new SettingsSubPage(this.mainView));
	}

	@Override
	protected void refreshUIRun() {
		// The bell counter shows the model's count of unread notifications.
		AndroidUtils.updateTextViewWithNumber(this.controller.getMainActivity(), this.unreadNotificationsCounter,
				this.controller.getModel().getUnreadContentCounter().getCurrentCounterUnreadNotifications());
		// Both containers are emptied first because every refresh inflates all tiles again;
		// without this, each model event would append another copy of the guide.
		this.featuredContainer.removeAllViews();
		this.categoriesContainer.removeAllViews();
		AppConfiguration appConfiguration = this.controller.getModel().getSchoolInfo().getAppConfiguration();
		List<CampusGuideTile> featuredTiles = new ArrayList<CampusGuideTile>();
		LayoutInflater inflater = this.controller.getMainActivity().getLayoutInflater();
		// the categories come sorted by rank, and their tiles too
		for (CampusGuideCategory category : appConfiguration == null ? new ArrayList<CampusGuideCategory>() : appConfiguration.personalized_guide) {
			View categoryView = inflater.inflate(R.layout.component_campus_guide_category, this.categoriesContainer, false);
			((TextView) categoryView.findViewById(R.id.component_campus_guide_category_title)).setText(category.name);
			LinearLayout tilesContainer = (LinearLayout) categoryView.findViewById(R.id.component_campus_guide_category_tiles);
			LinearLayout row = null;
			for (int i = 0; i < category.tiles.size(); i++) {
				CampusGuideTile tile = category.tiles.get(i);
				// A featured_rank of -1 marks a tile that is not featured. Any other rank also
				// puts the tile in the featured strip, besides its place in its category.
				if (tile.featured_rank != -1) {
					featuredTiles.add(tile);
				}
				// two tiles a row
				if (i % 2 == 0) {
					row = new LinearLayout(this.controller.getMainActivity());
					tilesContainer.addView(row);
				}
				// A width of zero with weight 1 makes the tiles of a row split its width equally.
				this.addTileView(tile, row, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			// With an odd count the last row holds one tile, so an empty view of the same weight
			// fills the other half and keeps that tile at half width; for 5 tiles, the third row
			// gets the filler. row is set here because an odd count means the loop ran at least
			// once.
			if (category.tiles.size() % 2 == 1) {
				row.addView(new View(this.controller.getMainActivity()), new LinearLayout.LayoutParams(0, 0, 1));
			}
			this.categoriesContainer.addView(categoryView);
		}
		// Featured tiles were gathered in category order; BY_FEATURED_RANK_COMPARATOR sets their
		// order in the strip.
		Collections.sort(featuredTiles, CampusGuideTile.BY_FEATURED_RANK_COMPARATOR);
		// Each featured tile gets a fixed width of 140 dp, converted to pixels, instead of sharing
		// the strip's width by weight.
		int featuredTileWidth = (int) AndroidUtils.dipToPixels(this.controller.getMainActivity(), 140);
		for (CampusGuideTile tile : featuredTiles) {
			this.addTileView(tile, this.featuredContainer, new LinearLayout.LayoutParams(featuredTileWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		this.featuredTitle.setVisibility(featuredTiles.isEmpty() ? View.GONE : View.VISIBLE);
		this.securityButton.setVisibility(appConfiguration != null && appConfiguration.getSecurityServiceLink() != null && !appConfiguration.hasFeaturedSecurityTile()
				? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds a tile in its colour, opening its campus link on click.
	 */
	private void addTileView(final CampusGuideTile tile, LinearLayout parent, LinearLayout.LayoutParams layoutParams) {
		// The tile is inflated against parent for its layout params but not attached, because
		// addView attaches it just below with the caller's params.
		View tileView = this.controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_campus_guide_tile, parent, false);
		int margin = (int) AndroidUtils.dipToPixels(this.controller.getMainActivity(), 4);
		// A 4 dp margin on every side, set on the caller's params, spaces the tiles both in
		// category rows and in the featured strip.
		layoutParams.setMargins(margin, margin, margin, margin);
		parent.addView(tileView, layoutParams);
		// The tile's colour string is parsed, with the app's accent colour as the fallback value
		// given to parseColor.
		tileView.setBackgroundColor(AndroidUtils.parseColor(tile.color, AndroidUtils.getColor(this.controller.getMainActivity(), R.color.oll_accent)));
		((TextView) tileView.findViewById(R.id.component_campus_guide_tile_name)).setText(tile.name);
		((WebImageView) tileView.findViewById(R.id.component_campus_guide_tile_image)).setBitmapUrl(tile.img_url);
		tileView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.TILE_CLICK) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				// recorded first, with this page's context
				callback.onUIActionCompleted(null, new AnalyticsManager.EventPropertiesBuilder()
						.set(AnalyticsManager.EventProperties.OBJECT_NAME.friendlyName, tile.getTileTypeString()).build());
				// Only a tile whose extra info yields a single campus link opens something;
				// otherwise the click is only recorded.
				CampusLink campusLink = tile.getSingleCampusLinkFromExtraInfo();
				if (campusLink != null) {
					CampusGuidePage.this.controller.actionOpenCampusLink(campusLink);
				}
			}
		});
	}

	/**
	 * Page Params
	 */
	private static class PageParams extends PageFactory.AbstractPageParams<CampusGuidePage> {
		/**
		 * Used when the page is built directly, as in the constructor.
		 */
		public PageParams() {}
		/**
		 * Used by BUILDER.buildPageParams when params come as JSON.
		 */
		public PageParams(JSONObject jsonParameters) { super(jsonParameters); }
	}

	/**
	 * Lets PageFactory build this page and its params; buildPage ignores the params it receives.
	 */
	public static final PageFactory.AbstractPageBuilder<CampusGuidePage> BUILDER = new PageFactory.AbstractPageBuilder<CampusGuidePage>() {

		@Override
		public CampusGuidePage buildPage(MainView mainView, PageFactory.AbstractPageParams<CampusGuidePage> pageParams) {
			return new CampusGuidePage(mainView);
		}

		@Override
		public PageFactory.AbstractPageParams<CampusGuidePage> buildPageParams(JSONObject jsonParameters) {
			return new PageParams(jsonParameters);
		}
	};
}
