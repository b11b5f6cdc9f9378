/*
 * Checks that AndroidUtils.getHtmlHighlightedString colors every occurrence of each given word, by
 * reading back its ForegroundColorSpan objects.
 */
package com.dravizo.androidutils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
	@Test public void highlightsEachString() {
		Spanned s = (Spanned) AndroidUtils.getHtmlHighlightedString("Ann and Bob like Bob's post", 0xFF0000FF, new String[] { "Ann", "Bob" });
		Set<String> found = new TreeSet<String>();
		for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
			// Each key joins start offset, covered text and color; 0xFF0000FF as a signed int is
			// -16776961, and the TreeSet sorts keys as strings, so "17Bob" comes before "8Bob".
			found.add(s.getSpanStart(span) + "" + s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)) + span.getForegroundColor());
		}
		assertEquals("[0Ann-16776961, 17Bob-16776961, 8Bob-16776961]", found.toString());
	}
}
