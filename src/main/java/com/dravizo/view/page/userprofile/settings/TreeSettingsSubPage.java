package com.dravizo.view.page.userprofile.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

/**
 * A settings tree: a root switch (labelled with the page title) and the children settings under it, which show only
 * while the root switch is on.
 */
public abstract class TreeSettingsSubPage extends AbstractSubPage {

	protected OnOffOptionView rootOnOffSettingsView;
	protected ViewGroup settingsChildrenContainer;

	protected TreeSettingsSubPage(MainView mainView) {
		super(mainView);
	}

	protected abstract boolean isInitiallyGlobalChecked();

	/**
	 * The user switched the root switch.
	 */
	protected abstract void onGlobalChecked(boolean checked);

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_tree_settings;
	}

	@Override
	protected void initComponents(View root) {
		this.rootOnOffSettingsView = (OnOffOptionView) root.findViewById(R.id.subpage_tree_settings_root_onoffsettingsview);
		this.settingsChildrenContainer = (ViewGroup) root.findViewById(R.id.subpage_tree_settings_children_container);
		this.rootOnOffSettingsView.setText(this.controller.getMainActivity().getString(this.getTitleStringResId()));
		this.rootOnOffSettingsView.setChecked(this.isInitiallyGlobalChecked());
		this.rootOnOffSettingsView.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				TreeSettingsSubPage.this.onGlobalChecked(isChecked);
				TreeSettingsSubPage.this.adjustTreeChildrenVisibility();
			}
		});
		this.adjustTreeChildrenVisibility();
	}

	/**
	 * Subclasses may set the root switch after initComponents: the children follow it once the page shows.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		this.adjustTreeChildrenVisibility();
	}

	protected void adjustTreeChildrenVisibility() {
		this.settingsChildrenContainer.setVisibility(this.rootOnOffSettingsView.isChecked() ? View.VISIBLE : View.GONE);
	}
}
