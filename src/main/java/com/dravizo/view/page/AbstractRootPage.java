package com.dravizo.view.page;

import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;

/**
 * A page of the main view's tab bar: opening one replaces every open page.
 */
public abstract class AbstractRootPage extends AbstractPage {

	/**
	 * @param pageParams the params the page was built from (the page keeps what it needs)
	 */
	protected AbstractRootPage(MainView mainView, PageFactory.AbstractPageParams<?> pageParams) {
		super(mainView);
	}
}
