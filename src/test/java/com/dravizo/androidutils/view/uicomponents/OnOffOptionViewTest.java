/*
 * Checks that OnOffOptionView tells its check listener about user toggles but not about setChecked
 * calls made from code.
 */
package com.dravizo.androidutils.view.uicomponents;

import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;
import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OnOffOptionViewTest {
	@Test public void setCheckedIsSilentUserToggleIsHeard() {
		OnOffOptionView view = new OnOffOptionView(RuntimeEnvironment.getApplication());
		final List<Boolean> heard = new ArrayList<Boolean>();
		view.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAOnClickListenerTest.TestAction.CLICK) {
			@Override protected void onCheckedChangedImpl(CompoundButton b, boolean checked, OLLAUIActionListenerCallback c) {
				heard.add(checked);
			}
		});
		// A change made from code must not reach the listener, so the list checked at the end
		// holds only the click's value.
		view.setChecked(true);
		// Clicking the inner switch flips true to false, and the listener hears that once.
		view.findViewById(R.id.component_on_off_option_view_switch).performClick();
		assertEquals(false, view.isChecked());
		assertEquals(Arrays.asList(false), heard);
	}
}
