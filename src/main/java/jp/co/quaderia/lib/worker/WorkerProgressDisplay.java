/*
 * Receives each WorkerProgress from WorkerExecutor on the UI thread.
 */
package jp.co.quaderia.lib.worker;

public abstract class WorkerProgressDisplay {
    public abstract void handleMessage(final WorkerProgress progress);
}
