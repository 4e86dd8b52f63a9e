/*
 * Checks that ConfirmDialogFragment delivers its result to the host activity or fragment under the
 * request code, that a dialog fragment giving only a view still shows a dialog, and that
 * ProgressDialogFragment clamps its values. After each click or dismissal the main looper is idled
 * so queued work, result delivery included, runs before the asserts.
 */
package jp.co.quaderia.core.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import jp.co.quaderia.core.AbstractDialogFragment;
import jp.co.quaderia.core.TestHosts.HostActivity;
import jp.co.quaderia.core.TestHosts.HostFragment;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void confirmResultReachesItsHostActivityUnderItsRequestCode() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        // Request code 7 with extra "extra"; OK_CANCEL provides the negative button clicked next.
        ConfirmDialogFragment.show(activity, "よろしいですか？", ConfirmDialogFragment.BUTTON_TYPE.OK_CANCEL, 7, "extra");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the button's result alone: the dismissal that follows sends none
        assertEquals(Arrays.asList("7,-1,-2,extra"), activity.results);

        // closed without a button: the dismissal's result
        String tag = ConfirmDialogFragment.show(activity, "よろしいですか？", ConfirmDialogFragment.BUTTON_TYPE.OK, 9, null);
        // Runs the show transaction so the fragment exists when it is dismissed by its tag.
        activity.getFragmentManager().executePendingTransactions();
        ConfirmDialogFragment.dismissDialog(activity, tag);
        shadowOf(Looper.getMainLooper()).idle();
        // The new entry is request 9, result -1, which 0 and no extra.
        assertEquals(Arrays.asList("7,-1,-2,extra", "9,-1,0,null"), activity.results);

        // shown without a request code: no result at all
        ConfirmDialogFragment.show(activity, "お知らせ", ConfirmDialogFragment.BUTTON_TYPE.OK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still two: the dialog shown without a request code added nothing.
        assertEquals(2, activity.results.size());
    }

    /** A dialog fragment that gives only its view. */
    public static class ViewOnlyDialog extends AbstractDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            view.setText("中身");
            return view;
        }
    }

    @Test
    public void aDialogFragmentWithOnlyAViewIsShownInADialog() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ViewOnlyDialog fragment = new ViewOnlyDialog();
        fragment.show(activity.getFragmentManager(), "view-only");
        activity.getFragmentManager().executePendingTransactions();

        // Only onCreateView is overridden, yet a dialog shows and getView returns that TextView.
        assertTrue(fragment.getDialog().isShowing());
        assertEquals("中身", ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void confirmResultReachesItsHostFragment() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        new CreateFragmentHelper(HostFragment.class).add(activity, R.id.container, fragment);
        activity.getFragmentManager().executePendingTransactions();

        ConfirmDialogFragment.show(fragment, "よろしいですか？", ConfirmDialogFragment.BUTTON_TYPE.OK_CANCEL, 8, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Request 8, positive button -1 and no extra reach the fragment's own list.
        assertEquals(Arrays.asList("8,-1,-1,null"), fragment.results);
    }

    @Test
    public void progressValuesAreClampedToTheirMaximum() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Maximum 100 with progress 150; the progress stored in the arguments is clamped to 100.
        String tag = ProgressDialogFragment.show(activity, "処理中", ProgressDialog.STYLE_HORIZONTAL, 100, 150);
        ProgressDialogFragment fragment = ProgressDialogFragment.getDialogFragment(activity, tag);
        // The progress dialog just shown, taken from Robolectric's record of the latest dialog.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, dialog.getMax());
        assertEquals(100, fragment.getArguments().getInt(ProgressDialogFragment.PROGRESS_VALUE_ARG));

        // Maximum 50, progress 80: the dialog shows 50 and stays determinate.
        fragment.setProgressValues("処理中", 50, 80);
        assertEquals(50, dialog.getProgress());
        assertFalse(dialog.isIndeterminate());

        // a negative maximum becomes 0, and the dialog indeterminate
        fragment.setProgressValues("処理中", -5, 3);
        assertEquals(0, dialog.getMax());
        // Progress 3 is clamped to the new maximum 0.
        assertEquals(0, dialog.getProgress());
        assertTrue(dialog.isIndeterminate());

        // A negative progress alone also makes it indeterminate, here with a maximum of 10.
        fragment.setProgressValues("処理中", 10, -1);
        assertTrue(dialog.isIndeterminate());
    }
}
