package com.dravizo.utils.tuple;

import android.support.annotation.Nullable;

/**
 * A pair of values, either of which may be null.
 */
public class Tuple2<A, B> {

	@Nullable private final A value1;
	@Nullable private final B value2;

	public Tuple2(@Nullable A value1, @Nullable B value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	@Nullable
	public A get1() {
		return this.value1;
	}

	@Nullable
	public B get2() {
		return this.value2;
	}
}
