/*
 * Shows the login screen, sends the entered user ID and password to the company's login servlet,
 * and on success replaces the target view with the server's top-menu web page. onCreateView looks
 * up the two text fields into static fields and resets the static loginFlg, so it must run before
 * onStart, onResume or login use them. onClick checks the input and stores it as
 * INPUT_USER_ID/INPUT_USER_PASSWORD. onResume replays those stored values when LOGIN_FLAG is set.
 * Both paths end in login, which runs the request on a Worker with a progress dialog. USER_ID and
 * USER_PASSWORD are written only after a successful login, and onStart reads them back into empty
 * fields.
 */
package jp.co.quaderia.tenpovisor.core.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quaderia.constant.MenuUtil;
import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.AbstractFragment;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.IFragment;
import jp.co.quaderia.core.fragment.dialog.ConfirmDialogFragment;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.lib.worker.Worker;
import jp.co.quaderia.lib.worker.WorkerExecutor;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.constant.Menus;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.core.activity.MainActivity;
import jp.co.quaderia.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.LoggerFactory;

/**
 * ログイン画面
 */
public class LoginFragment extends AbstractFragment implements View.OnClickListener {
	/**
	 * Bundle key for the id of the container view the fragment is placed in; login and the
	 * settings menu read it back to place the next fragment in the same view.
	 */
	public static final String TARGET_VIEW_ID_KEY = "TARGET_VIEW_ID_KEY";

	/**
	 * ログインチェックフラグ
	 */
	static Boolean loginFlg ;

	static CreateFragmentHelper createHelper = new CreateFragmentHelper(LoginFragment.class);

	/**
	 * Builds a fresh instance carrying targetViewId and returns whatever string the shared
	 * helper's replace gives back.
	 */
	public static String replace(HostComponent hostComponent, int targetViewId) {
		Fragment fragment = newInstance(targetViewId);
		return createHelper.replace(hostComponent, targetViewId, fragment, false);
	}

