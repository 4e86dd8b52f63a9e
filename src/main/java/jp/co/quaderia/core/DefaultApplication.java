/*
 * Application subclass that stores itself in a static field during onCreate and offers helpers to
 * post work and toasts to the main thread through a Handler created there. getApplication returns
 * null and the posting helpers cannot work until onCreate has run.
 */
package jp.co.quaderia.core;

import android.app.Application;
import android.os.Handler;
import android.widget.Toast;

public class DefaultApplication extends Application {
	private static DefaultApplication app;
	
	Handler handler = null;

	public static DefaultApplication getApplication() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;

		// ハンドラ生成
		handler = new Handler();
	}
	
	public void runOnUiThread_(Runnable task) {
    	handler.post(task);
    }

	public void showToastLong(int msgResId) {
		showToastLong(getString(msgResId));
	}
    public void showToastLong(final String message) {
		runOnUiThread_(new Runnable() {
			@Override
			public void run() {
		    	Toast.makeText(DefaultApplication.this, message, Toast.LENGTH_LONG).show();
			}
    	});
    }
	public void showToastShort(int msgResId) {
		showToastShort(getString(msgResId));
	}
    public void showToastShort(final String message) {
		runOnUiThread_(new Runnable() {
			@Override
			public void run() {
		    	Toast.makeText(DefaultApplication.this, message, Toast.LENGTH_SHORT).show();
			}
    	});
    }
}
