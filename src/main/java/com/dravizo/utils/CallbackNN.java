package com.dravizo.utils;

import android.support.annotation.NonNull;

/**
 * An asynchronous result whose value is never null.
 */
public interface CallbackNN<T> {

	void result(@NonNull T result);
}
