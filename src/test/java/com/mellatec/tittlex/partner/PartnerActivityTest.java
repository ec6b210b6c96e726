/*
 * Opens the main screen, taps its partner item and follows the started activity to the partner
 * screen. It then checks that the first partner item starts a VIEW intent for the e6_url string,
 * that the second starts a VIEW intent with the market scheme, and that back finishes the screen.
 */
package com.mellatec.tittlex.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partner screen, opened from the main screen's partner item; its links open. */
@RunWith(RobolectricTestRunner.class)
public class PartnerActivityTest {

	@Test
	public void partnerLinksOpen() throws Exception {
		Activity main = AppRun.main().get();
		main.findViewById(R.id.launcher_gnb_layout_partner).performClick();
		Activity partner = AppRun.follow(main).get();

		partner.findViewById(R.id.partner_layout_1).performClick();
		// getNextStartedActivity consumes the intent, so the next call sees only the second tap's
		// intent.
		Intent e6 = shadowOf(partner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, e6.getAction());
		assertEquals(partner.getString(R.string.e6_url), e6.getDataString());

		partner.findViewById(R.id.partner_layout_2).performClick();
		Intent simulator = shadowOf(partner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, simulator.getAction());
		assertEquals("market", simulator.getData().getScheme());

		partner.findViewById(R.id.partner_back).performClick();
		assertTrue(partner.isFinishing());
	}
}
