package jp.co.quaderia.core.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Arrays;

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

        ConfirmDialogFragment.show(activity, "よろしいですか？", ConfirmDialogFragment.BUTTON_TYPE.OK_CANCEL, 7, "extra");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the button's result, then the dismissal's
        assertEquals(Arrays.asList("7,-1,-2,extra", "7,-1,0,extra"), activity.results);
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

        assertEquals(Arrays.asList("8,-1,-1,null"), fragment.results);
    }

    @Test
    public void progressValuesAreClampedToTheirMaximum() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        String tag = ProgressDialogFragment.show(activity, "処理中", ProgressDialog.STYLE_HORIZONTAL, 100, 150);
        ProgressDialogFragment fragment = ProgressDialogFragment.getDialogFragment(activity, tag);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, dialog.getMax());
        assertEquals(100, fragment.getArguments().getInt(ProgressDialogFragment.PROGRESS_VALUE_ARG));

        fragment.setProgressValues("処理中", 50, 80);
        assertEquals(50, dialog.getProgress());
        assertFalse(dialog.isIndeterminate());

        // a negative maximum becomes 0, and the dialog indeterminate
        fragment.setProgressValues("処理中", -5, 3);
        assertEquals(0, dialog.getMax());
        assertEquals(0, dialog.getProgress());
        assertTrue(dialog.isIndeterminate());

        fragment.setProgressValues("処理中", 10, -1);
        assertTrue(dialog.isIndeterminate());
    }
}
