/*
 * Tests that OLLViewPagerWrapper turns its children into pages under a tab strip, that a tab click
 * switches the visible page, and that the switch is reported as a PAGE action with the page index.
 */
package com.dravizo.androidutils.view.uicomponents.tabview;

import static org.junit.Assert.assertEquals;

import android.view.*;
import android.widget.TextView;
import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListenerTest.Recorder;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OLLViewPagerWrapperTest {
	@Test public void childrenBecomePagesTabsSwitch() {
		Recorder recorder = new Recorder();
		OLLViewPagerWrapper pager = new OLLViewPagerWrapper(RuntimeEnvironment.getApplication(), null);
		View page0 = LayoutInflater.from(pager.getContext()).inflate(R.layout.component_simple_list_element_display, pager, false);
		View page1 = LayoutInflater.from(pager.getContext()).inflate(R.layout.component_simple_list_title_display, pager, false);
		page0.setTag("Options");
		pager.addView(page0);
		pager.addView(page1);
		// The tabs are built in onFinishInflate, so views added by hand need this call; afterwards
		// child 0 of the pager is the tab strip.
		pager.onFinishInflate(); // as the inflater does
		ViewGroup tabs = (ViewGroup) pager.getChildAt(0);
		// A page's tag becomes its tab label; the untagged second page is labeled with its 1-based
		// position, "2".
		assertEquals("Options 2", ((TextView) tabs.getChildAt(0)).getText() + " " + ((TextView) tabs.getChildAt(1)).getText());
		assertEquals(page1, pager.getInflatedPageView(1));
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentPage());
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(page0.getVisibility(), page1.getVisibility()));
		assertEquals(Arrays.asList("TextView PAGE/1"), recorder.actions);
	}
}
