package com.dravizo.view.uidatainfo;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.studentlifemobileapi.resource.CampusLink;
import com.dravizo.utils.Utils;

/**
 * The call, mail and web rows of a layout (component_call_mail_www_info): each shows its text, or is hidden when
 * it has none, and opens the dialer, a mail app or the web page.
 */
public class UICallMailWwwInfo {

	public UICallMailWwwInfo(OLLController controller, View root, @Nullable String phone, @Nullable String email, @Nullable String website) {
		this.bindRow(controller, root, R.id.component_call_mail_www_info_call, phone, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		this.bindRow(controller, root, R.id.component_call_mail_www_info_mail, email, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
		this.bindRow(controller, root, R.id.component_call_mail_www_info_www, website, null);
	}

	/**
	 * Shows the text in the row, or hides it when empty; a click starts the intent, or opens the text as a web link
	 * when there is no intent.
	 */
	private void bindRow(final OLLController controller, View root, int rowId, @Nullable final String text, @Nullable final Intent intent) {
		TextView row = (TextView) root.findViewById(rowId);
		row.setVisibility(Utils.isStringNullOrEmpty(text) ? View.GONE : View.VISIBLE);
		row.setText(text);
		row.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.TEXT_LINK_CLICK) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				if (intent == null) {
					controller.actionOpenCampusLink(new CampusLink(text, text));
				}
				else {
					controller.getMainActivity().startActivity(Intent.createChooser(intent, null));
				}
			}
		});
	}
}
