/*
 * Sets up process-wide state at startup. It picks the server base URL from the first line of
 * url.txt in the app's external-storage data folder, falling back to the manifest metadata entry
 * base_server_url_<mode>, and takes that URL's host as the cookie domain; both live in static
 * fields that the web screens read later. It then enables WebView cookies, builds the shared
 * cookie context and one user-agent string for WebViewFragment and HttpUtils, and registers a
 * screen on/off receiver. noticeLogin and noticeLogout flip the tvLogin flag, and the receiver
 * checks that flag before it touches the session alarms.
 */
package jp.co.quaderia.tenpovisor.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.DefaultApplication;
import jp.co.quaderia.core.fragment.WebViewFragment;
import jp.co.quaderia.lib.http.SharedWebContext;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.service.ReNewSessionService;
import jp.co.quaderia.tenpovisor.lib.http.TenpoVisorCookieOrganizer;
import jp.co.quaderia.util.HttpUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomApplication extends DefaultApplication {

    /**
     * Set only in onCreate; if it is still null or not a valid URL when the host is extracted,
     * startup is aborted.
     */
    public static String baseServerUrl;
    /**
     * Holds only the host part of baseServerUrl, with no scheme, port or path;
     * CustomWebViewFragment uses it as the domain of every cookie it sets.
     */
    public static String cookieDomain;
    public SharedWebContext sharedWebContext;
    /**
     * ロガー
     */
    public final Logger logger = LoggerFactory.getLogger(getClass());
    protected BroadcastReceiver broadcastReceiver = null;
    /**
     * True between noticeLogin and noticeLogout; the screen receiver reads it to decide whether to
     * touch the session alarms.
     */
    boolean tvLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();

        cookieDomain = "";
        try {
            String encoding = "UTF-8";
            String readUrl = "";

            // マニフェストのメタデータ base_server_url_x のうち、どれを採用するか
            String BASE_DIR = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/";
            String URL_FILENAME = "url.txt";
            String url_file = BASE_DIR + URL_FILENAME;
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Selects which base_server_url_N metadata entry is used; when the key is absent the
            // mode is 1, so base_server_url_1 is read.
            int urlMode = app.metaData.getInt("base_server_url_mode", 1);
            // SDカードの状態を確認
            String state = Environment.getExternalStorageState();
            // マウント状態なら
            boolean isMountSdCard = state.equals(Environment.MEDIA_MOUNTED);
            // Without mounted external storage, url.txt is skipped and readUrl stays empty, so the
            // metadata URL is used below.
            if (isMountSdCard) {
                // SDカードにアクセスして、ベースURLを設定する
                File file = new File(BASE_DIR);
                // The result of mkdir is not checked; if the folder still does not exist, opening
                // the file throws, the catch blocks only print the trace, and the metadata
                // fallback below applies.
                file.mkdir();

                File file2 = new File(url_file);
                boolean result = file2.exists();
				/* SDカードにurl.txtが作成済みの場合はそれを読み込む
				 * ない場合は作成する
				 */
                if (result) {
                    try {
                        // 読み込み
                        FileInputStream fileInputStream = new FileInputStream(file2);
                        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, encoding);
                        BufferedReader br = new BufferedReader(inputStreamReader);
                        // Only the first line counts; an empty file gives null and an empty first
                        // line gives "", and the later check sends both to the metadata URL.
                        readUrl = br.readLine();

                        if (readUrl != null) {
                            // ベースURLにセット
                            baseServerUrl = readUrl;
                        }

                        br.close();
                        inputStreamReader.close();
                        fileInputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        // 書き込み
                        FileOutputStream fileOutputStream = new FileOutputStream(file2);
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, encoding);
                        PrintWriter printWriter = new PrintWriter(outputStreamWriter);

                        // On first run the file is seeded with the chosen metadata URL, so editing
                        // its first line on the device later points the app at another server
                        // without a rebuild.
                        printWriter.append(app.metaData.getString("base_server_url_" + urlMode));

                        printWriter.close();
                        outputStreamWriter.close();
                        fileOutputStream.close();
                        // In a fresh process baseServerUrl is still null here, so readUrl becomes
                        // null and the check below loads the same metadata URL that was just
                        // written.
                        readUrl = baseServerUrl;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This single fallback covers no storage, a failed read, a missing or empty first
            // line, and the first-run case.
            if( readUrl == null || "".equals(readUrl) ){
                baseServerUrl = app.metaData.getString("base_server_url_" + urlMode);
            }
			/* ベースURLに設定されているホスト名をCookieのドメインとする
			 */
            cookieDomain = new URL(CustomApplication.baseServerUrl).getHost();

        } catch (PackageManager.NameNotFoundException e) {
            // Both failures are rethrown unchecked, so startup stops instead of running with
            // cookieDomain left as "".
            throw new RuntimeException("", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("", e);
        }

		/* Cookieの有効化
		 */
        CookieSyncManager.createInstance(this);
        // createInstance must run before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);

        // The organizer is bound to the cookie domain resolved above, so this must stay after the
        // URL lookup.
        sharedWebContext = new SharedWebContext(new TenpoVisorCookieOrganizer(cookieDomain));

        // ユーザーエージェントの組み立て
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionName stays "", which leaves a double space in the user agent.
            LoggerFactory.getLogger(HttpUtils.class).error(e.getMessage(), e);
        }
        String appName = "TenpoVisor App";
        String osVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The string is built from a fixed prefix, the app name in parentheses, versionName, then
        // "Android", the OS release, manufacturer and model, all separated by single spaces.
        String userAgent = "Godzilla/2.0.14(" + appName + ") " + versionName
                + " Android " + osVersion + " " + manufacturer + " " + model;
        // The agent is assigned to both static fields before any screen exists.
        WebViewFragment.userAgent = userAgent;
        HttpUtils.userAgent = userAgent;

        PrefUtil.makeDefault(PrefUtil.getDefaultPrefs(this), Prefs.class);
        PrefUtil.makeDefault(PrefUtil.getDefaultPrefs(this), CookiePrefs.class);

        // スクリーンON OFFの設定
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        broadcastReceiver = new BroadcastReceiver() {
            // This per-receiver flag makes repeated SCREEN_OFF broadcasts call sleepStartAlarm
            // only once until the next SCREEN_ON.
            boolean screenOn = true;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    screenOn = true;
                    logger.warn("■■■ スクリーン：ON");
                    if (tvLogin) {
                        ReNewSessionService.resettingStartAlarm(CustomApplication.this);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    logger.warn("■■■ スクリーン：OFF");
                    if (screenOn) {
                        screenOn = false;
                        if (tvLogin) {
                            ReNewSessionService.sleepStartAlarm(CustomApplication.this);
                        }
                    }
                }
            }
        };
        // Screen on/off broadcasts are only delivered to receivers registered in code like this,
        // not to ones declared in the manifest.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Called after a login: it sets the in-memory flag used by the receiver, persists LOGIN_FLAG
     * as true, and calls entryStartAlarm.
     */
    public void noticeLogin() {
        logger.warn("■■■ ログイン");
        tvLogin = true;
        SharedPreferences prefs = PrefUtil.getDefaultPrefs();
        PrefUtil.put(prefs, Prefs.LOGIN_FLAG, true);
        // アラームセット
        ReNewSessionService.entryStartAlarm(this);
    }

    /**
     * Mirror of noticeLogin; MainActivity calls it when the user backs out of a web screen.
     */
    public void noticeLogout() {
        logger.warn("■■■ ログアウト");
        tvLogin = false;
        SharedPreferences prefs = PrefUtil.getDefaultPrefs();
        PrefUtil.put(prefs, Prefs.LOGIN_FLAG, false);
        // アラーム解除
        ReNewSessionService.removeStartAlarm(this);
    }

    @Override
    public void onTerminate() {

        // The null check and reset keep a second call from unregistering twice, which would throw
        // IllegalArgumentException.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        super.onTerminate();
    }

    /**
     * Sets both the process default locale and the resources' locale; passing null metrics keeps
     * the current display metrics. For example, "ja" makes resource lookups use values-ja.
     */
    public void setLocale(String specLanguage) {
        Locale locale = new Locale(specLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }
}
