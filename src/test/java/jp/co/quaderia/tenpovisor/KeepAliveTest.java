/*
 * Checks how the session is kept alive. After login an alarm starts ReNewSessionService. Each run
 * asks the server, and if the session is live it sets the next alarm INTERVAL later; a timed-out
 * session or no answer sets none. A start with EXEC_REENTRY false only records the access time.
 * The screen-off broadcast starts one renewal and cancels the alarm, and screen-on sets the alarm
 * again from the last access time.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.core.service.ReNewSessionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

/** Keeping the session alive. */
public class KeepAliveTest extends AppTestBase {

    /**
     * 25 minutes in milliseconds, 1,500,000.
     */
    static final long INTERVAL = 25 * 60 * 1000;

    /** Runs the service with the intent as the system would, and waits until it has done its work. */
    static void runService(Intent intent) throws InterruptedException {
        // startCommand(0, 1) passes no flags and start id 1, as a first start by the system.
        ServiceController<ReNewSessionService> service = Robolectric.buildService(ReNewSessionService.class, intent)
                .create().startCommand(0, 1);
        // The service works on this HandlerThread. Joining it after destroy waits, up to ten
        // seconds, until the thread has ended, so any alarm it set is in place before the checks.
        HandlerThread worker = ReflectionHelpers.getField(service.get(), "serviceHandlerThread");
        service.destroy();
        worker.join(10000);
    }

    /** The intent that the alarm would start the service with. */
    static Intent alarmIntent() {
        // peek leaves the alarm scheduled. The PendingIntent's saved intent is what the service
        // would receive.
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void aLiveSessionReArmsTheAlarm() throws Exception {
        loginToWebScreen();
        Intent intent = alarmIntent();
        // Cleared so that only an alarm the service sets itself is seen.
        clearAlarms();

        long before = System.currentTimeMillis();
        runService(intent);
        long at = alarms().getNextScheduledAlarm().triggerAtTime;
        // The service reads the clock during its run, so the trigger lies between before plus
        // INTERVAL and now plus INTERVAL.
        assertTrue(at >= before + INTERVAL && at <= System.currentTimeMillis() + INTERVAL);
    }

    @Test
    public void aTimedOutSessionOrNoAnswerEndsTheChain() throws Exception {
        loginToWebScreen();
        Intent intent = alarmIntent();
        clearAlarms();
        // With the server's idle timeout set to -1, the session the renewal checks has timed out.
        server.setIdleTimeoutMillis(-1);

        runService(intent);
        assertNull(alarms().getNextScheduledAlarm());

        // With the server stopped there is no answer at all, and again no alarm follows.
        server.stop();
        runService(intent);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void startedNotToReEnterItOnlyRecordsTheAccessTime() throws Exception {
        loginToWebScreen();
        clearAlarms();
        // Zeroed first, so a positive value afterwards proves the service wrote it.
        PrefUtil.put(prefs(), Prefs.IMMEDIATE_TV_ACCESS_TIME, 0L);
        Application app = RuntimeEnvironment.getApplication();

        // The false argument asks the service not to re-enter the session. The started intent is
        // taken back and run as the system would run it.
        ReNewSessionService.forceStart(CustomApplication.getApplication(), false);
        runService(shadowOf(app).getNextStartedService());

        assertTrue(PrefUtil.getLong(prefs(), Prefs.IMMEDIATE_TV_ACCESS_TIME) > 0);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void screenOffRenewsOnceAndCancelsScreenOnReArmsFromTheLastAccess() throws Exception {
        loginToWebScreen();
        Application app = RuntimeEnvironment.getApplication();
        // Drains starts left over from login, so the next started service comes from the
        // broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier starts are not this test's
        }

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent renewal = shadowOf(app).getNextStartedService();
        assertEquals(ReNewSessionService.class.getName(), renewal.getComponent().getClassName());
        // The default of true makes false prove the extra was set.
        assertFalse(renewal.getBooleanExtra("EXEC_REENTRY", true));
        assertNull(alarms().getNextScheduledAlarm());

        // Last access was ten minutes ago, so the alarm is due at lastAccess plus 25 minutes,
        // fifteen minutes from now rather than 25.
        long lastAccess = System.currentTimeMillis() - 10 * 60 * 1000;
        PrefUtil.put(prefs(), Prefs.IMMEDIATE_TV_ACCESS_TIME, lastAccess);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lastAccess + INTERVAL, alarms().getNextScheduledAlarm().triggerAtTime);
    }
}
