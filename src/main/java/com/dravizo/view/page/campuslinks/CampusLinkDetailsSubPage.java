/*
 * Opens a campus link's web address in an embedded WebView with JavaScript enabled, and titles the
 * page with the link's name; kill destroys the WebView after the base page's own teardown.
 */
package com.dravizo.view.page.campuslinks;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravizo.R;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.CampusLink;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

/**
 * Shows the web page of a campus link, titled with the link's name.
 */
public class CampusLinkDetailsSubPage extends AbstractSubPage {

	private final CampusLink campusLink;
	private WebView webView;

	public CampusLinkDetailsSubPage(MainView mainView, CampusLink campusLink) {
		super(mainView);
		this.campusLink = campusLink;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_LINK_OPEN;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_link_details;
	}

	@Override
	protected void initComponents(View root) {
		this.setTitleComponentText(this.campusLink.name);
		this.webView = (WebView) root.findViewById(R.id.subpage_campus_link_details_webview);
		// links followed in the page stay in it
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		// The URL from getWebLinkUrl is loaded after the client and settings are set, so the first
		// load already uses them.
		this.webView.loadUrl(this.campusLink.getWebLinkUrl());
	}

	@Override
	public void kill() {
		super.kill();
		// webView is set only in initComponents, so a page killed before its components were built
		// has no WebView to destroy.
		if (this.webView != null) {
			this.webView.destroy();
		}
	}
}
