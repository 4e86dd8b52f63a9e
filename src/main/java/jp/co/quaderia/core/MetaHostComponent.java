/*
 * Serializable handle to an activity or fragment that stores only the activity's stack id and, for
 * fragments, the fragment tag. Lookups resolve the activity through the ActivityOrganizer
 * singleton and then find the fragment by tag in that activity's FragmentManager. Each lookup
 * comes in a NoWait form that uses get and returns null at once, and a waiting form that uses
 * waitingToGet and can block the calling thread up to the 48-hour default while the activity is
 * absent. sendActivityResult uses the waiting lookup to deliver a result to whichever host is
 * found.
 */
package jp.co.quaderia.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;

import java.io.Serializable;

public class MetaHostComponent implements Serializable {

	private static final long serialVersionUID = 6164448012893560368L;
	
	// インスタンスの代わりに親Activityのidと Fragmentのタグを保持し、
	// 必要な時にActivityOrganizerから取得し直す
		
	protected int stackActivityId; 
	protected String fragmentTag;

	public MetaHostComponent(HostComponent hostComponent) {
		// Any host that is not an AbstractActivity is cast to IFragment, so other HostComponent
		// types throw ClassCastException here.
		if ( hostComponent instanceof AbstractActivity ) {
			AbstractActivity activity = (AbstractActivity)hostComponent;
			stackActivityId = activity.getStackActivityId();
		} else {
			IFragment fragment = (IFragment)hostComponent;
			stackActivityId = fragment.getStackActivityId();
			fragmentTag = fragment.getTag();
		}
	}
	
	/**
	 * Activity-only handle: fragmentTag stays null, so lookups return the activity itself.
	 */
	MetaHostComponent(int stackActivityId) {
		this.stackActivityId = stackActivityId;
	}
	
	public HostComponent getHostComponentNoWait() {
		AbstractActivity activity = getActivityNoWait();
		HostComponent hostComponent = activity;
		if ( activity == null ) {
			// nullで返る
			hostComponent = null;  
		} else if ( fragmentTag != null ) {
			// Null when no fragment with this tag is attached to the current activity instance.
			hostComponent = (IFragment)activity.getFragmentManager().findFragmentByTag(fragmentTag);
		}
		return hostComponent;
	}
	public HostComponent getHostComponent() {
		AbstractActivity activity = getActivity();
		HostComponent hostComponent = activity;
		if ( activity == null ) {
			// nullで返る
			hostComponent = null;  
		} else if ( fragmentTag != null ) {
			hostComponent = (IFragment)activity.getFragmentManager().findFragmentByTag(fragmentTag);
		}
		return hostComponent;
	}
	/**
	 * For a fragment handle, builds a new handle to its parent activity with the same stack id; an
	 * activity handle is returned as is.
	 */
	public MetaHostComponent getActivityMetaHostComponent() {
		if ( fragmentTag != null ) {
			return new MetaHostComponent(stackActivityId);
		} else {
			return this;
		}
	}
	
	
	public void sendActivityResult(final int requestCode, final int resultCode, final Intent data) {
		final HostComponent hostComponent = getHostComponent();
		if ( hostComponent instanceof Activity ) {
            // The result comes back through the activity's own onActivityResult; FLAG_ONE_SHOT
            // allows the PendingIntent to be sent only once.
            PendingIntent pi = ((Activity)hostComponent).createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT);
            try {
                pi.send(resultCode);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
		} else if ( hostComponent instanceof Fragment ) {
			// Fragment results are posted to the main thread because this method may run on a
			// background thread after the blocking lookup.
			DefaultApplication.getApplication().runOnUiThread_(new Runnable() {
				@Override
				public void run() {
					((Fragment)hostComponent).onActivityResult(requestCode, resultCode, data);
				}
			});
		}
	}
	
	
	public AbstractActivity getActivityNoWait() {
		AbstractActivity activity = null;
		// A stack id of -1 means no activity, and no lookup is made.
		if ( stackActivityId != -1 ) {
			activity = (AbstractActivity)ActivityOrganizer.getInstance().get(stackActivityId);
		}
		return activity;
	}
	
	public AbstractActivity getActivity() {
		AbstractActivity activity = null;
		if ( stackActivityId != -1 ) {
			activity = (AbstractActivity)ActivityOrganizer.getInstance().waitingToGet(stackActivityId);
		}
		return activity;
	}
	
	public IFragment getFragmentNoWait() {
		IFragment fragment = null;
		if ( fragmentTag != null ) {
			AbstractActivity activity = getActivityNoWait();
			if ( activity != null ) {
				fragment = (IFragment)activity.getFragmentManager().findFragmentByTag(fragmentTag);
			}
		}
		return fragment;
	}
	public IFragment getFragment() {
		IFragment fragment = null;
		if ( fragmentTag != null ) {
			AbstractActivity activity = getActivity();
			if ( activity != null ) {
				fragment = (IFragment)activity.getFragmentManager().findFragmentByTag(fragmentTag);
			}
		}
		return fragment;
	}
}
