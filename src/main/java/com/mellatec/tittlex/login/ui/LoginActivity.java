/*
 * Runs a login screen whose one layout holds three panels (sign-in, sign-up and password reissue),
 * of which showPage leaves at most one visible. Every button goes through the shared iClick
 * listener. It checks input locally, accepts at most one submit per second using mTime, turns
 * loading on, and hands the request to LoginPresenter. The presenter answers through the ILogin
 * callbacks, which clear loading and then show a dialog or start LauncherActivityEx. Facebook
 * login clicks a library LoginButton; the FaceBookManager listener then calls joinFacebook, and
 * its success calls loginFacebook. releaseMemory nulls mContext, so each method that checks it
 * does nothing afterwards.
 */
package com.mellatec.tittlex.login.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.login.widget.LoginButton;
import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.EditTextEx;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.facebook.FaceBookManager;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.UtilString;

public class LoginActivity extends BaseActivity implements ILogin {
	/**
	 * Page ids passed to showPage and saved as "current_page"; mCurruntPage starts at 0, which
	 * matches none of them.
	 */
	private final int LOGIN_PAGE = 2;
	private final int JOIN_PAGE = 3;
	private final int REISSUE_PAGE = 4;
	
	private LinearLayout login_layout = null;
	private LinearLayout join_layout = null;
	private LinearLayout reissue_layout = null;
	
	private TextViewEx login_btn_login = null;
	private TextViewEx login_btn_signin = null;
	private TextViewEx login_btn_forgot = null;
	private TextViewEx login_btn_facebook = null;
	private EditTextEx login_edittext_id = null;
	private ImageView login_image_bottomline1 = null;
	private EditTextEx login_edittext_pw = null;
	private ImageView login_image_bottomline2 = null;
	
	private EditTextEx join_edittext_id = null;
	private ImageView join_image_bottomline1 = null;
	private EditTextEx join_edittext_pw = null;
	private ImageView join_image_bottomline2 = null;
	private EditTextEx join_edittext_repw = null;
	private ImageView join_image_bottomline3 = null;
	private TextViewEx join_btn_next = null;
	
	private EditTextEx reissue_edittext_id = null;
	private ImageView reissue_image_bottomline1 = null;
	private TextViewEx reissue_btn_ok = null;
	
	/**
	 * Library login button; the visible login_btn_facebook forwards its clicks here through
	 * performClick, which starts the library's login flow.
	 */
	private LoginButton login_btn_facebook_real = null;
	private LoginPresenter mPresenter = null;
	/**
	 * Time in milliseconds of the last accepted submit, shared by login, reissue and join: a press
	 * at 5000 followed by one at 5600 is dropped, because 5000 is greater than 5600 - 1000.
	 */
	private long mTime = 0;
	/**
	 * Set only by failedLogin while it checks the stored id and password hash.
	 */
	private boolean mIsId = false;
	private boolean mIsPw = false;
	
	private FaceBookManager mFaceBookManager = null;
	
	private int mCurruntPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		// Views are built inside checkOnSaveInstanceState, so restored page and text can be
		// applied after the views exist.
		checkOnSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		try {
			if(mContext == null) {
				return;
			}
			// If the manager was never obtained, this call throws; the exception is caught and
			// printed, and super.onResume still runs.
			mFaceBookManager.onReSumeCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if(mContext == null) {
				return;
			}
			// Passes activity results to the Facebook callback manager so the flow started by the
			// LoginButton can report back to the listener.
			mFaceBookManager.getmCallbackManager().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		releaseMemory();
		super.onDestroy();
	}
    
