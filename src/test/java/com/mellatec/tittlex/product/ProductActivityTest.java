/*
 * Starts ProductActivity by class name and drives number entry through send, which types a number,
 * taps OK and waits for the dialog's message to move off the in-progress text. One test registers
 * a new number, sees tittle_t_regist saved as TITTLE_T_REGIST_OKAY and the screen finishing a
 * second later. It then resets the setting and sends the same number again to get the
 * already-registered message. The other test checks that an empty number opens no dialog and sends
 * no request, and that an unknown number leaves the screen open and the setting at 0.
 */
package com.mellatec.tittlex.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.dto.SettingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Product number registration, started as GuideDialog starts an app screen named in a guide (the manifest declares it). */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	private static Activity open() throws Exception {
		// Called for its effect before the screen opens; the returned server is not used here.
		AppRun.server();
		Intent intent = new Intent(AppRun.app(), Class.forName("com.mellatec.tittlex.product.ui.ProductActivity"));
		assertNotNull(AppRun.app().getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Types the number, taps OK and waits for the stand-in's answer to replace the in-progress message. */
	private static String send(Activity product, String number) {
		// Clears the recorded dialogs so that getLatestAlertDialog returns the one this call
		// opens, not one from an earlier call.
		ShadowAlertDialog.reset();
		((EditText) product.findViewById(R.id.product_edittext_number)).setText(number);
		product.findViewById(R.id.product_button_ok).performClick();
		// An empty number returns before any dialog is looked up, because none is expected.
		if (number.isEmpty()) return null;
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String ing = product.getString(R.string.product_num_ing);
		assertEquals(ing, shadowOf(dialog).getMessage().toString());
		// Polls for up to 10000 until the message changes; the final message is the server's
		// verdict.
		AppRun.idleUntil(() -> !ing.equals(shadowOf(dialog).getMessage().toString()), 10000);
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void newNumberIsRegisteredAndSaved() throws Exception {
		AppRun.server().addProductNumber("TX55500001");
		Activity product = open();
		assertEquals(product.getString(R.string.product_num_new), send(product, "TX55500001"));
		assertEquals(SettingModel.TITTLE_T_REGIST_OKAY, AppRun.app().getSharedPreferences("tittle_setting", 0).getInt("tittle_t_regist", 0));
		// The screen closes only after a delay, so the clock is advanced one second before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(product.isFinishing());

		// The same number again: the stand-in kept it, so it is "already registered" (and also saves and closes).
		AppRun.app().getSharedPreferences("tittle_setting", 0).edit().putInt("tittle_t_regist", 0).commit();
		// The SettingModel instance is reset along with the preferences, so that the next
		// assertion only passes if the second send writes OKAY again.
		SettingModel.getInstance(AppRun.app()).setTittle_t_regist(0);
		Activity again = open();
		assertEquals(again.getString(R.string.product_num_fin), send(again, "TX55500001"));
		assertEquals(SettingModel.TITTLE_T_REGIST_OKAY, AppRun.app().getSharedPreferences("tittle_setting", 0).getInt("tittle_t_regist", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusedNumbers() throws Exception {
		Activity product = open();
		int before = AppRun.server().requests().size();
		assertEquals(null, send(product, ""));
		// Since send cleared the recorded dialogs, null here means the empty click opened none.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// An unchanged request count shows that the empty number never reached the server.
		assertEquals(before, AppRun.server().requests().size());

		assertEquals(product.getString(R.string.product_num_not), send(product, "XX00000000"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(product.isFinishing());
		// A refused number leaves tittle_t_regist at its default of 0.
		assertEquals(0, AppRun.app().getSharedPreferences("tittle_setting", 0).getInt("tittle_t_regist", 0));
	}
}
