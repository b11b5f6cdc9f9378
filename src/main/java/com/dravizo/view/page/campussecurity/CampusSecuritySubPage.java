/*
 * Shows the school's security service held in the model, and redraws each time
 * schoolSecurityServiceV2Changed fires. refreshUIRun reads the service and passes its name and
 * description to showText. It passes its phone, email and website to a UICallMailWwwInfo made over
 * the page view. The empty text shows only when no service is loaded.
 */
package com.dravizo.view.page.campussecurity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.CampusService;
import com.dravizo.utils.Utils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.uidatainfo.UICallMailWwwInfo;

/**
 * The used school's security service from the model: its name, description and call / mail / web rows, following
 * schoolSecurityServiceV2Changed; the empty text when none is loaded.
 */
public class CampusSecuritySubPage extends AbstractSubPage {

	public CampusSecuritySubPage(MainView mainView) {
		super(mainView);
	}

	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_SECURITY;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_security;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.campus_security;
	}

	@Override
	protected void initComponents(View root) {
		this.addModelListener(new OLLModelAdapter() {
			@Override
			public void schoolSecurityServiceV2Changed() {
				CampusSecuritySubPage.this.refreshUI();
			}
		});
		// This draws once from the model's current state, after the listener is registered.
		this.refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		CampusService service = this.controller.getModel().getSchoolInfo().getSchoolSecurityServiceV2();
		this.showText(R.id.subpage_campus_security_name_textview, service == null ? null : service.name);
		this.showText(R.id.subpage_campus_security_description_textview, service == null ? null : service.description);
		// A new one is made on every refresh from the current service; with no service, the phone,
		// email and website are all null.
		new UICallMailWwwInfo(this.controller, this.view, service == null ? null : service.phone, service == null ? null : service.email,
				service == null ? null : service.website);
		this.view.findViewById(R.id.subpage_campus_security_empty_textview).setVisibility(service == null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the text in the view, or hides the view when it has none.
	 */
	private void showText(int textViewId, @Nullable String text) {
		TextView textView = (TextView) this.view.findViewById(textViewId);
		textView.setText(text);
		// Both null and empty text hide the view, so a service with a blank description shows no
		// space for it.
		textView.setVisibility(Utils.isStringNullOrEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
