/*
 * Immutable progress record that the worker thread posts to a Handler: the message's what equals
 * messageWhat, and obj holds the record, which InternalWorkerExecutor casts back. The three
 * constants are the open, in-progress and close codes that WorkerProgressDisplayDialog switches
 * on. Other codes pass through without any action from that display.
 */
package jp.co.quaderia.lib.worker;

import android.os.Handler;

public final class WorkerProgress {
    public final int messageWhat;

    public final long progressMaxValue;

    public final long progressValue;

    public final String message;

    public final boolean successFlag;

    public static final int MESSAGE_POST_PROGRESS_OPEN = 1;

    public static final int MESSAGE_POST_PROGRESS = 2;

    public static final int MESSAGE_POST_PROGRESS_CLOSE = 3;

    private WorkerProgress(int messageWhat, final long progressMaxValue, final long progressValue, final String message, final boolean successFlag){
        this.messageWhat = messageWhat;
        this.progressMaxValue = progressMaxValue;
        this.progressValue = progressValue;
        this.message = message;
        this.successFlag = successFlag;
    }
    /**
     *
     * @param handler
     * @param message
     * @param successFlag
     */
    public static void sendResult(final Handler handler, final String message, final boolean successFlag) {
        // Close messages carry no progress numbers, only the text and the success flag.
        send(handler, MESSAGE_POST_PROGRESS_CLOSE, 0, 0, message, successFlag);
    }

    /**
     *
     * @param handler
     * @param messageWhat
     * @param progressMaxValue
     * @param progressValue
     * @param message
     */
    public static void send(final Handler handler, final int messageWhat,final long progressMaxValue, final long progressValue, final String message) {
        // Messages that are not results always report success.
        send(handler, messageWhat, progressMaxValue, progressValue, message, true);
    }
    /**
     *
     * @param handler
     * @param messageWhat
     * @param progressMaxValue
     * @param progressValue
     * @param message
     * @param successFlag
     */
    public static void send(final Handler handler, final int messageWhat,final long progressMaxValue, final long progressValue, final String message, final boolean successFlag) {
        final WorkerProgress progress = new WorkerProgress(messageWhat, progressMaxValue, progressValue, message, successFlag);
        // handler must be non-null; arg1 and arg2 stay 0 because all the data travels in the
        // record.
        handler.obtainMessage(messageWhat, 0, 0, progress).sendToTarget();

    }
}
