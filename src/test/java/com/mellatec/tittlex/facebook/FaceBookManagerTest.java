/*
 * Drives FaceBookManager's sharing under Robolectric. Each test builds the main screen with a
 * Facebook account preset through the facebook.account system property, points the manager at the
 * screen's first RelativeLayout and triggers a share. The outcome is read back from the last
 * ShareApi log entry and from the latest alert dialog, whose message must equal the post id at the
 * end of that entry.
 */
package com.mellatec.tittlex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.service.UartService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceBookManagerTest {
	@Before
	@After
	public void signOut() {
		LoginManager.getInstance().logOut();
		System.clearProperty("facebook.account");
	}

	/** A signed-in user shares a screenshot of the main screen: the app asks for publish permission, then posts it. */
	@Test
	public void photoShareAsksPublishPermissionThenPostsTheScreenshot() throws Exception {
		// mainScreen sets the facebook.account property as well as building the activity, so it
		// comes before the sign-in.
		Activity main = mainScreen();
		LoginManager.getInstance().logIn(Collections.singletonList("public_profile")); // the Facebook button
		View root = main.getWindow().getDecorView();
		FaceBookManager facebook = FaceBookManager.getInstance(main);
		// The container is the first RelativeLayout found under the decor view, yet the assertion
		// below expects a photo the size of the whole decor view, not of this layout.
		facebook.setmContainer(firstRelativeLayout(root));

		facebook.onClickPostPhoto();
		// Runs whatever the click posted to the main thread before the log is read; without it
		// lastPost may still be null.
		shadowOf(Looper.getMainLooper()).idle();

		String post = lastPost();
		// Example: a 480x800 decor view must log "posted SharePhotoContent[photo 480x800] as
		// 4242_" followed by digits. The number before the underscore is the one mainScreen puts
		// into the account property. On failure the actual log line is the message.
		assertTrue(post, post.matches("posted SharePhotoContent\\[photo " + root.getWidth() + "x" + root.getHeight() + "] as 4242_\\d+"));
		// The post id is the text after the last space of the log line; for "... as 4242_17" that
		// is "4242_17", and the dialog must show exactly that.
		assertEquals(post.substring(post.lastIndexOf(' ') + 1), message());
	}

	/** A status update waits for sign-in and then goes out through the share dialog; a photo share while signed out is dropped. */
	@Test
	public void statusUpdateWaitsForSignInAndSignedOutPhotoIsDropped() throws Exception {
		// Nobody is signed in here, since signOut ran before the test, so the photo share below
		// must log nothing under ShareApi.
		Activity main = mainScreen();
		FaceBookManager facebook = FaceBookManager.getInstance(main);
		facebook.setmContainer(firstRelativeLayout(main.getWindow().getDecorView()));
		facebook.onClickPostPhoto();
		assertNull(lastPost());

		// The pending action is set before logIn so that the sign-in completion finds it and posts
		// a link; after posting it must be back to NONE.
		facebook.setmPendingAction(FaceBookManager.PendingAction.POST_STATUS_UPDATE);
		LoginManager.getInstance().logIn(Collections.singletonList("public_profile"));
		shadowOf(Looper.getMainLooper()).idle();

		String post = lastPost();
		assertTrue(post, post.matches("posted ShareLinkContent\\[http://developers.facebook.com/docs/android] as 4242_\\d+"));
		assertEquals(post.substring(post.lastIndexOf(' ') + 1), message());
		assertEquals(FaceBookManager.PendingAction.NONE, facebook.getmPendingAction());
	}

	/**
	 * The property value is an id and a display name joined by '|'. The screen starts as a guest
	 * with a freshly created UartService, and get() yields the activity.
	 */
	private static Activity mainScreen() throws Exception {
		System.setProperty("facebook.account", "4242|Kim Tittle");
		return AppRun.guest(Robolectric.buildService(UartService.class).create().get()).get();
	}

	/**
	 * Depth-first, pre-order search. A RelativeLayout returns itself; otherwise children are
	 * searched in index order and the first hit wins. A leaf that is not a RelativeLayout, or a
	 * group with none inside, gives null.
	 */
	private static RelativeLayout firstRelativeLayout(View view) {
		if (view instanceof RelativeLayout)
			return (RelativeLayout) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				RelativeLayout found = firstRelativeLayout(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The newest message logged under the ShareApi tag, or null when nothing has been logged under
	 * that tag.
	 */
	private static String lastPost() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareApi");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/**
	 * Fails unless the latest dialog is still showing. The cast throws ClassCastException if the
	 * latest dialog is not an AlertDialog.
	 */
	private static String message() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}
}
