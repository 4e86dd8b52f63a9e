/*
 * Extends the server session in the background by periodically sending a GET to a blank servlet,
 * the log messages calling this session extension. entryStartAlarm records an access time in
 * preferences and schedules an RTC alarm that starts this service, and forceStart starts it at
 * once. onStartCommand hands each Intent to ReNewSessionHandler on a worker thread, which sends
 * the request. On success it either schedules the next alarm or only stores the current time. The
 * preference IMMEDIATE_TV_ACCESS_TIME is shared state: the scheduling methods and the handler
 * write it, and forceStart, resettingStartAlarm and the handler read it.
 */
package jp.co.quaderia.tenpovisor.core.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.AbstractService;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.core.fragment.CustomWebViewFragment;
import jp.co.quaderia.util.HttpUtils;

import org.apache.http.client.methods.HttpGet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReNewSessionService extends AbstractService {

    protected static final String EXTRA_LAST_TV_ACCESS_TIME = "LAST_TV_ACCESS_TIME";
    protected static final String EXTRA_EXEC_REENTRY = "EXEC_REENTRY";
    /**
     * 25 minutes in milliseconds: 25 * 60 * 1000 = 1,500,000.
     */
    protected static final long CHECK_INTERVAL = 25 * 60 * 1000;
    /**
     * A static lock, so release() is serialized across every instance of the service.
     */
    protected static final Object LOCK_OBJECT_FOR_RELEASE = new Object();

    /**
     * Volatile because onCreate sets these fields and release() clears them, and other threads may
     * read them.
     */
    private volatile HandlerThread serviceHandlerThread = null;
    private volatile ReNewSessionHandler serviceHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();  // if you override onCreate(), make sure to call super().
        // The HTTP request runs on this thread's looper, which keeps blocking network I/O off the
        // main thread.
        serviceHandlerThread = new HandlerThread("ReNewSessionService[Worker]");
        serviceHandlerThread.start();

        serviceHandler = new ReNewSessionHandler(serviceHandlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        traceLogForOnStartCommand(intent, flags, startId);

        // For time consuming things, use a Handler to send the Intent to a Handler.
        Message msg = serviceHandler.obtainMessage();
        // The message carries the start id and the Intent, and handleMessage reads its extras from
        // msg.obj.
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        // 処理の後、最後の開始要求のものであればサービスを止める
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                // stopSelf(startId) stops the service only if no newer start request has arrived
                // since this one.
                stopSelf(startId);
            }
        });

        // Not sticky, so the system does not restart the service after killing it; the next alarm
        // or forceStart starts it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Uses the current time both as the recorded access time and as the base, so the alarm fires
     * 1,500,000 ms from now.
     */
    public static void entryStartAlarm(ContextWrapper context) {
        long now = System.currentTimeMillis();
        entryStartAlarm(context, now, now, CHECK_INTERVAL);
    }

    public static void entryStartAlarm(ContextWrapper context, final long tvAccessTime, long now,
        long interval) {

        // A zero base is replaced by the current time, so a stored access time of 0 schedules the
        // alarm from now rather than from the epoch.
        if (now == 0) {
            now = System.currentTimeMillis();
        }
        Logger logger = LoggerFactory.getLogger(ReNewSessionService.class);
        logger.info("■■■ entryStartAlarm()  tvAccessTime = " + tvAccessTime);

        Intent intent = new Intent(context, ReNewSessionService.class);
        intent.putExtra(ReNewSessionService.EXTRA_LAST_TV_ACCESS_TIME, tvAccessTime);
        intent.putExtra(ReNewSessionService.EXTRA_EXEC_REENTRY, true);
        // Request code 0 and FLAG_UPDATE_CURRENT yield the same PendingIntent on each call with
        // new extras, so scheduling it again replaces the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        PrefUtil.editDefaultPrefs(new PrefUtil.Edit() {
            @Override
            public void edit(SharedPreferences prefs, SharedPreferences.Editor editor) {
                PrefUtil.put(editor, Prefs.IMMEDIATE_TV_ACCESS_TIME, tvAccessTime);
            }
        });

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; an alarm that comes due while the device sleeps is
        // delivered when it next wakes.
        am.set(AlarmManager.RTC, now + interval, pendingIntent);
    }

    /**
     * Schedules from the stored access time, not from now: with a stored time T the alarm is set
     * for T + 1,500,000 ms, which fires at once if that time has already passed.
     */
    public static void resettingStartAlarm(ContextWrapper context) {
        SharedPreferences pref = PrefUtil.getDefaultPrefs();
        long immediateTVAccessTime = PrefUtil.getLong(pref, Prefs.IMMEDIATE_TV_ACCESS_TIME);
        entryStartAlarm(context, immediateTVAccessTime, immediateTVAccessTime, CHECK_INTERVAL);
    }

    /**
     * Runs one request without re-entry, which only refreshes the stored time, then cancels the
     * pending alarm.
     */
    public static void sleepStartAlarm(ContextWrapper context) {
        ReNewSessionService.forceStart(context, false);
        removeStartAlarm(context);
    }
    
	public static void removeStartAlarm(ContextWrapper context) {
		Intent intent = new Intent(context, ReNewSessionService.class);
		// Extras are ignored when PendingIntents are matched, so this Intent without extras still
		// finds the one scheduled by entryStartAlarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);		
	}

    /**
     * Startアラームを待たずに処理を実行したい場合に呼び出す
     * 
     * @param context
     * @param reEntryAfterToo true: 再Entry、false:MTVアクセス時刻の更新のみ
     */
    public static void forceStart(ContextWrapper context, boolean reEntryAfterToo) {
        Intent intent = new Intent(context, ReNewSessionService.class);
        SharedPreferences pref = PrefUtil.getDefaultPrefs();
        // Passes the stored time as the Intent's access time, so the handler's comparison with the
        // preference normally matches.
        long immediateTVAccessTime = PrefUtil.getLong(pref, Prefs.IMMEDIATE_TV_ACCESS_TIME);
        intent.putExtra(ReNewSessionService.EXTRA_LAST_TV_ACCESS_TIME, immediateTVAccessTime);
        intent.putExtra(ReNewSessionService.EXTRA_EXEC_REENTRY, reEntryAfterToo);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @SuppressLint("NewApi")
    public void release() {
        synchronized (LOCK_OBJECT_FOR_RELEASE) {
            if (serviceHandlerThread != null) {
                // quitSafely (API 18+) lets messages already due run before the looper stops; quit
                // drops everything still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    serviceHandlerThread.quitSafely();
                }
                else {
                    serviceHandlerThread.quit();
                }
                serviceHandlerThread = null;
                serviceHandler = null;
            }
        }
    }

    public static class ReNewSessionHandler extends Handler {

        Logger logger = LoggerFactory.getLogger(getClass());

        public ReNewSessionHandler(Looper looper) {
            super(looper);
        }

        /*
         * (non Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            // Defaults to 0 when the extra is absent; execReEntry defaults to true, so an Intent
            // without it takes the rescheduling path.
            long tvAccessTime = intent.getLongExtra(ReNewSessionService.EXTRA_LAST_TV_ACCESS_TIME,
                0);
            SharedPreferences pref = PrefUtil.getDefaultPrefs();
            long immediateTVAccessTime = PrefUtil.getLong(pref, Prefs.IMMEDIATE_TV_ACCESS_TIME);
            boolean execReEntry = intent.getBooleanExtra(ReNewSessionService.EXTRA_EXEC_REENTRY,
                true);
            // A mismatch means the preference changed after this Intent was built; it is only
            // logged and does not change the flow.
            if (tvAccessTime != immediateTVAccessTime) {
                logger.info(" tvAccessTime = " + tvAccessTime + ", immediateTVAccessTime = "
                    + immediateTVAccessTime);
            }

            boolean continue_socket = false;
            String companyUrlName = PrefUtil.getString(pref, Prefs.COMPANY_URL_NAME);
            String webAppUrl = CustomApplication.baseServerUrl + "/" + companyUrlName;
            HttpGet ix8get = new HttpGet(webAppUrl + "/rep/NAPBlankServlet");
            // Sends the request through the application's shared web context with the arguments
            // 30000 and "MS932", and takes the response as a string.
            HttpUtils.HttpResult<String> ret = HttpUtils.sendRequestGetString(
                ((CustomApplication) CustomApplication.getApplication()).sharedWebContext, ix8get,
                30000, "MS932");
            // Counts as success only when the response body is non-null, non-empty and does not
            // contain TIME_OUT_CODE.
            if (ret != null) {
                if (ret.value != null && ret.value.length() > 0) {
                    if (ret.value.indexOf(CustomWebViewFragment.TIME_OUT_CODE) < 0) {
                        continue_socket = true;
                    }
                    else {
                        logger.warn("■ タイムアウト発生");
                    }
                }
            }
            if (continue_socket) {
                logger.info("■ セッション延長処理成功");
                // Re-entry continues the cycle: the stored time is set to now and another alarm is
                // set 25 minutes ahead.
                if (execReEntry) {
                    // 時間後に再度アクセス
                    ReNewSessionService.entryStartAlarm(CustomApplication.getApplication());
                }
                else {
                    // MTV時刻のStoreのみ行い、再度アクセスは行わない（MTVセッション有効時）
                    PrefUtil.editDefaultPrefs(new PrefUtil.Edit() {
                        @Override
                        public void edit(SharedPreferences prefs, SharedPreferences.Editor editor) {
                            // Stores the current time without scheduling an alarm, so
                            // resettingStartAlarm or forceStart can later use it as the base.
                            PrefUtil.put(editor, Prefs.IMMEDIATE_TV_ACCESS_TIME,
                                System.currentTimeMillis());
                        }
                    });
                }
            }
            else {
                // On failure no alarm is scheduled and nothing is stored, so the periodic cycle
                // stops until something schedules it again.
                logger.info("■ セッション延長処理失敗");
            }
        }

    }
}
