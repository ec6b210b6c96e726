package com.mellatec.tittlex.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionStrTest {
	/** IndexActivity offers the update when the server's version compares greater than the app's. */
	@Test
	public void newerVersionComparesGreater() {
		assertTrue(new VersionStr("1.0.19").compareTo(new VersionStr("1.0.18")) > 0);
		assertTrue(new VersionStr("1.0.9").compareTo(new VersionStr("1.0.18")) < 0);
		assertTrue(new VersionStr("1.1").compareTo(new VersionStr("1.1.0")) == 0);
	}
}
