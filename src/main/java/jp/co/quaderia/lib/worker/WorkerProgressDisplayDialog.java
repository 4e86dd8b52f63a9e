/*
 * Shows worker progress in a ProgressDialogFragment and ends with a ConfirmDialogFragment message.
 * Open and progress messages create the dialog on first use and remember its tag; later messages
 * look the dialog up by that tag and update it. The close message dismisses the dialog, clears the
 * tag and shows the result text. When no activity is available at close, a helper thread waits for
 * one and posts the close back to the main looper.
 */
package jp.co.quaderia.lib.worker;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import jp.co.quaderia.core.AbstractActivity;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.MetaHostComponent;
import jp.co.quaderia.core.fragment.dialog.ConfirmDialogFragment;
import jp.co.quaderia.core.fragment.dialog.ProgressDialogFragment;

public class WorkerProgressDisplayDialog extends WorkerProgressDisplay {
    protected MetaHostComponent metaHostComponent;

    /**
     * Tag of the dialog this display currently shows, or null; it is cleared on close, so a later
     * open shows a new dialog.
     */
    volatile String dialogTag = null;


    public WorkerProgressDisplayDialog(final MetaHostComponent metaHostComponent) {
        this.metaHostComponent = metaHostComponent;
    }

    public WorkerProgressDisplayDialog(HostComponent component) {
        this(new MetaHostComponent(component));
    }

    /**
     * 進行状況を見てdialogを表示します
     * @param workerProgress
     */
    @Override
    public void handleMessage(final WorkerProgress workerProgress) {
        int processingPercent = 0;
        //進行状況(%)
        if (workerProgress.progressMaxValue > 0 && workerProgress.progressValue > 0) {
            processingPercent = (int) (((workerProgress.progressValue) * 100) / workerProgress.progressMaxValue);
        }

        // This lookup does not wait, so while the activity is being recreated it returns null and
        // open or progress messages are dropped.
        AbstractActivity activity = metaHostComponent.getActivityNoWait();
        switch(workerProgress.messageWhat) {
            // 処理開始時のメッセージ表示
            case WorkerProgress.MESSAGE_POST_PROGRESS_OPEN:
                if (activity != null) {
                    if (dialogTag == null) {
                        // Open passes 0 where progress passes 100, with the percent as the last
                        // argument.
                        dialogTag = ProgressDialogFragment.show(activity,
                                workerProgress.message,
                                ProgressDialog.STYLE_HORIZONTAL,
                                0,
                                processingPercent);
                    }else{
                        //更新
                        ProgressDialogFragment progressDialog = ProgressDialogFragment.getDialogFragment(activity, dialogTag);
                        // When no fragment is found for the stored tag, the update is skipped.
                        if (progressDialog != null) {
                            progressDialog.setProgressValues(workerProgress.message, 0, processingPercent);
                        }
                    }
                }
                break;
            // 処理途中時点でのメッセージ表示
            case WorkerProgress.MESSAGE_POST_PROGRESS:
                if (activity != null) {
                    if (dialogTag == null) {
                        dialogTag = ProgressDialogFragment.show(activity,
                                workerProgress.message,
                                ProgressDialog.STYLE_HORIZONTAL,
                                100,
                                processingPercent);
                    }else{
                        //更新
                        ProgressDialogFragment progressDialog = ProgressDialogFragment.getDialogFragment(activity, dialogTag);
                        if (progressDialog != null) {
                            progressDialog.setProgressValues(workerProgress.message, 100, processingPercent);
                        }
                    }
                }
                break;
            // データ処理終了時のメッセージ表示
            case WorkerProgress.MESSAGE_POST_PROGRESS_CLOSE:
                if (activity != null) {
                    // This code already runs on the UI thread, so the close happens directly.
                    closeFunction(activity, workerProgress);
                }else{
                    // メッセージ表示処理はActivityに依存するため,
                    // 委譲先が見つかるまで待つ.
                    new Thread(){
                        @Override
                        public void run() {
                            // The waiting lookup runs on this helper thread so the UI thread is
                            // not held; if it returns null, nothing is closed or shown.
                            final AbstractActivity activity = metaHostComponent.getActivity();
                            if (activity != null) {
                                // Dialog work has to happen on the main thread, so the close is
                                // posted to the main looper.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeFunction(activity, workerProgress);
                                    }
                                });
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * データ処理終了時のメッセージ表示の流れを纏める.
     * @param activity
     * @param workerProgress
     */
    protected void closeFunction(final AbstractActivity activity, final WorkerProgress workerProgress) {
        //表示されているダイアログを終了
        if (dialogTag != null) {
            ProgressDialogFragment.dismissDialog(activity, dialogTag);
            dialogTag = null;
        }
        // An empty message closes silently; any other text is shown in a confirm dialog with only
        // an OK button.
        if (!"".equals(workerProgress.message)) {
            ConfirmDialogFragment.show(activity, workerProgress.message, ConfirmDialogFragment.BUTTON_TYPE.OK);
        }
    }

}
