package jp.co.quaderia.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Fragment-side host exposing arguments, parent activity, stack id and tag for later lookup.
 */
public interface IFragment extends HostComponent {

	public void setArguments(Bundle args);
	public Bundle getArguments();
	
	public Activity getActivity();

    public int getStackActivityId();
    public String getTag();
}
