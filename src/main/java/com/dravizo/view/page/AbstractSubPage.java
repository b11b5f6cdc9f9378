package com.dravizo.view.page;

import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;

/**
 * A page opened over the root page: it has a back button and closes with closeSubPage.
 */
public abstract class AbstractSubPage extends AbstractPage {

	protected AbstractSubPage(MainView mainView) {
		super(mainView);
	}

	/**
	 * @param pageParams the params the page was built from (the page keeps what it needs)
	 */
	protected AbstractSubPage(MainView mainView, PageFactory.AbstractPageParams<?> pageParams) {
		super(mainView);
	}
}
