/*
 * Registry that maps integer stack ids to weakly held Activity instances so that code outliving an
 * activity can find the current instance for that id. load creates the entry on first use and
 * fills it, either at once or after a short delay on a background pool thread; unload clears it
 * and may drop the entry. get returns whatever is there immediately, while waitingToGet blocks on
 * the entry's monitor until load or unload calls notifyAll or the timeout passes. All changes and
 * waits on one entry synchronize on that StackActivity object.
 */
package jp.co.quaderia.core;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityOrganizer {

	/**
	 * 1000 * 60 * 60 * 48 = 172,800,000 ms, which still fits in an int.
	 */
	public static final int WAITINGTOGETMAXWAIT_DEFAULT = 1000 * 60 * 60 * 48; // 48時間

	/** ActivityOrganizer */
	static ActivityOrganizer	self				= new ActivityOrganizer();
	
	/** Activityマップ */
    ConcurrentHashMap<Integer, StackActivity> stackActivityMap = new ConcurrentHashMap<Integer, StackActivity>();

	/** ログインスタンス */
	public final Logger logger = LoggerFactory.getLogger(getClass());
	
    /** 遅延時間 */
    public static final int RETARD_LOAD_TIME = 400;
    
    /**
     * シングルトン
     */
    static public ActivityOrganizer getInstance() {
    	return self;
    }
    
	/**
	 * Activity登録
	 * 
	 * @param stackActivityId StackActivityのid
	 * @param activity 登録するActivity
	 * @param retard 登録保留（遅延時間の経過後に登録）
	 */
	public void load(final int stackActivityId, final Activity activity, boolean retard) {
		logger.info("load > id："+stackActivityId+", retard："+retard);
		// The map is read from other threads too, so it is a ConcurrentHashMap; each StackActivity
		// is locked on its own.
		StackActivity stackActivity = stackActivityMap.get(stackActivityId);
		// The entry is created here even on the delayed path, so stackExist turns true and waiters
		// can block on it before the activity is actually set.
		if ( stackActivity == null ) {
			stackActivity = new StackActivity();
			stackActivityMap.put(stackActivityId, stackActivity);
		}
		if ( retard ) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// After the 400 ms pause the map is read again, so an unload without
						// keepStackActivity during the pause leaves nothing to register.
						Thread.sleep(RETARD_LOAD_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 待機中にunloadされている場合は登録しない
					StackActivity loadedStack = stackActivityMap.get(stackActivityId);
					if ( loadedStack != null ) {
						// Set and notify under the entry's lock so a thread inside waitingToGet
						// wakes only after the reference is visible.
						synchronized (loadedStack) {
							loadedStack.setActivity(activity);
							
							// waitして待っているスレッドに通知
							loadedStack.notifyAll();
						}
					}
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		} else {
			// 同期処理
			synchronized (stackActivity) {
				stackActivity.setActivity(activity);
				
				// waitして待っているスレッドに通知
				stackActivity.notifyAll();
			}
		}
	}
	
	public void load(final AbstractActivity activity, boolean retard) {
		load(activity.getStackActivityId(), activity, retard);
	}
	
	/**
	 * Activity解除
	 * 
	 * @param stackActivityId StackActivityのid
	 * @param keepStackActivity StackActivityを残すか
	 */
	public void unload(int stackActivityId, boolean keepStackActivity) {
		logger.info("unload > id："+stackActivityId+", keepStackActivity："+keepStackActivity);
		final StackActivity stackActivity = stackActivityMap.get(stackActivityId);
		if ( stackActivity != null ) {
			synchronized (stackActivity) {
				// The reference is cleared in both modes; with keepStackActivity true the entry
				// stays and waiters keep sleeping until a later load notifies them or their
				// timeout ends.
				stackActivity.clear();
				
				// waitして待っているスレッドに通知
				if ( !keepStackActivity ) {
					// Waiters woken here read a cleared reference and return null.
					stackActivity.notifyAll();
					// Activityマップから消す
					stackActivityMap.remove(stackActivityId);
				}
			}
		}
	}
	
	public void unload(AbstractActivity activity, boolean keepStackActivity) {
		unload(activity.getStackActivityId(), keepStackActivity);
	}
	
	
	/**
	 * Activity取得
	 * @note すぐに取得するので、取得できない場合Activityがnullで戻る
	 */
	public Activity get(int stackActivityId) {
		final StackActivity stackActivity = stackActivityMap.get(stackActivityId);
		Activity ret = null;
		if ( stackActivity != null ) {
			ret = stackActivity.getActivity();
		}
		return ret;
	}
	
	public Activity waitingToGet(int stackActivityId) {
		return waitingToGet(stackActivityId, WAITINGTOGETMAXWAIT_DEFAULT);
	}
	
	/**
	 * Activity取得
	 * @param maxWaitMillis　ActivityのNotifyが来るまで待つ最大時間
	 */
	public Activity waitingToGet(int stackActivityId, int maxWaitMillis) {
		final StackActivity stackActivity = stackActivityMap.get(stackActivityId);
		Activity ret = null;
		if ( stackActivity != null ) {
			synchronized (stackActivity) {
				ret = stackActivity.getActivity();
				// 戻すActivityが無い場合待ってみる
				if ( ret == null && maxWaitMillis > 0 ) {
					try {
						logger.info("activity 取得待機発生 (" + maxWaitMillis + "ミリ秒, id："+stackActivityId + ")");
						// wait releases the entry's lock, letting load or unload take it and
						// notify; the wait ends on notify, timeout, interrupt or a spurious
						// wakeup.
						stackActivity.wait(maxWaitMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag so callers can still see the interruption.
						Thread.currentThread().interrupt();
					}
					// リトライせず取得する
					ret = stackActivity.getActivity();
					// After a timeout, an unload or a spurious wakeup the activity is still absent
					// and null is returned.
					if ( ret == null ) {
						logger.warn("activity 取得失敗 (" + maxWaitMillis + "ミリ秒, id："+stackActivityId + ")");
					} else {
						logger.info("activity 取得成功 (" + maxWaitMillis + "ミリ秒, id："+stackActivityId + ")");
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * StackActivity存在確認 
	 */
	public boolean stackExist(int stackActivityId) {
		final StackActivity stackActivity = stackActivityMap.get(stackActivityId);
		boolean ret = false;
		if ( stackActivity != null ) {
			ret = true;
		}
		return ret;
	}
	
	public static class StackActivity {
		
		/**
		 * Weak, so a registered activity can still be garbage collected and getActivity then
		 * yields null.
		 */
		private WeakReference<Activity> activityRef;

		public StackActivity() {
		}

		public Activity getActivity() {
			return activityRef != null ? activityRef.get() : null;
		}

		public void setActivity(Activity parent) {
			this.activityRef = new WeakReference<Activity>(parent);
		}
		/**
		 * Drops both the referent and the reference object, which makes hasActivity false
		 * afterwards.
		 */
		public void clear() {
			if ( activityRef != null ) {
				activityRef.clear();
			}
			this.activityRef = null;
		}
		
		public boolean hasActivity() {
			// True while a reference object exists, even if its activity has already been
			// collected, so this can be true while getActivity returns null.
			return activityRef != null;
		}
		
	}

}
