package com.mellatec.tittlex.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.mellatec.tittlex.AppRun;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.profile.ui.MyProfileActivity;
import com.mellatec.tittlex.profile.ui.ProfileCropActivity;
import com.mellatec.tittlex.service.UartService;
import com.mellatec.tittlex.util.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** The profile screen that the main screen opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {
	private static int accounts;
	private final BackendServer server = AppRun.server();
	private final AtomicInteger profileLoads = new AtomicInteger();
	private String email;
	private Intent profileIntent;
	private Intent cropIntent;

	/** The media store row that the gallery answers with: the picture's file path in column _data (null if noPath, as on recent Android); the picture itself. */
	public static class Gallery extends ContentProvider {
		static String path;
		static boolean noPath;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[]{noPath ? null : path});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A joined account, logged in (its login answer stored as the app stores it), on a device with BLE as the main screen needs. */
	@Before
	public void session() {
		email = "profile" + (++accounts) + "@example.org";
		server.addAccount(email, "secret1");
		StaticData.savePreferencesStr(AppRun.app(), "login", server.login(email, "secret1"));
		TittleApplication.set_sharedProfile(null); // as in a fresh process
		TittleApplication.get_sharedReqQueue().addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) r -> {
			if (r.getUrl().endsWith("/my/profile")) profileLoads.incrementAndGet();
		});
		shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(AppRun.app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
		AppRun.serveBinds(UartService.class);
		Gallery.noPath = false;
	}

	private static Activity mainScreen() {
		return Robolectric.buildActivity(LauncherActivityEx.class, new Intent(AppRun.app(), LauncherActivityEx.class)).setup().get();
	}

	/** The main screen's profile item opens the profile screen (which starts loading the profile). */
	private Activity openProfile(Activity main) throws Exception {
		main.findViewById(R.id.launcher_gnb_img_user).performClick();
		assertEquals(456, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		profileIntent = shadowOf(main).peekNextStartedActivity();
		return AppRun.follow(main).get();
	}

	/** The profile screen opened again with the intent the main screen built; returns once its load is answered. */
	private Activity reopen() {
		int loads = profileLoads.get();
		Activity profile = Robolectric.buildActivity(MyProfileActivity.class, profileIntent).setup().get();
		awaitLoads(loads + 1);
		return profile;
	}

	private void awaitLoads(int n) {
		AppRun.idleUntil(() -> profileLoads.get() >= n, 5000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the field, then picks the item in its list. */
	private static void choose(Activity a, int field, int spinner, String item) {
		a.findViewById(field).performClick();
		Spinner s = a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the dialog showing last, or null. */
	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private static void awaitDialog(int message) {
		String text = AppRun.app().getString(message);
		AppRun.idleUntil(() -> text.equals(dialog()), 5000);
	}

	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a 400x300 PNG from the gallery (answered as Android does) and submits the crop screen that opens; returns that screen. */
	private Activity pickAndCrop(Activity profile) throws Exception {
		File png = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
		png.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff2060c0);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = png.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

		profile.findViewById(R.id.profile_btn_album).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.CONTENT_TYPE, pick.getType());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/31")));
		cropIntent = shadowOf(profile).peekNextStartedActivity();
		Activity crop = AppRun.follow(profile).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the crop screen loads the picture after 500 ms
		crop.findViewById(R.id.tcroper_submit_btn).performClick();
		return crop;
	}

	/** Android hands the crop screen's result back to the profile screen. */
	private void cropResult(Activity profile, Activity crop) {
		shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static boolean near(int rgb, int actual) {
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((rgb >> shift & 0xff) - (actual >> shift & 0xff)) > 8) return false;
		return true;
	}

	/** Loads the empty profile, saves the edits with /insert, shows them on the next load, sends nothing unchanged, changes with /modify; back gives 444. */
	@Test
	public void loadEditSave() throws Exception {
		Activity profile = openProfile(mainScreen());
		awaitLoads(2); // the main screen's and the profile screen's
		assertEquals("", text(profile, R.id.profile_edittext_name));

		((EditText) profile.findViewById(R.id.profile_edittext_name)).setText("Hana");
		choose(profile, R.id.profile_txt_country, R.id.profile_spn_country, "Japan");
		choose(profile, R.id.profile_txt_birth, R.id.profile_spn_birth, "1975");
		profile.findViewById(R.id.profile_layout_gender_female).performClick();
		profile.findViewById(R.id.profile_btn_ok).performClick();
		awaitDialog(R.string.profile_input_registered);
		assertTrue(server.requests().contains("POST /my/profile/insert"));
		JsonObject saved = server.profileOf(email);
		assertEquals("Hana", saved.get("nickname").getAsString());
		assertEquals("Japan", saved.get("country").getAsString());
		assertEquals(1975, saved.get("birth_year").getAsInt());
		assertEquals("F", saved.get("sex").getAsString());
		confirmDialog();
		assertTrue(profile.isFinishing());
		awaitLoads(3); // the screen loads again after saving

		Activity again = reopen();
		assertEquals("Hana", text(again, R.id.profile_edittext_name));
		again.findViewById(R.id.profile_txt_country).performClick(); // the lists open and are left without a pick
		again.findViewById(R.id.profile_txt_birth).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Japan", text(again, R.id.profile_txt_country));
		assertEquals("1975", text(again, R.id.profile_txt_birth));
		assertTrue(((CheckBox) again.findViewById(R.id.profile_chk_gender_female)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.profile_chk_gender_male)).isChecked());
		int sent = server.requests().size();
		again.findViewById(R.id.profile_btn_ok).performClick();
		assertFalse(((MyProfileActivity) again).mLoading.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent, server.requests().size());

		again.findViewById(R.id.profile_layout_gender_male).performClick();
		again.findViewById(R.id.profile_btn_ok).performClick();
		awaitDialog(R.string.profile_input_registered);
		assertEquals("POST /my/profile/modify", server.requests().get(sent));
		assertEquals("M", server.profileOf(email).get("sex").getAsString());
		assertEquals("Hana", server.profileOf(email).get("nickname").getAsString());
		awaitLoads(5);

		Activity last = reopen();
		last.findViewById(R.id.profile_btn_back).performClick();
		assertTrue(last.isFinishing());
		assertEquals(444, shadowOf(last).getResultCode());
	}

	/** The picked picture is copied, cropped to a 100x100 circle JPEG, uploaded, and the next load shows the new picture. */
	@Test
	public void photoCropUpload() throws Exception {
		Activity profile = openProfile(mainScreen());
		awaitLoads(2);
		Activity crop = pickAndCrop(profile);
		File tmp = new File(Environment.getExternalStorageDirectory(), ".tittle/tmp.jpg");
		assertEquals(Uri.fromFile(tmp), cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(View.GONE, crop.findViewById(R.id.btn2).getVisibility()); // circle crop: no ratio buttons
		assertEquals(View.GONE, crop.findViewById(R.id.btn3).getVisibility());
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		byte[] jpeg = Files.readAllBytes(tmp.toPath());
		assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8); // JPEG start of image
		BufferedImage cropped = ImageIO.read(tmp);
		assertEquals(100, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
		assertTrue(near(0x2060c0, cropped.getRGB(50, 50))); // inside the circle: the picked picture
		assertTrue(near(0x000000, cropped.getRGB(1, 1))); // a corner, outside the circle: masked

		cropResult(profile, crop);
		awaitDialog(R.string.profile_input_registered);
		String url = server.profileOf(email).get("img_url").getAsString();
		assertArrayEquals(jpeg, new URL(url).openStream().readAllBytes());
		awaitLoads(3);
		AppRun.idleUntil(() -> server.requests().contains("GET " + URI.create(url).getPath()), 5000); // the screen fetches the new picture
	}

	/** The crop screen without the circle extra: the 3:4 button crops a 100x133 portrait. */
	@Test
	public void portraitCrop() throws Exception {
		File png = new File(Environment.getExternalStorageDirectory(), "portrait.png");
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity crop = Robolectric.buildActivity(ProfileCropActivity.class,
				new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(png))).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		crop.findViewById(R.id.btn3).performClick();
		crop.findViewById(R.id.tcroper_submit_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		BufferedImage cropped = ImageIO.read(png);
		assertEquals(100, cropped.getWidth());
		assertEquals(133, cropped.getHeight());
	}

	/** A save before the load answered still picks /insert; a replaced session (105) shows the invalid-id dialog on load and save, and fails the upload
	 *  of a picture that the gallery gives without a file path; a failed save ends the loading indicator. */
	@Test
	public void refusals() throws Exception {
		Activity main = mainScreen();
		awaitLoads(1);
		TittleApplication.get_sharedReqQueue().stop(); // the profile load stays unanswered until the save is made
		Activity profile = openProfile(main);
		((EditText) profile.findViewById(R.id.profile_edittext_name)).setText("Jun");
		profile.findViewById(R.id.profile_btn_ok).performClick();
		TittleApplication.get_sharedReqQueue().start();
		awaitDialog(R.string.profile_input_registered);
		assertTrue(server.requests().contains("POST /my/profile/insert"));
		assertEquals("Jun", server.profileOf(email).get("nickname").getAsString());
		confirmDialog();
		awaitLoads(3);

		server.login(email, "secret1"); // signed in elsewhere: the app's session is replaced
		Activity again = reopen();
		awaitDialog(R.string.invalid_id);
		confirmDialog();
		((EditText) again.findViewById(R.id.profile_edittext_name)).setText("Min");
		again.findViewById(R.id.profile_btn_ok).performClick();
		awaitDialog(R.string.invalid_id);
		assertFalse(((MyProfileActivity) again).mLoading.isShowing());
		assertTrue(server.requests().contains("POST /my/profile/modify"));
		assertEquals("Jun", server.profileOf(email).get("nickname").getAsString());
		confirmDialog();

		String url = System.getProperty("tittle.server");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("tittle.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		again.findViewById(R.id.profile_btn_ok).performClick(); // the server out of reach
		awaitDialog(R.string.profile_profile_upload_failed);
		System.setProperty("tittle.server", url);
		assertFalse(((MyProfileActivity) again).mLoading.isShowing());
		confirmDialog();

		Gallery.noPath = true;
		cropResult(again, pickAndCrop(again));
		String failed = AppRun.app().getString(R.string.profile_Image_upload_failed);
		AppRun.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof AlertDialog && d.isShowing() && failed.equals(shadowOf((AlertDialog) d).getMessage().toString())), 5000);
		assertFalse(server.profileOf(email).has("img_url"));
	}
}
