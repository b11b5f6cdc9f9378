// Stand-in for an obfuscated third-party text class (com.b.a.d), which cannot be had: the inbox shows its last
// messages through d.a(text). It gives the text back as it is; nothing is decoded.
package com.b.a;

public final class d {

	public static CharSequence a(String text) {
		return text;
	}
}
