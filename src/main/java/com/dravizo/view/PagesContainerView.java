package com.dravizo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.AbstractRootPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open pages: a root page at the bottom and the sub pages opened over it. The top
 * page fills the container, or, when the container is at least getMinSubPaneWidth wide and the
 * root page's MultiPaneMode allows it, shows beside the root page. The views of its own layout (the
 * dev console container) stay above the pages.
 */
public class PagesContainerView extends FrameLayout {

	private static final long ANIMATION_MILLIS = 250;

	private final List<AbstractPage> pages = new ArrayList<AbstractPage>();
	private MainView mainView;
	private int minSubPaneWidth;
	private int layoutChildCount;

	public PagesContainerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.minSubPaneWidth = (int) AndroidUtils.dipToPixels(context, 720);
	}

	void init(@NonNull MainView mainView) {
		this.mainView = mainView;
		this.layoutChildCount = this.getChildCount();
	}

	public int getMinSubPaneWidth() {
		return this.minSubPaneWidth;
	}

	public void setMinSubPaneWidth(int minSubPaneWidth) {
		this.minSubPaneWidth = minSubPaneWidth;
		this.updatePagesLayout();
	}

	@Nullable
	public AbstractPage getTopPage() {
		return this.pages.isEmpty() ? null : this.pages.get(this.pages.size() - 1);
	}

	/**
	 * Opens the page on top; a root page replaces every open page.
	 */
	public void openPage(@NonNull AbstractPage page) {
		if (page instanceof AbstractRootPage) {
			while (!this.pages.isEmpty()) {
				this.removePage(this.pages.get(this.pages.size() - 1), false);
			}
		}
		this.pages.add(page);
		View frame = page.getFrameView(this);
		if (!this.pages.contains(page)) {
			// closed while it was built
			return;
		}
		this.addView(frame, this.getChildCount() - this.layoutChildCount);
		this.updatePagesLayout();
		if (this.pages.size() > 1) {
			this.animate(frame, page.getInAnimation(), true).start();
		}
		page.onShown();
	}

	/**
	 * Closes a sub page (the root page stays) and shows the page under it.
	 */
	public void closePage(@NonNull AbstractPage page, boolean animated) {
		if (this.pages.indexOf(page) <= 0) {
			return;
		}
		boolean wasTop = page == this.getTopPage();
		this.removePage(page, animated);
		this.updatePagesLayout();
		if (wasTop) {
			this.getTopPage().onShown();
		}
	}

	/**
	 * The back button: the top page may use it, else the top sub page closes.
	 * @return false when there was nothing to close
	 */
	boolean onBackPressed() {
		AbstractPage top = this.getTopPage();
		if (top == null) {
			return false;
		}
		if (top.interceptBackButtonAction()) {
			return true;
		}
		if (this.pages.size() > 1) {
			this.closePage(top, true);
			return true;
		}
		return false;
	}

	private void removePage(final AbstractPage page, boolean animated) {
		this.pages.remove(page);
		final View frame = page.getFrameView(this);
		page.kill();
		if (animated && page.getOutAnimation() != -1) {
			this.animate(frame, page.getOutAnimation(), false).withEndAction(new Runnable() {

				@Override
				public void run() {
					PagesContainerView.this.removeView(frame);
				}
			}).start();
		}
		else {
			this.removeView(frame);
		}
		this.mainView.getController().getModel().fireer.pageClosed(page);
	}

	/**
	 * @param code -1 none, 0 slide from / to the right, 1 from / to the bottom, others fade
	 */
	private ViewPropertyAnimator animate(View frame, int code, boolean in) {
		ViewPropertyAnimator animator = frame.animate().setDuration(code == -1 ? 0 : ANIMATION_MILLIS);
		if (code == 0 || code == 1) {
			float distance = code == 0 ? this.getWidth() : this.getHeight();
			if (in) {
				frame.setTranslationX(code == 0 ? distance : 0);
				frame.setTranslationY(code == 1 ? distance : 0);
				return animator.translationX(0).translationY(0);
			}
			return code == 0 ? animator.translationX(distance) : animator.translationY(distance);
		}
		if (in) {
			frame.setAlpha(code == -1 ? 1 : 0);
			return animator.alpha(1);
		}
		return animator.alpha(0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.post(new Runnable() {

			@Override
			public void run() {
				PagesContainerView.this.updatePagesLayout();
			}
		});
	}

	/**
	 * Shows the top page, beside the root page when the width and the pages allow it, and the
	 * main view's tab bar unless the top page covers it.
	 */
	private void updatePagesLayout() {
		AbstractPage top = this.getTopPage();
		if (top == null) {
			return;
		}
		AbstractPage root = this.pages.get(0);
		boolean multiPane = this.pages.size() > 1 && this.getWidth() >= this.minSubPaneWidth && !top.isFullScreen()
				&& root.getMultiPaneMode() == AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN;
		int rootWidth = multiPane ? this.getWidth() * 2 / 5 : 0;
		for (AbstractPage page : this.pages) {
			View frame = page.getFrameView(this);
			frame.setVisibility(page == top || (multiPane && page == root) ? View.VISIBLE : View.GONE);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
			lp.width = multiPane && page == root ? rootWidth : LayoutParams.MATCH_PARENT;
			lp.leftMargin = multiPane && page == top ? rootWidth : 0;
			frame.setLayoutParams(lp);
		}
		this.mainView.setTabBarVisible(!top.isCoveringMainView());
	}
}
