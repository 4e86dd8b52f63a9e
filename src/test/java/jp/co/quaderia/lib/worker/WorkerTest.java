/*
 * Runs a Worker through WorkerExecutor with a dialog builder and holds it at two latches, so each
 * phase can be observed. First a progress dialog appears at start, then its bar moves on progress,
 * then a second dialog shows the result text. The worker runs off the main thread, so the test
 * drives the main looper through waitUntil.
 */
package jp.co.quaderia.lib.worker;

import static jp.co.quaderia.tenpovisor.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import jp.co.quaderia.core.TestHosts.HostActivity;
import jp.co.quaderia.core.fragment.dialog.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkerTest {

    /**
     * Turns an interrupt into an unchecked exception because run() cannot throw checked ones.
     */
    static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void workerProgressShowsInADialogAndItsResultInAnother() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch progressed = new CountDownLatch(1);

        new WorkerExecutor(new WorkerProgressDisplayDialogBuilder(activity)).execute(new Worker(activity) {
            @Override
            public void run() {
                sendProgresStart("開始");
                // The worker waits here until the test has seen the progress dialog. Without the
                // wait, the update could arrive before the dialog exists.
                await(started);
                // 37 of 120 is 30.8 percent. The dialog shows 30 against a max of 100, so the
                // count is scaled to a percentage and truncated.
                sendProgress(120, 37, "処理中");
                await(progressed);
                sendProgressResult("完了しました", true);
            }
        });

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        started.countDown();
        waitUntil(() -> progress.getProgress() == 30);
        assertEquals(100, progress.getMax());

        progressed.countDown();
        // Waits for the progress dialog to close and a different dialog to become the latest one.
        waitUntil(() -> !progress.isShowing() && ShadowDialog.getLatestDialog() != progress);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("完了しました", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        // The progress dialog's fragment, tagged with the class's simple name plus 1, has been
        // removed.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName() + "1"));
    }
}
