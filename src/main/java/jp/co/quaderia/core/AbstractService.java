/*
 * Base Android service that writes a trace line for each lifecycle callback it overrides and then
 * hands control to the platform's Service implementation. Every override builds its message and
 * passes it to traceLog, which emits only while the public dispTraceLog flag is true, so tracing
 * stays silent unless a subclass or caller turns it on. Intent and configuration arguments are
 * logged only as present with their hash code, or as absent, never with their contents.
 */
package jp.co.quaderia.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractService extends Service {

	/** ログ表示するかしないかのフラグ */
	public boolean dispTraceLog = false;
	
	/** ログインスタンス */
	public final Logger logger = LoggerFactory.getLogger(getClass());
	
	
	/**
	 * ログの書き出し
	 */
	protected void traceLog(String message) {
		// Trace lines go out at error level whatever the event, behind a fixed marker prefix;
		// nothing is built into the log while the flag is false, though callers still pay for
		// concatenating the message.
		if ( dispTraceLog ) {
			logger.error("■■■ " + message);
		}
	}
	
	/**
	 * ログの書き出し(onStartCommandの呼び出し時専用)
	 */
	protected void traceLogForOnStartCommand(Intent intent, int flags, int startId) {
		traceLog("onStartCommand()"
				+ "  intent = " + (intent != null ? "有：hash=" + intent.hashCode() : "無")
				+ ", flags = " + flags
				+ ", startId = " + startId);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate() {
		traceLog("onCreate()");
		super.onCreate();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBinder onBind(Intent intent) {
		traceLog("onBind()"
				+ "  intent = " + (intent != null ? "有：hash=" + intent.hashCode() : "無"));
		// Returning null means clients cannot bind to this service unless a subclass overrides
		// onBind; unlike the other callbacks, the platform method is not called.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRebind(Intent intent) {
		traceLog("onRebind()"
				+ "  intent = " + (intent != null ? "有：hash=" + intent.hashCode() : "無"));
		super.onRebind(intent);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		traceLogForOnStartCommand(intent, flags, startId); 
		// The platform default chooses the restart mode, so a subclass wanting different restart
		// behaviour must override this and return its own value.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		traceLog("onUnbind()"
				+ "  intent = " + (intent != null ? "有：hash=" + intent.hashCode() : "無"));
		return super.onUnbind(intent);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		traceLog("onDestroy()");
		super.onDestroy();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		traceLog("onConfigurationChanged()"
				+ "  newConfig = " + (newConfig != null ? "有：hash=" + newConfig.hashCode() : "無"));
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLowMemory() {
		traceLog("onLowMemory()");
		super.onLowMemory();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		traceLog("onTaskRemoved()"
				+ "  intent = " + (rootIntent != null ? "有：hash=" + rootIntent.hashCode() : "無"));
		super.onTaskRemoved(rootIntent);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTrimMemory(int level) {
		traceLog("onTrimMemory()" + "  level = " + level);
		super.onTrimMemory(level);
	}
	
}
