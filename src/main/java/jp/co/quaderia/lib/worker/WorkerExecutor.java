/*
 * Runs a Worker on AsyncTask.THREAD_POOL_EXECUTOR and relays its progress messages to
 * WorkerProgressDisplay objects on the main thread. An instance holds builders and makes fresh
 * displays on each execute call, while the static exec takes ready displays.
 * InternalWorkerExecutor links the two sides: it gives the worker a main-looper Handler, then runs
 * it.
 */
package jp.co.quaderia.lib.worker;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
* {@link Worker}の処理を{@link android.os.AsyncTask#THREAD_POOL_EXECUTOR}で実行しつつ、その進行状況に合わせて{@link WorkerProgressDisplay}で描写・解除を行う
*/
public class WorkerExecutor {

	WorkerProgressDisplayBuilder[] progressDisplayBuilders;

	public WorkerExecutor(WorkerProgressDisplayBuilder... progressDisplayBuilders) {
		this.progressDisplayBuilders = progressDisplayBuilders;
	}

	public void execute(Worker worker) {
        // Building the displays on each call keeps each run's display state, such as a dialog tag,
        // apart from other runs.
        WorkerProgressDisplay[] progressDisplays = new WorkerProgressDisplay[progressDisplayBuilders.length];
        for (int i = 0 ; i < progressDisplayBuilders.length ; i++ ) {
            progressDisplays[i] = progressDisplayBuilders[i].build();
        }
        WorkerExecutor.exec(worker, progressDisplays);
	}

    /**
     * 渡された{@link WorkerProgressDisplay}に進行状況を通知しながら、workerを実行する
     * @param worker
     */
    public static void exec(Worker worker, WorkerProgressDisplay... workerProgressDisplays)
    {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new InternalWorkerExecutor(worker, workerProgressDisplays));
    }

    public static void execDisplayDialog(Worker worker) {
        WorkerExecutor.exec(worker, new WorkerProgressDisplayDialog(worker.metaHostComponent));

    }

    // Workerからの進行状況をUIスレッドで各表示へ渡す
	protected static class InternalWorkerExecutor implements Handler.Callback, Runnable {
		protected Handler handler;

		protected WorkerProgressDisplay[] progressDisplays;

        Worker worker;

		protected InternalWorkerExecutor(Worker worker, WorkerProgressDisplay... progressDisplays) {
            // Created on the caller's thread but bound to the main looper, so handleMessage always
            // runs on the UI thread.
            this.handler = new Handler(Looper.getMainLooper(), this);
			this.progressDisplays = progressDisplays;
			// The handler is set before the task is queued, so the worker's handler is ready when
			// run() begins.
			worker.setHandler(handler);
            this.worker = worker;
		}

		public boolean handleMessage(Message msg) {
			WorkerProgress msgObj = (WorkerProgress) msg.obj;

			if(progressDisplays != null) {
				for (WorkerProgressDisplay display : progressDisplays) {
                    display.handleMessage(msgObj);
				}
			}
			// Returning false lets the Handler also call its own handleMessage after the displays
			// have handled the message.
			return false;
		}

		@Override
		public void run() {
            worker.run();
		}
	}
}
