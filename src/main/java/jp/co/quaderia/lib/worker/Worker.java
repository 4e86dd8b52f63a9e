/*
 * Base for background jobs: a subclass puts its work in run(), and WorkerExecutor runs it on a
 * pool thread after giving it a Handler on the main looper. The send methods wrap progress into
 * WorkerProgress records and post them through that handler, so the displays registered with the
 * executor react on the UI thread. The host accessors delegate to a MetaHostComponent and return
 * null when the worker was built without one.
 */
package jp.co.quaderia.lib.worker;

import android.os.Handler;

import jp.co.quaderia.core.AbstractActivity;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.IFragment;
import jp.co.quaderia.core.MetaHostComponent;

/**
 * DB更新など、時間のかかる処理をUIブロックせずに実行するための非同期処理スレッドのクラスのベースとなるクラス.<br>
 * このクラスの抽象的な処理は、run()メソッドに実装する.<br>
 * 抽象的な処理中に、プログレスダイアログなどを表示して処理の区切りを分かりやすくしたい場合は、{@link WorkerProgressDisplay}を継承したクラスを用意し、
 * {@link WorkerExecutor}を通して実行する.
 */
public abstract class Worker {
    /**
     * Set only by WorkerExecutor before run() starts; every send method posts through it, so these
     * methods need a worker that was started by the executor.
     */
    protected Handler handler;

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * WorkerExecutor.execDisplayDialog passes this to the dialog display it creates, so the worker
     * and its dialog share one host lookup.
     */
    protected MetaHostComponent metaHostComponent;

    public Worker() {
    }

    public Worker(MetaHostComponent metaHostComponent) {
        this.metaHostComponent = metaHostComponent;
    }

    public Worker(HostComponent hostComponent) {
        // Wraps the raw component so later lookups go through MetaHostComponent, the same as with
        // the other constructor.
        this.metaHostComponent = new MetaHostComponent(hostComponent);
    }

    // *************************************************************************************

    /**
     * データ処理開始時のメッセージの処理.<br>
     * {@link WorkerProgressDisplay}を継承した、ダイアログやプログレスバーなどのメッセージ表示の場合、一連の処理ではじめに呼び出す.
     *
     * @param message
     */
    public void sendProgresStart(String message) {
        // Sends an open message with max and value 0; WorkerProgressDisplayDialog shows a new
        // dialog for it, or updates the one it already shows.
        WorkerProgress.send(handler, WorkerProgress.MESSAGE_POST_PROGRESS_OPEN, 0, 0, message);
    }

    /**
     * データ処理経過中のメッセージの処理.<br>
     * 例えば、一連の処理の中でプログレスバーなどの表示を進めた場合は、この処理が呼ばれる.
     *
     * @param progressMaxValue
     * @param progressValue
     * @param message
     */
    public void sendProgress(long progressMaxValue, long progressValue, String message) {
        WorkerProgress.send(handler, WorkerProgress.MESSAGE_POST_PROGRESS, progressMaxValue, progressValue, message);
    }

    /**
     * 独自にwhat(UIへのデータ送信種別定数)を追加.<br>
     * 進行値は0とする.
     *
     * @param what
     * @param message
     */
    public void sendProgress(final int what, String message) {
        // Custom what codes reach every display, but WorkerProgressDisplayDialog acts only on the
        // three WorkerProgress constants and ignores any other code.
        WorkerProgress.send(handler, what, 0, 0, message);
    }

    /**
     * 独自にwhat(UIへのデータ送信種別定数)を追加.<br>
     *
     * @param what
     * @param progressMaxValue
     * @param progressValue
     * @param message
     */
    public void sendProgress(final int what, long progressMaxValue, long progressValue, String message) {
        WorkerProgress.send(handler, what, progressMaxValue, progressValue, message);
    }

    /**
     * データ処理終了時のメッセージの処理.<br>
     * 例えば、一連の処理の中の最後で呼ばれることを想定する.
     *
     * @param message
     */
    public void sendProgressResult(String message, boolean successFlag) {
        // Sends a close message carrying successFlag; this is the only send that sets the flag,
        // because the other sends always pass true.
        WorkerProgress.sendResult(handler, message, successFlag);
    }

    // *************************************************************************************

    /**
     * Activity,Fragmentの再生成によって切り替わるために、いったんnullになっている可能性があるコンポーネントを取得する.<br>
     * このメソッドの使用には、情報が空になっているかもしれない場合もあることを考慮する.<br>
     * 切り替わりを待って取得するには、 {@link #getHostComponent()}を利用すれば良い.
     */
    public HostComponent getHostComponentNoWait() {
        // Each accessor below returns null instead of failing when no MetaHostComponent was given.
        return metaHostComponent == null ? null : metaHostComponent.getHostComponentNoWait();
    }

    /**
     * Activity,Fragmentの再生成によって切り替わるために、いったんnullになっている可能性があるコンポーネントを取得する.<br>
     * nullだった場合、切り替わりを待つまで処理は停止するため、注意.
     */
    public HostComponent getHostComponent() {
        return metaHostComponent == null ? null : metaHostComponent.getHostComponent();
    }

    /**
     * Activity,Fragmentの再生成によって切り替わるために、いったんnullになっている可能性があるコンポーネントを取得する.<br>
     * このメソッドの使用には、情報が空になっているかもしれない場合もあることを考慮する.<br>
     * 切り替わりを待って取得するには、 {@link #getActivity()}を利用すれば良い.
     */
    public AbstractActivity getActivityNoWait() {
        return metaHostComponent == null ? null : metaHostComponent.getActivityNoWait();
    }

    /**
     * Activity,Fragmentの再生成によって切り替わるために、いったんnullになっている可能性があるコンポーネントを取得する.<br>
     * nullだった場合、切り替わりを待つまで処理は停止するため、注意.
     */
    public AbstractActivity getActivity() {
        return metaHostComponent == null ? null : metaHostComponent.getActivity();
    }

    /**
     * Activity,Fragmentの再生成によって切り替わるために、いったんnullになっている可能性があるコンポーネントを取得する.<br>
     * このメソッドの使用には、情報が空になっているかもしれない場合もあることを考慮する.<br>
     * 切り替わりを待って取得するには、 {@link #getFragment()}を利用すれば良い.
     */
    public IFragment getFragmentNoWait() {
        return metaHostComponent == null ? null : metaHostComponent.getFragmentNoWait();
    }

    /**
     * Activity,Fragmentの再生成によって切り替わるために、いったんnullになっている可能性があるコンポーネントを取得する.<br>
     * nullだった場合、切り替わりを待つまで処理は停止するため、注意.
     */
    public IFragment getFragment() {
        return metaHostComponent == null ? null : metaHostComponent.getFragment();
    }

    // *************************************************************************************

    /**
     * このクラスの抽象処理.<br>
     */
    public abstract void run();
}
