/*
 * Makes Activity.createPendingResult deliver results under Robolectric. The activity shadow builds
 * a broadcast PendingIntent with an action of its own and records which activity, request code and
 * data it belongs to. When send(int) is called on one of those recorded intents, the PendingIntent
 * shadow removes the record and posts onActivityResult to the main looper, with the send code as
 * the result code. The two shadows share state only through the static map, and a PendingIntent
 * that is not in it goes to Robolectric's ordinary send.
 */
package jp.co.quaderia.tenpovisor;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part that Robolectric leaves out: Activity.createPendingResult gives a PendingIntent
 * that, when sent, delivers onActivityResult(requestCode, resultCode, data) to that activity on the
 * main thread, as a phone does.
 */
public class PendingResultShadows {

    /**
     * Gives each created PendingIntent a distinct action, so two calls with the same request code
     * make different PendingIntents rather than matching ones; two calls with request code 1 get
     * actions ending in -1 and -2.
     */
    static final AtomicInteger seq = new AtomicInteger();
    /**
     * Links a created PendingIntent to its activity, request code and data until send takes it out
     * again.
     */
    static final Map<PendingIntent, PendingResult> pendingResults = new ConcurrentHashMap<>();

    static class PendingResult {
        final Activity activity;
        final int requestCode;
        final Intent data;

        PendingResult(Activity activity, int requestCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.data = data;
        }
    }

    @Implements(Activity.class)
    public static class ResultActivity extends ShadowActivity {
        @Implementation
        protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            // The request code and flags are passed through unchanged; only the action is made
            // unique.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(realActivity, requestCode,
                    new Intent("pending-result-" + seq.incrementAndGet()), flags);
            pendingResults.put(pendingIntent, new PendingResult(realActivity, requestCode, data));
            return pendingIntent;
        }
    }

    @Implements(PendingIntent.class)
    public static class ResultPendingIntent extends ShadowPendingIntent {
        @RealObject PendingIntent self;

        @Implementation
        protected void send(int code) throws PendingIntent.CanceledException {
            // The entry is removed rather than read, so a second send of the same PendingIntent
            // finds no record and falls back to super.send instead of delivering the result twice.
            PendingResult result = pendingResults.remove(self);
            if (result == null) {
                super.send(code);
                return;
            }
            // The call is posted, not made directly, so onActivityResult runs later on the main
            // looper and a test must idle it to see the result. Reflection is needed because
            // onActivityResult is protected on Activity.
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(Activity.class,
                    result.activity, "onActivityResult", ClassParameter.from(int.class, result.requestCode),
                    ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, result.data)));
        }
    }
}
