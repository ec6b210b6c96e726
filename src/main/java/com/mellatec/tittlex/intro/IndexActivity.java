/*
 * Runs the app's startup screen. On a fresh start it stops API levels below 18 with a dialog, sets
 * up the Facebook helper, then requests runtime permissions and continues only once they are
 * granted. Startup then builds an IndexPresenter around this activity and fires the firmware,
 * intro and calibration requests, whose answers come back through the IIndex callbacks.
 * resultIntro leads to club DB creation and resultDB to the app version check, though the network
 * flag can skip both and go straight to initLogin. A stored session triggers auto login and a
 * profile lookup, which opens the launcher or, for an unknown user, the login screen; without a
 * session the user picks login or guest.
 */
package com.mellatec.tittlex.intro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.BasicPopup;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.intro.data.SwingCalibraion;
import com.mellatec.tittlex.login.ui.LoginActivity;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.model.intro.result.IntroMainResult;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.VersionStr;

import java.util.List;

public class IndexActivity extends BaseActivity implements IIndex {
	/**
	 * Request code that onRequestPermissionsResult answers by checking the first four grant
	 * results.
	 */
	protected static final int REQUEST_PERMISSION_CODE1 = 1010;
	protected static final int REQUEST_PERMISSION_CODE2 = 2020;
	protected static final int REQUEST_PERMISSION_CODE3 = 3030;
	private static final String TAG = IndexActivity.class.getSimpleName();

	/**
	 * Created in initViews and set to null in releaseMemory; every callback that uses it depends
	 * on initViews having run first.
	 */
	private IndexPresenter mPresenter = null;

	/**
	 * Shown in initViews while the intro and DB work runs; resultDB or resultTimeOut dismisses it.
	 */
	private AlertDialog mDbUpdateDialog = null;
	/**
	 * Built by updatePopup only when the installed version is older than the server's;
	 * releaseMemory dismisses it.
	 */
	private AlertDialog mAppUpdateDialog = null;

	private TextViewEx index_btn_login = null;
	private TextViewEx index_btn_guest = null;

	/**
	 * Posts the one-second delayed moves; each posted runnable checks isFinishing again, because
	 * the screen may close during the delay.
	 */
	private Handler moveHandler = new Handler();

	/**
	 * Records the last TedPermission outcome, written by both listener methods.
	 */
	private boolean permissionGranted  = false;

