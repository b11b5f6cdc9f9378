package com.dravizo.utils;

import android.support.annotation.Nullable;

/**
 * An asynchronous result whose value may be null.
 */
public interface Callback<T> {

	void result(@Nullable T result);
}
