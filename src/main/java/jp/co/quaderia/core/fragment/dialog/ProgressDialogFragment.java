/*
 * Shows a non-cancelable ProgressDialog and keeps its message, style, maximum and current value in
 * the argument Bundle, from which onCreateDialog builds the dialog. show passes the values to
 * newInstance and adds the fragment through the shared CreateFragmentHelper. Each public setter
 * reads the stored values it doesn't change and ends in the protected setProgressValues. That
 * method clamps the values, writes them back to the arguments and updates the dialog from
 * getDialog, so the setters need the dialog to have been created.
 */
package jp.co.quaderia.core.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import jp.co.quaderia.core.AbstractDialogFragment;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;

public class ProgressDialogFragment extends AbstractDialogFragment {
    static final String MESSAGE_ARG = "MESSAGE_ARG";
    static final String PROGRESS_STYLE_ARG = "PROGRESS_STYLE_ARG";
    static final String PROGRESS_VALUE_ARG = "PROGRESS_VALUE_ARG";
    static final String PROGRESS_MAX_VALUE_ARG = "PROGRESS_MAX_VALUE_ARG";

    /**
     * Static, so all instances share one tag counter.
     */
    static CreateFragmentHelper createHelper = new CreateFragmentHelper(ProgressDialogFragment.class);

    public static String show(
            final HostComponent hostComponent,
            final String msg,
            final int progressStyle,
            final int progressMaxValue,
            final int progressValue) {

        final DialogFragment f = ProgressDialogFragment.newInstance(
                msg, progressStyle, progressMaxValue, progressValue);

        return createHelper.show(hostComponent, f);
    }

    public static ProgressDialogFragment newInstance(final String msg, final int progressStyle,
            final int progressMaxValue, final int progressValue) {

        final ProgressDialogFragment f = new ProgressDialogFragment();

        f.setCancelable(false);

        final Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, msg);
        args.putInt(PROGRESS_STYLE_ARG, progressStyle);
        args.putInt(PROGRESS_MAX_VALUE_ARG, progressMaxValue);
        // Clamps the start value to the maximum, e.g. max 100 and value 150 store 100; a negative
        // value is kept.
        args.putInt(PROGRESS_VALUE_ARG, progressMaxValue <= progressValue ? progressMaxValue : progressValue);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final Bundle arguments = getArguments();

        final String dialogMessage = arguments.getString(MESSAGE_ARG);
        final int progressStyle = arguments.getInt(PROGRESS_STYLE_ARG);
        final int progressMaxValue = arguments.getInt(PROGRESS_MAX_VALUE_ARG);
        final int progressValue = arguments.getInt(PROGRESS_VALUE_ARG);

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(dialogMessage);
        dialog.setProgressStyle(progressStyle);

        // Only the horizontal style takes max and progress; other styles show just the message.
        if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            setProgressValues(dialog, dialogMessage, progressMaxValue, progressValue);
        }

        return dialog;
    }

    public void setMessage(final String msg) {
        // Saved first so a dialog rebuilt from the arguments shows the new message.
        getArguments().putString(MESSAGE_ARG, msg);

        ProgressDialog dialog;
        dialog = (ProgressDialog) getDialog();

        dialog.setMessage(msg);
    }

    public void setProgressMaxValue(final int progressMaxValue) {
        final String msg = getArguments().getString(MESSAGE_ARG);
        // Keeps the stored message and value, so only the maximum changes before clamping.
        final int progressValue = getArguments().getInt(PROGRESS_VALUE_ARG);

        setProgressValues(msg, progressMaxValue, progressValue);
    }

    public void setProgressValue(final int progressValue) {
        final String msg = getArguments().getString(MESSAGE_ARG);
        final int progressMaxValue = getArguments().getInt(PROGRESS_MAX_VALUE_ARG);

        setProgressValues(msg, progressMaxValue, progressValue);
    }

    public void setProgressValues(
            final String msg, final int progressMaxValue, final int progressValue) {

        ProgressDialog dialog;
        dialog = (ProgressDialog) getDialog();

        setProgressValues(dialog, msg, progressMaxValue, progressValue);
    }

    protected void setProgressValues(
            final ProgressDialog dialog,
            final String msg,
            final int progressMaxValue,
            final int progressValue) {

        final int adjustedProgressValue;
        // First clamp against the raw maximum, e.g. max 100 and value 150 give 100.
        final int _progressValue = ((progressMaxValue < progressValue) ? progressMaxValue : progressValue);
        final int adjustedProgressMaxValue;

        // A negative maximum becomes 0, which makes the bar indeterminate below.
        if (progressMaxValue < 0) {
            adjustedProgressMaxValue = 0;
        } else {
            adjustedProgressMaxValue = progressMaxValue;
        }

        if (adjustedProgressMaxValue < _progressValue) {
            adjustedProgressValue = adjustedProgressMaxValue;
        } else {
            adjustedProgressValue = _progressValue;
        }

        // Writing the adjusted values back means the single-value setters and a rebuilt dialog
        // start from them, not from what the caller passed.
        getArguments().putString(MESSAGE_ARG, msg);
        getArguments().putInt(PROGRESS_MAX_VALUE_ARG, adjustedProgressMaxValue);
        getArguments().putInt(PROGRESS_VALUE_ARG, adjustedProgressValue);

        // Indeterminate when the maximum is 0 or negative or the value is negative. For example,
        // max -5 and value 3 give a first clamp of -5 and a maximum of 0, so the bar is
        // indeterminate and -5 is stored as the value.
        final boolean isIndeterminate = adjustedProgressMaxValue == 0 || _progressValue < 0;

        // Set first: an indeterminate progress bar ignores the progress given to it.
        dialog.setIndeterminate(isIndeterminate);

        dialog.setMessage(msg);
        // Max and progress are still set from the clamped values even when the bar is
        // indeterminate.
        dialog.setMax(adjustedProgressMaxValue);
        dialog.setProgress(adjustedProgressValue);
    }
}
