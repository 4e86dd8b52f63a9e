/*
 * Commits fragment transactions (replace, add or show a dialog), each under a fresh tag built from
 * a base name and a counter, and returns that tag so callers can find the fragment later. Each
 * operation uses the host's child fragment manager when it returns one and otherwise its regular
 * fragment manager.
 */
package jp.co.quaderia.helper;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.quaderia.core.HostComponent;

public class CreateFragmentHelper implements Serializable {

    private static final long serialVersionUID = 6891684705974086963L;

    /**
     * Starts at 0, so the first tag ends in 1.
     */
    AtomicInteger tagIdx = new AtomicInteger(0);

    String tagBaseName;

    public CreateFragmentHelper(final Class<?> clazz) {
        // Simple class name, e.g. ProgressDialogFragment, so its tags read
        // ProgressDialogFragment1, ProgressDialogFragment2 and so on.
        tagBaseName = clazz.getSimpleName();
    }

    public CreateFragmentHelper(final String tagBaseName) {
        this.tagBaseName = tagBaseName;
    }

    public String createNextTag() {
        final int i = tagIdx.incrementAndGet();

        // TAGのユニーク性をある程度確保
        if (i == 10000) {
            tagIdx.set(0);
        }

        // String.valueOf turns a null base name into the text null, e.g. null1.
        return new StringBuilder(String.valueOf(tagBaseName)).append(i).toString();
    }

    // @formatter:off
    public String replace(
            final HostComponent hostComponent, 
            final int targetViewId, 
            final Fragment fragment) {
        // @formatter:on

        return replace(hostComponent, targetViewId, fragment, false);
    }

    // @formatter:off
    public String replace(
            final HostComponent hostComponent, 
            final int targetViewId, 
            final Fragment fragment,
            final boolean addToBackStackFlag) {
        // @formatter:on   

        final String tag = createNextTag();

        FragmentManager fragmentManager;

        fragmentManager = hostComponent.getChildFragmentMngr();
        if (fragmentManager == null) {
            fragmentManager = hostComponent.getFragmentMngr();
        }

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // Only replace sets the open transition; add and show do not.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        fragmentTransaction.replace(targetViewId, fragment, tag);

        if (addToBackStackFlag) {
            // Unnamed back-stack entry, so Back reverses this replace.
            fragmentTransaction.addToBackStack(null);
        }

        // commit schedules the transaction; the fragment is not yet attached when the tag is
        // returned.
        fragmentTransaction.commit();

        return tag;
    }

    public String add(
            final HostComponent hostComponent,
            final int targetViewId,
            final Fragment fragment) {

        final String tag = createNextTag();

        FragmentManager fragmentManager;

        fragmentManager = hostComponent.getChildFragmentMngr();
        if (fragmentManager == null) {
            fragmentManager = hostComponent.getFragmentMngr();
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(targetViewId, fragment, tag);

        fragmentTransaction.commit();

        return tag;
    }

    public String show(
            final HostComponent hostComponent,
            final DialogFragment dialogFragment) {

        // Defaults to running the transaction at once.
        return show(hostComponent, dialogFragment, true);
    }

    // @formatter:off
    public String show(
            final HostComponent hostComponent, 
            final DialogFragment dialogFragment, 
            final boolean executePendingTransactionsFlag) {
        // @formatter:on

        String tag;

        tag = createNextTag();

        FragmentManager fragmentManager;

        fragmentManager = hostComponent.getChildFragmentMngr();
        if (fragmentManager == null) {
            fragmentManager = hostComponent.getFragmentMngr();
        }

        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // DialogFragment.show adds the fragment under the tag and commits the transaction itself.
        dialogFragment.show(fragmentTransaction, tag);

        if (executePendingTransactionsFlag) {
            // Runs the commit now, so the dialog fragment is added before show returns instead of
            // on a later main-thread pass.
            fragmentManager.executePendingTransactions();
        }

        return tag;
    }
}
