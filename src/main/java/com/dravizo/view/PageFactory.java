package com.dravizo.view;

import org.json.JSONObject;

/**
 * Builds pages from params that can be kept as JSON: each page that can be rebuilt this way has a
 * static builder and its own params class.
 */
public class PageFactory {

	/**
	 * The params of a page of type P; subclasses read their values from the JSON.
	 */
	public static class AbstractPageParams<P> {

		public AbstractPageParams() {
		}

		public AbstractPageParams(JSONObject jsonParameters) {
		}
	}

	/**
	 * Builds a page of type P, and its params from JSON.
	 */
	public static abstract class AbstractPageBuilder<P> {

		public abstract P buildPage(MainView mainView, AbstractPageParams<P> pageParams);

		public abstract AbstractPageParams<P> buildPageParams(JSONObject jsonParameters);
	}
}
