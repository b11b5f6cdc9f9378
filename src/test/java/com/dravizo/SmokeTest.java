package com.dravizo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test public void app() { assertEquals("Student Life", RuntimeEnvironment.getApplication().getString(R.string.app_name)); }
}
