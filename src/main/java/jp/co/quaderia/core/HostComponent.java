package jp.co.quaderia.core;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shared surface of activities and fragments: launching activities, with or without a result, and
 * reaching fragment managers, so callers can treat either host alike.
 */
public interface HostComponent {

	public Context getApplicationContext();

	public void startActivity(Intent intent);
	public void startActivity(Intent intent, Bundle options);
	
	public void startActivityForResult(Intent intent, int requestCode);
	public void startActivityForResult(Intent intent, int requestCode, Bundle options);

	public FragmentManager getFragmentMngr(); 
	public FragmentManager getChildFragmentMngr();
}
