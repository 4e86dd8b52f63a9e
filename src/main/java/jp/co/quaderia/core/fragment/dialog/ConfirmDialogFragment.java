/*
 * Shows a non-cancelable alert dialog with a message and a Yes button, plus No for OK_CANCEL, and
 * reports how it closed to the host as an activity result under the caller's request code. show
 * passes its arguments to newInstance, which stores them in the argument Bundle together with a
 * MetaHostComponent wrapping the host, then adds the fragment through the shared
 * CreateFragmentHelper. onClick sends the pressed button through the MetaHostComponent and sets
 * buttonResultSent. onDismiss sends a result with which 0 through a one-shot PendingIntent, but
 * only when no button result was sent. A negative request code turns off both results.
 */
package jp.co.quaderia.core.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import jp.co.quaderia.core.AbstractDialogFragment;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.MetaHostComponent;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;

/**
 * The fragment is the click listener for both buttons, so onClick gets every press.
 */
public class ConfirmDialogFragment extends AbstractDialogFragment implements OnClickListener {
    /**
     * Bundle keys for the arguments newInstance stores; RESULT_EXTRA and RESULT_WHICH below are
     * the extras the result Intent carries.
     */
    static final String MESSAGE_ARG = "MESSAGE_ARG";
    static final String BUTTON_TYPE_ARG = "BUTTON_TYPE_ARG";
    static final String EXTRA_ARG = "EXTRA_ARG";
    static final String REQUEST_CODE_ARG = "REQUEST_CODE_ARG";
    static final String EXTRA_META_HOST_COMPONENT = "EXTRA_META_HOST_COMPONENT";

    public final static String RESULT_EXTRA = "RESULT_EXTRA";
    public final static String RESULT_WHICH = "RESULT_WHICH";

    /**
     * Static, so every instance shares one tag counter, e.g. ConfirmDialogFragment1,
     * ConfirmDialogFragment2.
     */
    static CreateFragmentHelper createHelper = new CreateFragmentHelper(ConfirmDialogFragment.class);

    /** ボタンの結果を送ったか */
    boolean buttonResultSent;

    /**
     * Uses request code -1, so no result is sent for dialogs shown this way.
     */
    public static String show(final HostComponent hostComponent, final String msg, final BUTTON_TYPE btnType) {
        return show(hostComponent, msg, btnType, -1, null);
    }

    // @formatter:off
    public static String show(
            final HostComponent hostComponent, 
            final String msg, 
            final BUTTON_TYPE btnType,
            final int requestCode,
            final Serializable extraArg) {
        // @formatter:on

        final DialogFragment f = ConfirmDialogFragment.newInstance(
                msg,
                btnType,
                requestCode,
                extraArg,
                new MetaHostComponent(hostComponent));

        return createHelper.show(hostComponent, f);
    }

    // @formatter:off
    public static ConfirmDialogFragment newInstance(
            final String msg,
            final BUTTON_TYPE btnType,
            final int requestCode,
            final Serializable extraArg,
            final MetaHostComponent metaHostComponent) {
        // @formatter:on

        final ConfirmDialogFragment f = new ConfirmDialogFragment();

        // Back and outside touches do not close it, so it normally ends through a button.
        f.setCancelable(false);

        final Bundle args = new Bundle();
        args.putInt(REQUEST_CODE_ARG, requestCode);
        args.putString(MESSAGE_ARG, msg);
        // Stored by enum name; onCreateDialog turns it back with valueOf, which throws unless the
        // string matches a constant exactly.
        args.putCharSequence(BUTTON_TYPE_ARG, btnType.name());
        args.putSerializable(EXTRA_ARG, extraArg);
        args.putSerializable(EXTRA_META_HOST_COMPONENT, metaHostComponent);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final Bundle arguments = getArguments();

        final String dialogMessage = arguments.getString(MESSAGE_ARG);
        // The cast holds because newInstance stored a String.
        final BUTTON_TYPE btnType = BUTTON_TYPE.valueOf(
                (String) arguments.getCharSequence(BUTTON_TYPE_ARG));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(dialogMessage);

        // OK shows only the positive button; OK_CANCEL adds the negative one.
        if (btnType == BUTTON_TYPE.OK_CANCEL) {
            builder.setNegativeButton(android.R.string.no, this);
        }

        builder.setPositiveButton(android.R.string.yes, this);

        return builder.create();
    }

    /**
     * Runs on every dismissal; one closed without a button reports RESULT_WHICH 0, unlike onClick
     * which passes the button constant.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        final int requestCode = getArguments().getInt(REQUEST_CODE_ARG);

        // As in onClick, a negative request code wants no result; after a button its result is sent.
        if (requestCode < 0 || buttonResultSent) {
            return;
        }

        final Intent result = new Intent();

        final Serializable extraArg = getArguments().getSerializable(EXTRA_ARG);

        result.putExtra(RESULT_EXTRA, extraArg);
        result.putExtra(RESULT_WHICH, 0);

        // Goes to the activity's own result handling under requestCode, not through the
        // MetaHostComponent that onClick uses; FLAG_ONE_SHOT lets it be sent once.
        final PendingIntent pendingIntent = getActivity().createPendingResult(
                requestCode, result, PendingIntent.FLAG_ONE_SHOT);

        try {
            pendingIntent.send(Activity.RESULT_OK);
        } catch (final CanceledException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final int requestCode = getArguments().getInt(REQUEST_CODE_ARG);

        // True for 0 and above, the same cut as the requestCode < 0 check in onDismiss.
        if (requestCode > -1) {
            final Intent result = new Intent();

            final Serializable extraArg = getArguments().getSerializable(EXTRA_ARG);

            result.putExtra(RESULT_EXTRA, extraArg);
            // which is the DialogInterface button constant, e.g. BUTTON_POSITIVE (-1) or
            // BUTTON_NEGATIVE (-2).
            result.putExtra(RESULT_WHICH, which);

            final MetaHostComponent metaHostComponent = (MetaHostComponent) getArguments()
                    .getSerializable(EXTRA_META_HOST_COMPONENT);

            metaHostComponent.sendActivityResult(requestCode, Activity.RESULT_OK, result);
            // Set only after a result is sent, so with a negative request code onDismiss returns
            // early through its own request-code check instead.
            buttonResultSent = true;
        }
    }

    public enum BUTTON_TYPE {
        OK, OK_CANCEL
    }
}