	/**
	 * Startup continues only from this listener, not after check() returns; a grant calls
	 * onCreateMethod, and a denial shows a popup whose confirm button calls ActivityTask.clear().
	 */
	private void PermissionSetting()
	{
		LogMJS.i("PermissionStart");

		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				permissionGranted = true;
				onCreateMethod();
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				permissionGranted = false;

				BasicPopup popup = new BasicPopup(mContext, R.string.request_title, R.string.request_content, R.string.request_confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						ActivityTask.getInstance().clear();
					}
				});
				popup.show();
			}
		};

		// The rationale text and the denial text both use request_content.
		TedPermission.with(mContext).setPermissionListener(permissionlistener).setRationaleMessage(getString(R.string.request_content)).setDeniedMessage(getString(R.string.request_content)).setPermissions(Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH
				, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE ).check();
	}

	/**
	 * TODO : 최초 시작
	 */
	private void checkOnSaveInstanceState(Bundle savedInstanceState) {

		if (mContext == null) {
			return;
		}

		// Facebook setup and the SDK check happen only on a fresh start; after recreation with
		// saved state, the permission request still runs.
		if (savedInstanceState == null) {
			// Below API 18 the SDK dialog is the only outcome, and permissions are never
			// requested.
			if (Build.VERSION.SDK_INT < 18) {
				updateSDK();
				return;
			} else {
				try {
					FaceBookManager.getInstance(this);
					FaceBookManager.getInstance(this).initFacebook(savedInstanceState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		checkPermission();
	}

	/**
	 * Order matters. initViews creates mPresenter, and initNetwork calls it. initClubDB follows the
	 * intro answer (resultIntro), whose app info the version check reads.
	 */
	private void onCreateMethod() {
		initViews();
		initNetwork();
	}

	/**
	 * TODO: Club DB 생성 하기
	 */
	private void initClubDB() {

		if( mContext == null ) {
			return;
		}

		LogMJS.e( "initClubDB()" );

		// Completion is expected through resultDB, which dismisses mDbUpdateDialog and moves on to
		// the version check.
		mPresenter.initClubDB();
	}

	/**
	 * TODO : 로그인 하기
	 */
	private void initLogin() {

		if( mContext == null ) {
			return;
		}

		try {
			// Read here only for the log; the check below reads the session again.
			String session_id = StaticData.getSessionId( mContext );
			LogMJS.e( "** LOGIN SESSION ID : " + session_id );
		} catch( Exception e ) {
			e.printStackTrace();
		}

		// Any non-null session id, even an empty one, starts auto login (answered by resultAuto).
		// Without a session, loading is hidden after one second so the login and guest buttons can
		// be used.
		if( (mContext != null) && (StaticData.getSessionId( mContext ) != null) ) {
			mPresenter.autoLogin();
		} else {
			moveHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					if( !isFinishing())
					{
						loadingOff();
					}
				}
			}, 1000 );
		}
	}

	/**
	 * 펌웨어 버전, 인트로 정보 요청
	 */
	private void initNetwork() {
		if( mContext == null ) {
			return;
		}

		// The three requests start back to back; the answer to intro() drives the rest of startup
		// through resultIntro.
		mPresenter.getFirmwareVersion();
		mPresenter.intro();
		mPresenter.setSwingCalibrationResult();
	}

	/**
	 * 잠시 후 런처 화면으로 이동
	 */
	private void initPass() {

		if( isFinishing() ) {
			return;
		}

		try {
			// After one second, if the screen is still active, it hides loading, opens
			// LauncherActivityEx and finishes.
			moveHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					if( !isFinishing()) {
						loadingOff();
						Intent intent = new Intent( mContext, LauncherActivityEx.class );
						startActivity( intent );

						finish();
					}
				}
			}, 1000 );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * TODO : 인덱스 Views 생성
	 */
	private void initViews() {

		if( mContext == null ) {
			return;
		}

		// The presenter receives this activity as its IIndex, so its results return through the
		// callbacks below.
		mPresenter = new IndexPresenter( mContext, this );
		mPresenter.deletePreferencesData();
		mPresenter.insertUVc();

		// Stays visible until resultDB or resultTimeOut dismisses it.
		mDbUpdateDialog = new TittleDialog( mContext, getString( R.string.index_update ), getString( R.string.ok ) ).getDialog();
		mDbUpdateDialog.show();
		loadingOn();
		// A cancelable loading dialog can be closed with the back key while startup requests run.
		mLoading.setCancelable( true );

		index_btn_login = findViewById( R.id.index_btn_login );
		index_btn_guest = findViewById( R.id.index_btn_guest );
		// Both buttons share iClick, which tells them apart by view id.
		index_btn_login.setOnClickListener( iClick );
		index_btn_guest.setOnClickListener( iClick );

		TittleApplication.get_sharedTTS().initTTS();
	}

	/**
	 * TODO : 버전 비교
	 * @param appVersion -> installed app version
	 */
	private boolean isNewApp(String appVersion)
	{
		// Returns true only when the installed version sorts below the server's x_app_ver. Null or
		// empty input, or any exception thrown while reading the app info or parsing, yields false
		// through the guards or the empty catch.
		if( mContext == null ) return false;
		if( appVersion == null ) return false;
		if( appVersion.length() == 0 ) return false;

		try {
			LogMJS.e( "isNewApp()" + " localVersion:" + appVersion + ", lastVersion:" + StaticData.getAppInfo( mContext ).getX_app_ver() );
			VersionStr localVersion =
					new VersionStr( appVersion );
			VersionStr lastVersion =
					new VersionStr( StaticData.getAppInfo(mContext).getX_app_ver() );
			if( localVersion.compareTo( lastVersion ) < 0) {
				return true;
			}
		} catch( Exception e ) {
		}
		return false;
	}

	/**
	 * Runs at the start of onDestroy and nulls mPresenter, moveHandler and iClick after dismissing
	 * the update dialog.
	 */
	private void releaseMemory() {
		try {
			if( mAppUpdateDialog != null ) {
				mAppUpdateDialog.dismiss();
				mAppUpdateDialog = null;
			}

			mPresenter = null;

			moveHandler.removeMessages( 0 );
			moveHandler = null;
			iClick = null;
			System.gc();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	private void updatePopup() {

		if( mContext == null ) {
			return;
		}

		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo( getPackageName(), 0 );
		} catch( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}

		String versionName = pi.versionName;

		// An outdated install gets a non-cancelable dialog; an up-to-date install goes straight to
		// login.
		if( (mContext != null) && (isNewApp( versionName )) ) {
			mAppUpdateDialog = new TittleDialog( mContext, getString( R.string.app_update_msg ) ).setPositiveButton( getString( R.string.ok ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent( Intent.ACTION_VIEW );

					// The lang_code resource picks the download target: "zh" (any case) opens a
					// web download page, and every other code opens the store listing.
					String langCode = getString( R.string.lang_code );

					if( langCode.equalsIgnoreCase( "zh" ) ) {
						intent.setData( Uri.parse( "http://download.example/Sd/phoneapp" ));
					} else {
						intent.setData( Uri.parse( "market://details?id=com.mellatec.tittlex" ) );
					}

					startActivity( intent );

					dialog.dismiss();

					// Finishes whether or not an app handled the view intent.
					finish();
				}
			} ).setNegativeButton( getString( R.string.no ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Declining a MAJOR update (compared ignoring case) closes the screen; any
					// other x_update_gb value lets login continue.
					String update_value = StaticData.getAppInfo( mContext ).getX_update_gb();

					if( update_value.equalsIgnoreCase( "MAJOR" ) ) {

						dialog.dismiss();

						finish();

					} else {

						initLogin();
					}
				}
			} ).setCancelable( false ).create();

			// Checks isFinishing to avoid showing a dialog on a closing activity.
			if( !mAppUpdateDialog.isShowing() ) {
				if( !isFinishing()) {
					mAppUpdateDialog.show();
				}
			}

		} else {

			initLogin();
		}
	}

	/**
	 * TODO : SDK 업데이트
	 */
	private void updateSDK() {

		try {

			if( mContext == null ) {
				return;
			}

			// The only button finishes the activity, so on these devices startup goes no further.
			new TittleDialog( this ).setMessage( getString( R.string.index_sdk ) ).setPositiveButton( getString( R.string.ok ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			} ).create().show();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Version Permission Setting
	// ------------------------------------------------------------------------------------------------
	public void checkPermission() {
		PermissionSetting();
	}

	/**
	 * Returns false at the first of the four permissions that is not granted.
	 */
	public boolean hasPermission() {
		if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		if( ContextCompat.checkSelfPermission( this, Manifest.permission.READ_PHONE_STATE ) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		return true;
	}

	// ------------------------------------------------------------------------------------------------
	// Interface OverRide - Index
	// ------------------------------------------------------------------------------------------------
	@Override
	public void networkNotAvailable() {
		try {
			// Only hides loading; the DB update dialog is left as it is.
			loadingOff();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		loadingOff();
		super.onBackPressed();
	}

	// ------------------------------------------------------------------------------------------------
	// App OverRide
	// ------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// The layout must exist before initViews looks up the buttons, which happens later, after
		// the permission grant.
		setContentView( R.layout.index_activity );
		checkOnSaveInstanceState( savedInstanceState );
	}

	@Override
	protected void onDestroy() {
		releaseMemory();
		super.onDestroy();
		if( mContext == null ) {
			return;
		}

		// Reached only when mContext is set, after releaseMemory and the superclass have already
		// run.
		FaceBookManager.getInstance(this).onDestroyCall();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if( mContext == null ) {
			return;
		}
		FaceBookManager.getInstance(this).onPauseCall();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch( requestCode ) {
			// Continuing requires the first four results to be granted.
			case REQUEST_PERMISSION_CODE1: {
				if( (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) ) {
					onCreateMethod();
				} else {
					BasicPopup popup = new BasicPopup( mContext, R.string.request_title, R.string.request_content, R.string.request_confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityTask.getInstance().clear();
						}
					} );
					popup.show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if( mContext == null ) {
			return;
		}

		FaceBookManager.getInstance(this).onReSumeCall();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState( outState );
	}

	@Override
	public void resultAuto(IntroLoginResult result) {
		try {

			if( mContext == null ) {
				return;
			}

			// The auto-login result itself is not inspected; the profile request that follows is
			// expected to answer through resultOk or resultNull.
			mPresenter.getMyProfileData();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Interface OverRide - Index View
	// ------------------------------------------------------------------------------------------------
	@Override
	public void resultDB() {
		try {

			if( mContext == null ) {
				return;
			}

			// Checks isFinishing so the dialog is not dismissed on an activity that is closing.
			if( (mDbUpdateDialog != null) && (!isFinishing()) ) {
				mDbUpdateDialog.dismiss();
			}

			// getNetworkCheck is true when no network is available: then login starts at once.
			// Otherwise the app version check runs, which ends in login or finish.
			if( NetworkCheck.getInstance( mContext ).getNetworkCheck() ) {
				initLogin();
			} else {
				updatePopup();
			}

		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

	@Override
	public void resultIntro(IntroMainResult result) {

		if( mContext == null ) {
			return;
		}

		// Uses the same network flag as resultDB: when the flag is set, the init packet, the DB
		// step and the version check are all skipped.
		if( mContext != null && NetworkCheck.getInstance( mContext ).getNetworkCheck() ) {
			initLogin();
		} else {
			// Passes the firmware init packet URL from the intro answer to the presenter, then
			// starts club DB creation.
			mPresenter.getInitPacket( result.getIntro_info().getApp_info().getFirm_init_packet_url() );
			initClubDB();
		}
	}

	@Override
	public void resultList() {
    }


	@Override
	public void resultNull(MyProfileResult result) {
		try {

			if( mContext == null ) {
				return;
			}

			loadingOff();
			// The server no longer knows the stored session: drop it, as logging out does.
			StaticData.removeUserInfo( mContext );

			// The dialog cannot be cancelled; confirming opens LoginActivity without finishing
			// this screen.
			AlertDialog dialog = new TittleDialog( mContext, getString( R.string.invalid_id ) ).setPositiveButton( mContext.getString( R.string.ok ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if( (mContext != null) && (!isFinishing()) ) {
						Intent intent = new Intent( mContext, LoginActivity.class );
						startActivity( intent );
					}
				}
			} ).create();

			dialog.setCancelable( false );
			dialog.show();
			loadingOff();

		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void resultOk(MyProfileResult result) {
		try {

			if( mContext == null ) {
				return;
			}

			// Profile contents are not used here; after one second the launcher opens and this
			// screen finishes, unless it is already finishing.
			moveHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					if( (mContext != null) && (!isFinishing()) ) {
						Intent intent = new Intent( mContext, LauncherActivityEx.class );
						startActivity( intent );

						finish();
					}
				}
			}, 1000 );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void resultTimeOut() {
		try {

			if( mContext == null ) {
				return;
			}

			// Shows the network warning while the screen is still active, and then hides loading.
			AlertDialog dialog = new TittleDialog( mContext, getString( R.string.checking_network ), getString( R.string.ok ) ).getDialog();
			if( !isFinishing()) {
				dialog.show();
			}
			loadingOff();

			// With a non-empty stored session, the launcher still opens after one second despite
			// the timeout. Without one, the user stays here with the login and guest buttons.
			if( (mContext != null) && (StaticData.getSessionId( mContext ) != null) && (StaticData.getSessionId( mContext ).length() > 0) ) {
				moveHandler.postDelayed( new Runnable() {
					@Override
					public void run() {
						if( !isFinishing()) {
							Intent intent = new Intent( mContext, LauncherActivityEx.class );
							startActivity( intent );
							finish();
						}
					}
				}, 1000 );
			}

			if( (mDbUpdateDialog != null) && (!isFinishing()) ) {
				mDbUpdateDialog.dismiss();
			}

			loadingOff();

		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

	@Override
	public void setSwingCalibrationFailed(SwingCalibraion swingCalibraion) {
	}

	@Override
	public void setSwingCalibrationSuccess(SwingCalibraion swingCalibraion) {
	}

	// =================================================================================================
	//
	// Click Event
	//
	// =================================================================================================
	private View.OnClickListener iClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on view id between the two index buttons; any other id does nothing.
			switch( v.getId() ) {
				case R.id.index_btn_login: // LOGIN
				{
					if( mContext == null ) {
						return;
					}

					// Keeps this screen in the back stack under the login screen.
					Intent intent = new Intent( mContext, LoginActivity.class );
					startActivity( intent );
					break;
				}
				case R.id.index_btn_guest: // GUEST
				{
					if( mContext == null ) {
						return;
					}

					// Guest mode asks for confirmation. Accepting clears guest preferences through
					// the presenter, opens the launcher and finishes this screen; declining only
					// closes the dialog.
					AlertDialog dialog = new TittleDialog( mContext, getString( R.string.login_guest ) ).setPositiveButton( getString( R.string.ok ), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mPresenter.deletePreferencesGuest();

							Intent intent = new Intent( mContext, LauncherActivityEx.class );
							startActivity( intent );

							finish();
						}
					} ).setNegativeButton( getString( R.string.no ), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					} ).create();

					dialog.show();
				}
					break;
			}
		}
	};
}
