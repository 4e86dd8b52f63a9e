/*
 * Holds the view ids of a DrawerLayout, the drawer view inside it and the container for the
 * drawer's fragment. Each call looks them up in the given activity to open, close, lock or unlock
 * the drawer or swap its fragment. saveDrawerLockMode copies the drawer's current lock mode into
 * savedDrawerLockMode and restoreDrawerLockMode reapplies it; before any save it holds
 * LOCK_MODE_UNLOCKED.
 */
package jp.co.quaderia.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.io.Serializable;

import jp.co.quaderia.core.AbstractActivity;

public class DrawerHelper implements Serializable {

    private static final long serialVersionUID = -4961637870243271106L;

    /**
     * Ids only, no View references, so each method resolves them against the activity it is given.
     */
    public final int drawerContainerViewId;

    public final int drawerViewId;

    public final int drawerLayoutId;

    public int savedDrawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;

    public DrawerHelper(final int drawerContainerViewId, final int drawerViewId,
            final int drawerLayoutId) {

        this.drawerContainerViewId = drawerContainerViewId;
        this.drawerViewId = drawerViewId;
        this.drawerLayoutId = drawerLayoutId;
    }

    public void open(final Activity activity) {
        // drawerLayoutId must name a DrawerLayout for the cast, and drawerViewId a drawer inside
        // it.
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);
        drawer.openDrawer(drawerView);
    }

    public void close(final Activity activity) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);
        drawer.closeDrawer(drawerView);
    }

    /**
     * Unlike open and close, lock, unlock and the save and restore methods cast the activity to
     * AbstractActivity for logging, so they need that type.
     */
    public void lock(final Activity activity) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);
        // LOCKED_CLOSED keeps the drawer shut and stops the user opening it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);

        ((AbstractActivity) activity).logger.error("■★ lock");
    }

    public void oppenLock(final Activity activity) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);
        // LOCKED_OPEN keeps the drawer shown and stops the user closing it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawerView);
    }

    public void unlock(final Activity activity) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView);

        ((AbstractActivity) activity).logger.error("■★ unlock");
    }

    public void set(
            final Activity activity,
            final Fragment fragment,
            final String tag) {

        // Uses the activity's own fragment manager and the caller's tag, adds no back-stack entry,
        // and replaces whatever is in the drawer container.
        final FragmentManager fragmentManager = activity.getFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        fragmentTransaction.replace(drawerContainerViewId, fragment, tag);

        fragmentTransaction.commit();
    }

    public void saveDrawerLockMode(final Activity activity) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);

        // Reads the mode for this drawer view, not for the layout as a whole.
        savedDrawerLockMode = drawer.getDrawerLockMode(drawerView);

        ((AbstractActivity) activity).logger.error("■★ savedDrawerLockMode = "
                + savedDrawerLockMode);
    }

    public void restoreDrawerLockMode(final Activity activity) {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(drawerLayoutId);
        final View drawerView = activity.findViewById(drawerViewId);

        drawer.setDrawerLockMode(savedDrawerLockMode, drawerView);

        ((AbstractActivity) activity).logger.error("■★ restoreDrawerLockMode = "
                + savedDrawerLockMode);
    }
}
