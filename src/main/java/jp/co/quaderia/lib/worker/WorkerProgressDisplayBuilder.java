/*
 * Factory that WorkerExecutor.execute calls once per run to get fresh displays.
 */
package jp.co.quaderia.lib.worker;

public abstract class WorkerProgressDisplayBuilder {

    public abstract WorkerProgressDisplay build();
}