	@Override
	protected void onPause() {
		try {
			if(mContext == null) {
				return;
			}
			mFaceBookManager.onPauseCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if(mContext == null) {
			return;
		}
		
		// Back from the join or reissue panel returns to the login panel instead of leaving the
		// activity.
		if (login_layout.getVisibility() != View.VISIBLE) {
			showPage(LOGIN_PAGE);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves the page and all six field texts under the keys that checkOnSaveInstanceState
		// reads back on restore.
		outState.putInt("current_page", mCurruntPage);
		outState.putString("login_edittext_id", login_edittext_id.getText().toString());
		outState.putString("login_edittext_pw", login_edittext_pw.getText().toString());
		outState.putString("join_edittext_id", join_edittext_id.getText().toString());
		outState.putString("join_edittext_pw", join_edittext_pw.getText().toString());
		outState.putString("join_edittext_repw", join_edittext_repw.getText().toString());
		outState.putString("reissue_edittext_id", reissue_edittext_id.getText().toString());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		
		try {
			if(mContext == null) {
				return;
			}
			// Stores the manager's pending action under its own key, as the enum constant's name.
			outState.putString(mFaceBookManager.PENDING_ACTION_BUNDLE_KEY, mFaceBookManager.getmPendingAction().name());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* SaveInstance 확인
	*/
	private void checkOnSaveInstanceState(Bundle savedInstanceState) {
		if(mContext == null) {
			return;
		}
		
		// Fresh start: the manager is obtained and initialised with a null bundle. On restore it
		// is only obtained, not initialised again.
		if(savedInstanceState == null) {
			try {
				mFaceBookManager = FaceBookManager.getInstance(this);
				mFaceBookManager.initFacebook(savedInstanceState);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// initLoginViews must run first: it registers the Facebook listener on the manager and
			// finds the three layouts that showPage toggles.
			initLoginViews();
			initjoinViews();
			initReissueViews();
			showPage(LOGIN_PAGE);
		} else {
			try {
				mFaceBookManager = FaceBookManager.getInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			initLoginViews();
			initjoinViews();
			initReissueViews();
			
			// getInt returns 0 when the key is missing, which hides all panels. Each setText also
			// fires its field's TextWatcher, so the underline colours are recomputed for restored
			// text.
			showPage(savedInstanceState.getInt("current_page"));
			login_edittext_id.setText(savedInstanceState.getString("login_edittext_id"));
			login_edittext_pw.setText(savedInstanceState.getString("login_edittext_pw"));
			join_edittext_id.setText(savedInstanceState.getString("join_edittext_id"));
			join_edittext_pw.setText(savedInstanceState.getString("join_edittext_pw"));
			join_edittext_repw.setText(savedInstanceState.getString("join_edittext_repw"));
			reissue_edittext_id.setText(savedInstanceState.getString("reissue_edittext_id"));
		}
	}
	
	/**
	* 화면 해제
	*/
	private void releaseMemory() {
		try {
			// The manager is shut down while still referenced. mContext is then nulled so any late
			// presenter callback returns early.
			mFaceBookManager.onDestroyCall();
			mContext = null;
			mFaceBookManager = null;
			
			loadingOff();
			
			login_layout = null;
			join_layout = null;
			reissue_layout = null;
			login_btn_login = null;
			login_btn_signin = null;
			login_btn_forgot = null;
			login_btn_facebook = null;
			login_edittext_id = null;
			// Each underline's background is cleared before its reference is dropped.
			login_image_bottomline1.setBackgroundDrawable(null);
			login_image_bottomline1 = null;
			login_edittext_pw = null;
			login_image_bottomline2.setBackgroundDrawable(null);
			login_image_bottomline2 = null;
			join_edittext_id = null;
			join_image_bottomline1.setBackgroundDrawable(null);
			join_image_bottomline1 = null;
			join_edittext_pw = null;
			join_image_bottomline2.setBackgroundDrawable(null);
			join_image_bottomline2 = null;
			join_edittext_repw = null;
			join_image_bottomline3.setBackgroundDrawable(null);
			join_image_bottomline3 = null;
			join_btn_next = null;
			reissue_edittext_id = null;
			reissue_image_bottomline1.setBackgroundDrawable(null);
			reissue_image_bottomline1 = null;
			reissue_btn_ok = null;
			mPresenter = null;
			iClick = null;
			
			mTime = 0;
			
			// The whole teardown shares one try block, so an exception skips every step after it.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPage(int nextPage) {
		if(mContext == null) {
			return;
		}
		
		// The page is recorded before the panels change. All three are hidden and then at most one
		// is shown, so a value outside the three ids leaves the screen blank.
		mCurruntPage = nextPage;
			
		login_layout.setVisibility(View.GONE);
		join_layout.setVisibility(View.GONE);
		reissue_layout.setVisibility(View.GONE);
		
		switch (nextPage) {
			case LOGIN_PAGE:
				login_layout.setVisibility(View.VISIBLE);
				break;
			case JOIN_PAGE:
				join_layout.setVisibility(View.VISIBLE);
				break;
			case REISSUE_PAGE:
				reissue_layout.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * 키보드 Hidden
	 */
	private void hideSoftKeyboard(Activity activity) {
		try {
			if(mContext == null) {
				return;
			}
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when nothing has focus; the resulting exception is
			// caught, so the call then does nothing.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 키보드 영역 밖은 키보드 Hidden
	 */
	private void setupUI(View view) {
		if(mContext == null) {
			return;
		}
		
		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Every view that is not an EditText gets a touch listener that hides the keyboard. It
			// returns false so the touch still reaches the view's normal handling, and buttons
			// keep working.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(LoginActivity.this);
					return false;
				}
			});
		}
		
	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        // Walks child views recursively, so the listener reaches the whole tree under the view
	        // passed in.
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
	
	private View.OnClickListener iClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mContext == null) {
				return;
			}
			
			TittleDialog mTittleDialog;
			
			switch (v.getId()) {
				case R.id.login_btn_login: {
					// Applies the one-second limit shared through mTime; the time is recorded
					// before validation, so a rejected attempt also starts the wait.
					if (mTime > System.currentTimeMillis() - 1000l) {
						return;
					}
					mTime = System.currentTimeMillis();
					
					String id = login_edittext_id.getText().toString();
					String pw = login_edittext_pw.getText().toString();
					
					// An empty id or password gives one dialog and a badly formed email another.
					// Password length is not checked at this step.
					if(id == null || id.equals("") || pw == null || pw.equals("")) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_noinput) , getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					
					if(!UtilString.isValidEmail(id)) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_noemail), getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					
					// Loading stays on until a presenter callback calls loadingOff.
					loadingOn();
					mPresenter.login(id, pw);
					break;
				}
				case R.id.login_btn_signin:
					showPage(JOIN_PAGE);
					break;
				case R.id.login_btn_forgot:
					showPage(REISSUE_PAGE);
					break;
				case R.id.login_btn_facebook: {
					// Matches initLoginViews, which hides this button and never attaches the
					// listener for this language.
					if(getString(R.string.lang_code).equalsIgnoreCase("zh")) {
						return;
					}
					
					// A true result is treated as no connection: loading is cleared and nothing is
					// sent.
					if(NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
						networkNotAvailable();
						return;
					}
					
					// A new press may join again: an earlier attempt may have failed.
					facebookJoined = false;
					login_btn_facebook_real.performClick();
					break;
				}
				case R.id.reissue_btn_ok:
					if (mTime > System.currentTimeMillis() - 1000l) {
						return;
					}
					mTime = System.currentTimeMillis();
					
					// Reissue needs only a non-empty id in valid email form.
					String id = reissue_edittext_id.getText().toString();
					
					if(id == null || id.equals("")) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_noinput_id) , getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					
					if(!UtilString.isValidEmail(id)) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_noemail), getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					
					loadingOn();
					mPresenter.reissue(id);
					break;
				case R.id.join_btn_next:
					if (mTime > System.currentTimeMillis() - 1000l) {
						return;
					}
					mTime = System.currentTimeMillis();
					
					// Checks run in this order, and the first failure shows its dialog: both id
					// and password filled, email form, password at least 6 characters, repeat
					// equal. For example, "abc12" fails the length check even when the repeat
					// matches. An empty repeat fails the equality check.
					String idJoin = join_edittext_id.getText().toString();
					String pwJoin = join_edittext_pw.getText().toString();
					String rePwJoin = join_edittext_repw.getText().toString();
					
					if(idJoin == null || idJoin.equals("") || pwJoin == null || pwJoin.equals("")) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_noinput), getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					if(!UtilString.isValidEmail(idJoin)) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_noemail), getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					if(pwJoin.length() < 6) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.join_pass), getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					if(!pwJoin.equals(rePwJoin)) {
						mTittleDialog = new TittleDialog(mContext, getString(R.string.login_etc), getString(R.string.ok));
						mTittleDialog.getDialog().show();
						return;
					}
					
					loadingOn();
					mPresenter.join(idJoin, pwJoin);
					break;
			}
		}
	};
	
	/**
	 * 인터넷 사용할 수 없음
	 */
	@Override
	public void networkNotAvailable() {
		if(mContext == null) {
			return;
		}
		// Only clears loading; no dialog is shown here.
		loadingOff();
	}
	
	/**
	 * 아이디 체크 실패
	 */
	@Override
	public void failedCheckId() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		TittleDialog mTittleDialog = new TittleDialog(mContext, getString(R.string.login_etc), getString(R.string.ok));
		mTittleDialog.getDialog().show();
	}

	/**
	 * 회원가입 되어있지 않은 ID
	 */
	@Override
	public void failedNoId() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		TittleDialog mTittleDialog = new TittleDialog(mContext, getString(R.string.login_nojoin) , getString(R.string.ok));
		mTittleDialog.getDialog().show();
	}

	/**
	 * 회원가입 성공
	 */
	@Override
	public void successJoin() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		// OK calls onBackPressed, which takes the join panel back to the login panel.
		new TittleDialog(mContext, getString(R.string.join_success))
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onBackPressed();
			}
		}).create().show();
	}

	/**
	 * 회원가입 실패
	 */
	@Override
	public void failedNoJoin() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		TittleDialog mTittleDialog = new TittleDialog(mContext, getString(R.string.join_duplication), getString(R.string.ok));
		mTittleDialog.getDialog().show();
	}

	/**
	 * 패스워드 초기화 성공
	 */
	@Override
	public void reissuePassword() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		// OK calls onBackPressed, which takes the reissue panel back to the login panel.
		new TittleDialog(mContext, getString(R.string.reissue_pass))
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onBackPressed();
			}
		}).create().show();
	}

	/**
	 * 로그인 성공
	 */
	@Override
	public void successLogin(IntroLoginResult result) {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		Intent iLauncher = new Intent(mContext, LauncherActivityEx.class);
		// "change" is 0 when the typed id equals the stored id_old and 1 otherwise. On a first
		// login id_old is "", so it is 1. The launcher starts before the preferences are written,
		// so the comparison uses the previous id_old.
		iLauncher.putExtra("change", StaticData.getPreferencesStr(mContext, "id_old", "").equals(login_edittext_id.getText().toString()) ? 0 : 1);
		startActivity(iLauncher);
		
		// The typed id is saved as both "id" and "id_old", so the next login compares against it.
		StaticData.savePreferencesStr(mContext, "id", login_edittext_id.getText().toString());
		// Only a one-way hash of the id and password is kept, for failedLogin's offline check.
		StaticData.savePreferencesStr(mContext, "pass", StaticData.getSHA256(login_edittext_id.getText().toString() + login_edittext_pw.getText().toString()));
		StaticData.savePreferencesStr(mContext, "id_old", login_edittext_id.getText().toString());
		
		ActivityTask.getInstance().clear();
	}

	/**
	 * 로그인 실패
	 */
	@Override
	public void failedLogin() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		TittleDialog mTittleDialog;
		
		// Offline fallback: the stored id must be non-empty and equal the typed id; any other case
		// shows the generic dialog and stops.
		if(login_edittext_id.getText().toString().equals(StaticData.getPreferencesStr(mContext, "id", "")) &&
		!StaticData.getPreferencesStr(mContext, "id", "").equals("")){
			mIsId = true;
		} else {
			mTittleDialog = new TittleDialog(mContext, getString(R.string.login_etc), getString(R.string.ok));
			mTittleDialog.getDialog().show();
			return;
		}
		
		// The hash is built as in successLogin, from id and password joined with no separator. It
		// must equal the stored non-empty "pass".
		if(StaticData.getSHA256(login_edittext_id.getText().toString() + login_edittext_pw.getText().toString()).equals(StaticData.getPreferencesStr(mContext, "pass", "")) &&
		!StaticData.getPreferencesStr(mContext, "pass", "").equals("")){
			mIsPw = true;
		} else {
			mTittleDialog = new TittleDialog(mContext, getString(R.string.login_etc), getString(R.string.ok));
			mTittleDialog.getDialog().show();
			return;
		}
		
		// Both checks passed, so the launcher starts without a "change" extra and this activity
		// finishes.
		if(mIsId){
			// The isFinishing check avoids starting the launcher again while the activity is
			// already closing.
			if(!LoginActivity.this.isFinishing()){
				startActivity(new Intent(mContext, LauncherActivityEx.class));
				finish();
			}
		} else {
			mTittleDialog = new TittleDialog(mContext, getString(R.string.login_etc), getString(R.string.ok));
			mTittleDialog.getDialog().show();
		}
	}

	/**
	 * 페이스북 플래그
	 */
	boolean facebookJoined = false;
	
	/**
	 * facebook 로그인 성공
	 */
	@Override
	public void successLoginFacebook() {
		if(mContext == null) {
			return;
		}
		loadingOff();
		
		Intent iLauncher = new Intent(mContext, LauncherActivityEx.class);
		// The Facebook id is read from the "id_new" preference, which is not written in this
		// activity. "change" is 0 when it equals id_old and 1 otherwise; it is then copied into
		// both id_old and id.
		iLauncher.putExtra("change", StaticData.getPreferencesStr(mContext, "id_new", "").equals(StaticData.getPreferencesStr(mContext, "id_old", "")) ? 0 : 1);
		startActivity(iLauncher);
		
		StaticData.savePreferencesStr(mContext, "id_old", StaticData.getPreferencesStr(mContext, "id_new", ""));
		StaticData.savePreferencesStr(mContext, "id", StaticData.getPreferencesStr(mContext, "id_new", ""));
		
		// Logs the id just saved.
		LogMJS.e("LOGIN_ID" + StaticData.getPreferencesStr(mContext, "id", ""));
		
		ActivityTask.getInstance().clear();
	}

	/**
	 * facebook 로그인 실패
	 */
	@Override
	public void failedLoginFacebook() {
		if(mContext == null) {
			return;
		}
		loadingOff();
	}
	
	/**
	 * facebook 회원가입 성공
	 */
	@Override
	public void successJoinFacebook() {
		if(mContext == null) {
			return;
		}

		// Loading is turned on, and loginFacebook is sent only when getSessionId returns null.
		loadingOn();
		if(StaticData.getSessionId(mContext) == null){
			mPresenter.loginFacebook(mFaceBookManager.getmFacebookId());
		}
	}

	/**
	 * facebook 회원가입 실패
	 */
	@Override
	public void failedJoinFacebook() {
		if(mContext == null) {
			return;
		}
		loadingOff();
	}
	
	/**
	 * 페이스북 리스너
	 */
	private FaceBookManager.LoginStateListener listener = new FaceBookManager.LoginStateListener() {
		@Override
		public void onFacebookLoginSuccess() {
			if(mContext == null) {
				return;
			}
			
			// Acts only on a non-empty Facebook id. The flag makes repeated success callbacks send
			// joinFacebook only once per button press; the click handler clears it again.
			if(mFaceBookManager.getmFacebookId() != null && mFaceBookManager.getmFacebookId().length() > 0) {
				if(!facebookJoined){
					mPresenter.joinFacebook(mFaceBookManager.getmFacebookId());
					facebookJoined = true;
				}
			}
		}
	};
	
	/**
	 * 회원가입 관련 UI 초기화
	 */
	private void initjoinViews() {
		if(mContext == null) {
			return;
		}
		
		join_edittext_id = findViewById(R.id.join_edittext_id);
		join_edittext_pw = findViewById(R.id.join_edittext_pw);
		join_edittext_repw = findViewById(R.id.join_edittext_repw);
		join_image_bottomline1 = findViewById(R.id.join_image_bottomline1);
		join_image_bottomline2 = findViewById(R.id.join_image_bottomline2);
		join_image_bottomline3 = findViewById(R.id.join_image_bottomline3);
		join_btn_next = findViewById(R.id.join_btn_next);
		join_btn_next.setOnClickListener(iClick);
		
		join_edittext_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit colours the underline: empty gives #ffffff, an invalid email #ff0000,
				// a valid one #31b700.
				if(join_edittext_id.getText().toString().length() == 0) {
					join_image_bottomline1.setBackgroundColor(Color.parseColor("#ffffff"));
					return;
				}
				
				if(!UtilString.isValidEmail(join_edittext_id.getText().toString())) {
					join_image_bottomline1.setBackgroundColor(Color.parseColor("#ff0000"));
				} else {
					join_image_bottomline1.setBackgroundColor(Color.parseColor("#31b700"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		join_edittext_pw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty resets underline 2. Fewer than 6 characters marks it #ff0000 and leaves
				// underline 3 unchanged.
				if(join_edittext_pw.getText().toString().length() == 0) {
					join_image_bottomline2.setBackgroundColor(Color.parseColor("#ffffff"));
					return;
				}
				
				if(join_edittext_pw.getText().toString().length() != 0 && join_edittext_pw.getText().toString().length() < 6) {
					join_image_bottomline2.setBackgroundColor(Color.parseColor("#ff0000"));
					return;
				}
				
				// When the repeat is non-empty, a mismatch colours only underline 3 and a match
				// colours both; with an empty repeat only underline 2 turns #31b700. Example:
				// "abcdef" against a repeat of "abcdeg" marks underline 3 #ff0000 and leaves
				// underline 2 as it was.
				if(join_edittext_pw.getText().toString().length() != 0 && join_edittext_repw.getText().toString().length() != 0 && !join_edittext_repw.getText().toString().equals(join_edittext_pw.getText().toString())) {
					join_image_bottomline3.setBackgroundColor(Color.parseColor("#ff0000"));
				} else if(join_edittext_pw.getText().toString().length() != 0 && join_edittext_repw.getText().toString().length() != 0 && join_edittext_repw.getText().toString().equals(join_edittext_pw.getText().toString())) {
					join_image_bottomline2.setBackgroundColor(Color.parseColor("#31b700"));
					join_image_bottomline3.setBackgroundColor(Color.parseColor("#31b700"));
				} else {
					join_image_bottomline2.setBackgroundColor(Color.parseColor("#31b700"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		join_edittext_repw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(join_edittext_repw.getText().toString().length() == 0) {
					join_image_bottomline3.setBackgroundColor(Color.parseColor("#ffffff"));
					return;
				}
				// Colours underline 3 only by equality with the password field; password length is
				// not considered here.
				if(join_edittext_repw.getText().toString().length() != 0 && !join_edittext_repw.getText().toString().equals(join_edittext_pw.getText().toString())) {
					join_image_bottomline3.setBackgroundColor(Color.parseColor("#ff0000"));
				} else {
					join_image_bottomline3.setBackgroundColor(Color.parseColor("#31b700"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 로그인 관련 UI 초기화
	 */
	private void initLoginViews() {
		if(mContext == null) {
			return;
		}
		
		// The presenter gets this activity as its ILogin callback target. The listener needs
		// mFaceBookManager already set, as checkOnSaveInstanceState does before calling this.
		mPresenter = new LoginPresenter(mContext, this);
		mFaceBookManager.setmLoginStateListener(listener);
		
		login_layout = findViewById(R.id.login_layout);
		join_layout = findViewById(R.id.join_layout);
		reissue_layout = findViewById(R.id.reissue_layout);
		
		login_btn_login = findViewById(R.id.login_btn_login);
		login_btn_login.setOnClickListener(iClick);
		login_btn_signin = findViewById(R.id.login_btn_signin);
		login_btn_signin.setOnClickListener(iClick);
		login_btn_forgot = findViewById(R.id.login_btn_forgot);
		login_btn_forgot.setOnClickListener(iClick);
		login_btn_facebook_real = findViewById(R.id.login_btn_facebook_real);
		login_btn_facebook = findViewById(R.id.login_btn_facebook);
		
		// For this language code the Facebook button is hidden and gets no click listener.
		if(getString(R.string.lang_code).equalsIgnoreCase("zh")) { 
			login_btn_facebook.setVisibility(View.INVISIBLE); 
		} else { 
			login_btn_facebook.setOnClickListener(iClick); 
		}
		
		login_edittext_id = findViewById(R.id.login_edittext_id);
		login_image_bottomline1 = findViewById(R.id.login_image_bottomline1);
		login_edittext_pw = findViewById(R.id.login_edittext_pw);
		login_image_bottomline2 = findViewById(R.id.login_image_bottomline2);
		
		login_edittext_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(login_edittext_id.getText().toString().length() == 0) {
					login_image_bottomline1.setBackgroundColor(Color.parseColor("#ffffff"));
					return;
				}
				
				if(!UtilString.isValidEmail(login_edittext_id.getText().toString())) {
					login_image_bottomline1.setBackgroundColor(Color.parseColor("#ff0000"));
				} else {
					login_image_bottomline1.setBackgroundColor(Color.parseColor("#31b700"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		login_edittext_pw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(login_edittext_pw.getText().toString().length() == 0) {
					login_image_bottomline2.setBackgroundColor(Color.parseColor("#ffffff"));
					return;
				}
				// Under 6 characters is marked #ff0000 and anything longer #31b700. This is only a
				// visual hint: the login submit does not check length.
				if(login_edittext_pw.getText().toString().length() != 0 && login_edittext_pw.getText().toString().length() < 6) {
					login_image_bottomline2.setBackgroundColor(Color.parseColor("#ff0000"));
				} else {
					login_image_bottomline2.setBackgroundColor(Color.parseColor("#31b700"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Runs last, after the login views are found, so the keyboard-hiding listeners cover the
		// tree under login_root.
		setupUI(findViewById(R.id.login_root));
	}
	
	/**
	 * 패스워드 찾기 관련 UI 초기화
	 */
	private void initReissueViews() {
		if(mContext == null) {
			return;
		}
		
		reissue_edittext_id = findViewById(R.id.reissue_edittext_id);
		reissue_image_bottomline1 = findViewById(R.id.reissue_image_bottomline1);
		reissue_btn_ok = findViewById(R.id.reissue_btn_ok);
		reissue_btn_ok.setOnClickListener(iClick);
		
		reissue_edittext_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same colour rule as the login id field: empty, an invalid email, or a valid
				// email, each with its own colour.
				if(reissue_edittext_id.getText().toString().length() == 0) {
					reissue_image_bottomline1.setBackgroundColor(Color.parseColor("#ffffff"));
					return;
				}
				
				if(!UtilString.isValidEmail(reissue_edittext_id.getText().toString())) {
					reissue_image_bottomline1.setBackgroundColor(Color.parseColor("#ff0000"));
				} else {
					reissue_image_bottomline1.setBackgroundColor(Color.parseColor("#31b700"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
}