	public static LoginFragment newInstance(int targetViewId) {
		LoginFragment fragment = new LoginFragment();

		Bundle args = new Bundle();
		args.putInt(TARGET_VIEW_ID_KEY, targetViewId);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * コンストラクタ
	 */
	public LoginFragment() {

	}

	/**
	 * イベントハンドラ
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * ログインユーザーID
	 */
	static EditText userIdView;

	/*
	 * ログインパスワード
	 */
	static EditText userPasswordView;

    /**
     * ウェブビュー
     */
    WebView wvSupInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		traceLogForOnCreateView(inflater, container, savedInstanceState);

		// The login screen is a starting point, so the Up arrow is turned off here.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);

		/*
		 * ログイン画面のレイアウトを作成する。
		 */
		View rootView = inflater.inflate(R.layout.fragment_login, container,
				false);

		/*
		 * IDテキストボックスを取得する。
		 */
		userIdView = (EditText) rootView.findViewById(R.id.user_id);

		/*
		 * パスワードテキストボックスを取得する。
		 */
		userPasswordView = (EditText) rootView.findViewById(R.id.user_password);

		/*
		 * ログインフラグを初期化する。
		 */
		loginFlg = new Boolean(false);

		/*
		 * ログインボタンのイベント処理を設定する。
		 */
		Button btn = (Button) rootView.findViewById(R.id.login);
		// All three buttons share this fragment as listener; onClick tells them apart by view id.
		btn.setOnClickListener(this);	

		Button btnTVW = (Button) rootView.findViewById(R.id.tenpoVisorWebBtn);
		btnTVW.setOnClickListener(this);	

		Button btnM = (Button) rootView.findViewById(R.id.webManualBtn);
		btnM.setOnClickListener(this);	

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle(getString(R.string.login_title));

		// Without this, onCreateOptionsMenu is not called and the settings entry would not appear.
		setHasOptionsMenu(true);

		// Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onStart() {
		super.onStart();

		String id = userIdView.getText().toString();
		String pass = userPasswordView.getText().toString();

		SharedPreferences prefs = PrefUtil.getDefaultPrefs();
		// 入力中の値は残し、空欄だけ前回ログインした値で埋める
		if ("".equals(id)) {
			userIdView.setText(PrefUtil.getString(prefs, Prefs.USER_ID));
		}
		if ("".equals(pass)) {
			userPasswordView.setText(PrefUtil.getString(prefs, Prefs.USER_PASSWORD));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		/*
		 * ログイン情報を取得する。
		 */
		SharedPreferences pref = PrefUtil.getDefaultPrefs();
		String companyUrlName = PrefUtil.getString(pref, Prefs.COMPANY_URL_NAME);
		// Auto-login is skipped while no company URL name is set, because the login URL is built
		// from it.
		if(companyUrlName.length() > 0){
			/*
			 * ログインに必要な情報を取得する。
			 */
			pref = PrefUtil.getDefaultPrefs();
			boolean isLogined = PrefUtil.getBoolean(pref, Prefs.LOGIN_FLAG);
			// LOGIN_FLAG marks that a login should be replayed; it reuses the values saved by
			// onClick, not the ones from the last successful login.
			if(isLogined){
				showToastShort("自動ログイン処理を行います。");
				String userId = PrefUtil.getString(pref, Prefs.INPUT_USER_ID);
				String userPass = PrefUtil.getString(pref, Prefs.INPUT_USER_PASSWORD);
				login( this,userId,userPass);
			}
		}
		// Cleared on every resume, so the first check in onClick depends on the time-based guard
		// below.
		mIsClickEvent = false;

	}

	/**
	 * 連続タップ防止用
	 */
	private boolean mIsClickEvent;

	/**
	 * 連続タップ防止のための値を保持する。
	 */
	private static long mOldClickTime;

	private final static long CLICK_DELAY = 1000;

	/**
	 * Static, so the 1000 ms window is shared by all instances. Trace: a call at 5000 passes and
	 * stores 5000. A call at 5600 gives 600 < 1000, so it is rejected and 5000 is kept. A call at
	 * 6100 gives 1100, so it passes and stores 6100.
	 */
	public static boolean isClickEvent() {
		long now = System.currentTimeMillis();
		if ((now - mOldClickTime) < CLICK_DELAY) {
			return false;
		}
		mOldClickTime = now;
		return true;
	}

	@Override
	public void onClick(View v) {
		// isClickEvent is evaluated only when mIsClickEvent is false, so the click time is
		// recorded only then.
		if (mIsClickEvent || !isClickEvent()) {
			return;
		}

        SharedPreferences pref = PrefUtil.getDefaultPrefs();
        boolean isLogined = PrefUtil.getBoolean(pref, Prefs.LOGIN_FLAG);

		// No button reacts while LOGIN_FLAG is set; the failure path of login clears it again.
		if(!isLogined){
		    if (v.getId() == R.id.login) {
		        /*
		         * ログインボタンを押した場合の処理を開始する。
		         */
		        /*
		         * 入力したUserIDとPasswordを取得する。
		         */
		        final String userId = userIdView.getText().toString();
		        final String userPassword = userPasswordView.getText().toString();

		        // The checks run in this order, so only the first missing value is reported:
		        // company URL name, then user ID, then password.
		        if("".equals(PrefUtil.getString(pref, Prefs.COMPANY_URL_NAME))){
		        	ConfirmDialogFragment.show(this, "設定から会社URL名を入力してください", ConfirmDialogFragment.BUTTON_TYPE.OK);
		        } else	if("".equals(userId)){
					ConfirmDialogFragment.show(this,
							"ユーザーIDを入力してください",
							ConfirmDialogFragment.BUTTON_TYPE.OK);
				}else if("".equals(userPassword)){
					ConfirmDialogFragment.show(this,
							"パスワードを入力してください",
							ConfirmDialogFragment.BUTTON_TYPE.OK);
				}else{

					// Saved before the request, so onResume can replay these values even if the
					// login does not finish.
					PrefUtil.editDefaultPrefs(new PrefUtil.Edit() {
						@Override
						public void edit(SharedPreferences preferences,
								SharedPreferences.Editor editor) {
							PrefUtil.put(editor, Prefs.INPUT_USER_ID, userId);
							PrefUtil.put(editor, Prefs.INPUT_USER_PASSWORD, userPassword);
						}
					});

					login( this, userId, userPassword);
		        }
		    } else if (v.getId() == R.id.tenpoVisorWebBtn) {
		    	// Opens the URL through ACTION_VIEW, so the browser (or any app handling the link)
		    	// shows it outside this app.
		    	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.shop-app.example/"));
		        startActivity(intent);
		    } else if (v.getId() == R.id.webManualBtn) {
		    	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.shop-app.example/manual/manual.html"));
		        startActivity(intent);
		    }
		}

	}

	/**
	 * ログイン処理のワーカースレッド本体をキックする
	 */
    protected static void login(final IFragment self, final String userId,final String userPass) {
    	//ログインチェック中はログイン処理を行わない。
		if(!loginFlg){
			// Set before the worker starts, so a second call that arrives while a login is running
			// does nothing. It is reset in the finally block.
			loginFlg = true;
			// Bundle.getInt returns 0 when the key is absent, so the fragment must have been
			// created through newInstance.
			final int targetViewId = self.getArguments().getInt(
					TARGET_VIEW_ID_KEY);
			WorkerExecutor.execDisplayDialog(new Worker(self) {
				@Override
				public void run() {

					SharedPreferences prefs = PrefUtil.getDefaultPrefs();

					String companyUrlName = PrefUtil.getString(prefs, Prefs.COMPANY_URL_NAME);
					sendProgresStart("ログイン処理中……");

					// For company URL name "abc", the request goes to baseServerUrl +
					// "/abc/servlet/LoginServlet".
					String applicationLocation = CustomApplication.baseServerUrl+"/"+ companyUrlName;
					boolean ret =  false;
					String errorMessage = "ログインに失敗しました。 ";
					try{
						String login = applicationLocation + "/servlet/LoginServlet" ;

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("id", userId));
						params.add(new BasicNameValuePair("pass", userPass));

						HttpPost post = new HttpPost(login);
						try{
							// Sends the body as the form fields id and pass, URL-encoded in UTF-8;
							// the checked encoding exception is rethrown unchecked.
							post.setEntity(new UrlEncodedFormEntity(params ,"UTF-8"));
						}catch(UnsupportedEncodingException e){
							throw new RuntimeException("",e);
						}
						// Waits up to 30 seconds, and the reply body is decoded as MS932.
						HttpUtils.HttpResult<String> response = HttpUtils.sendRequestGetString(((CustomApplication)CustomApplication.getApplication()).sharedWebContext,post, 30*1000, "MS932");
						// A null or empty reply leaves ret false, so the user sees only the base
						// failure message.
						if(response != null
								&& response.value != null
								&& response.value.length() > 0){
							// トップメニューが返らなければログイン失敗とみなす
							if(response.value.indexOf("Topメニュー</TITLE>") < 0
									&& response.value.indexOf("topmenu.html -->") < 0
							) {
							    // If the page has no errorMessage element, getElementById returns
							    // null and text() throws. The catch then appends that exception's
							    // message instead.
							    try {
							    	Document doc = Jsoup.parse(response.value);
									Element errorDiv = doc.getElementById("errorMessage");
									errorMessage += errorDiv.text();
							    }catch(Exception e){
							    	e.printStackTrace();
							    	errorMessage += e.getMessage();
							    }
								// Splits sentences onto lines. Trace: "ログインに失敗しました。 ID不正。" becomes
								// "ログインに失敗しました。\n ID不正。\n", and the trailing newline is then
								// removed.
								errorMessage = errorMessage.replaceAll("。", "。\n");
								if (errorMessage.endsWith("\n")) {
									errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
								}
								// The full HTML of the rejected reply is logged at error level.
								LoggerFactory.getLogger(LoginFragment.class).error(response.value);
							}else {
								ret = true;
							}
						}
					}finally{
		            	// On success, the values are saved for onStart to prefill, the keyboard is
		            	// hidden, and the application is notified. The dialog is closed before the
		            	// target view is replaced with the top-menu page, opened with
		            	// chkcsv=false.
		            	if(ret){
		            		PrefUtil.put(prefs, Prefs.USER_ID, userId);
		            		PrefUtil.put(prefs, Prefs.USER_PASSWORD, userPass);

							((MainActivity)getActivity()).keyboardHide(userIdView);
							((MainActivity)getActivity()).keyboardHide(userPasswordView);

		            		((CustomApplication)CustomApplication.getApplication()).noticeLogin();
			                sendProgressResult("", true);

			                CustomWebViewFragment.replace(getActivity(), targetViewId, applicationLocation+"/rep/NAPTopMenuServlet?chkcsv=false", true);
		            	}else{

		            		// Clearing the flag stops the next onResume from retrying and lets the
		            		// buttons respond again.
		            		PrefUtil.put(prefs, Prefs.LOGIN_FLAG, false);
			                sendProgressResult(errorMessage, false);

		            	}
		            	// Runs on both paths, even when the request throws, so a later login is
		            	// not blocked.
		            	loginFlg = false;
		            }

				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	MenuUtil.create(menu, Menus.ACTION_SETTING_LOGIN);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// The keyboard is hidden before any menu item is handled. Only the settings item is
    	// consumed here, and it opens LoginSettingFragment in the same target view.
    	boolean consume = false;

    	//キーボード非表示
		((MainActivity)getActivity()).keyboardHide(userIdView);
		((MainActivity)getActivity()).keyboardHide(userPasswordView);

		if (MenuUtil.equals(Menus.ACTION_SETTING_LOGIN, item)) {
			LoginSettingFragment.replace((HostComponent) getActivity(), getArguments().getInt(
    				TARGET_VIEW_ID_KEY));

    		consume = true;

    	} else {
			consume = super.onOptionsItemSelected(item);

    	}

		return consume;

	}

	/**
	 * Fragmentのライフサイクルに応じて、
	 * Activity(ex. MainActivity)から呼び出せる処理。
	 */
	public interface FragmentCallbacks {

		void onHogehoge();
	}

}
