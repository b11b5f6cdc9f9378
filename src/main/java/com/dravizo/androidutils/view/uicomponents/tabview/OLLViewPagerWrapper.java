/*
 * Collects the children inflated from XML as pages, then rebuilds itself as a row of equal-width
 * tabs above a FrameLayout that holds every page stacked. currentPage is the only selection state:
 * setCurrentPage changes it and tells the listener, and updatePages shows that page, hides the
 * others and colours the tabs. Pages and tabs are only built in onFinishInflate, so a wrapper
 * never inflated from XML has no pages, and setCurrentPage ignores every index.
 */
package com.dravizo.androidutils.view.uicomponents.tabview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages with a row of tabs above them, one page shown at a time. The pages are the children given
 * in XML; a page's tab shows its android:tag, or its number. Tapping a tab shows its page and
 * records the page-select action.
 */
public class OLLViewPagerWrapper extends LinearLayout {

	public interface OnPageChangeListener {

		void onPageSelected(int index);
	}

	/**
	 * Pages and tabs share indexes: tabs.get(i) shows and selects pages.get(i).
	 */
	private final List<View> pages = new ArrayList<View>();
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final LinearLayout tabsRow;
	private final FrameLayout pagesContainer;
	@Nullable private OnPageChangeListener onPageChangeListener;
	/**
	 * Starts at 0, so the first page is shown after inflation.
	 */
	private int currentPage = 0;
	private int selectedTabColor;
	private int normalTabColor;

	public OLLViewPagerWrapper(Context context) {
		this(context, null);
	}

	public OLLViewPagerWrapper(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		this.selectedTabColor = AndroidUtils.getColor(context, R.color.oll_accent);
		this.normalTabColor = AndroidUtils.getColor(context, R.color.oll_gray);
		this.tabsRow = new LinearLayout(context);
		this.pagesContainer = new FrameLayout(context);
	}

	/**
	 * Takes the XML children out as pages and puts the tab row and the page container in their place.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Copied before removeAllViews, which would otherwise drop them.
		for (int i = 0; i < this.getChildCount(); i++) {
			this.pages.add(this.getChildAt(i));
		}
		this.removeAllViews();
		this.addView(this.tabsRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 makes the pages fill the height below the tabs.
		this.addView(this.pagesContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		int padding = (int) AndroidUtils.dipToPixels(this.getContext(), 12);
		for (int i = 0; i < this.pages.size(); i++) {
			final int index = i;
			View page = this.pages.get(i);
			// Every page fills the same container; only visibility decides which one shows.
			this.pagesContainer.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView tab = new TextView(this.getContext());
			// For example, a third child with no text tag gets the tab "3".
			tab.setText(page.getTag() instanceof CharSequence ? (CharSequence) page.getTag() : String.valueOf(i + 1));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the tab already shown does nothing and records nothing; otherwise
					// the listener hears of the change before the action is recorded with the
					// index.
					if (index != OLLViewPagerWrapper.this.currentPage) {
						OLLViewPagerWrapper.this.setCurrentPage(index);
						AnalyticsHandler.onUIActionCompleted(v, null, AnalyticsHandler.getActionForPageSelect(), null, index, null);
					}
				}
			});
			// Width 0 with weight 1 makes all tabs share the row equally.
			this.tabsRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			this.tabs.add(tab);
		}
		// Applies page 0's visibility and tab colours before the first layout.
		this.updatePages();
	}

	/**
	 * @param listener told each time another page is shown; null for none
	 */
	public void setOnPageChangeListener(@Nullable OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setTabsColors(int selectedColor, int normalColor) {
		this.selectedTabColor = selectedColor;
		this.normalTabColor = normalColor;
		// Reapplied at once; before inflation the lists are empty, so the colours are only stored.
		this.updatePages();
	}

	public View getInflatedPageView(int index) {
		return this.pages.get(index);
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public void setCurrentPage(int index) {
		// Out-of-range and unchanged indexes are ignored, so the listener only hears real changes.
		if (index < 0 || index >= this.pages.size() || index == this.currentPage) {
			return;
		}
		this.currentPage = index;
		this.updatePages();
		if (this.onPageChangeListener != null) {
			this.onPageChangeListener.onPageSelected(index);
		}
	}

	private void updatePages() {
		for (int i = 0; i < this.pages.size(); i++) {
			// GONE rather than INVISIBLE, so hidden pages take no part in layout.
			this.pages.get(i).setVisibility(i == this.currentPage ? View.VISIBLE : View.GONE);
			this.tabs.get(i).setTextColor(i == this.currentPage ? this.selectedTabColor : this.normalTabColor);
		}
	}
}
