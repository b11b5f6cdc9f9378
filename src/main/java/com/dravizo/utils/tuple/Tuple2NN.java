package com.dravizo.utils.tuple;

import android.support.annotation.NonNull;

/**
 * A pair of values, neither of which is null.
 */
public class Tuple2NN<A, B> {

	@NonNull private final A value1;
	@NonNull private final B value2;

	public Tuple2NN(@NonNull A value1, @NonNull B value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	@NonNull
	public A get1() {
		return this.value1;
	}

	@NonNull
	public B get2() {
		return this.value2;
	}
}
