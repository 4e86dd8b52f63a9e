/*
 * Minimal hosts on the library's bases: the activity gives fragments a FrameLayout with id
 * R.id.container, and both record each result they receive as a string.
 */
package jp.co.quaderia.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.quaderia.core.fragment.dialog.ConfirmDialogFragment;
import jp.co.quaderia.tenpovisor.R;

/** A plain activity and fragment of the library's kind, recording the results that reach them. */
public class TestHosts {

    static String describe(int requestCode, int resultCode, Intent data) {
        // Gives requestCode,resultCode,which,extra, with 99 for a missing which and null for a
        // missing extra; request 7, result -1, button -2 and extra "extra" give 7,-1,-2,extra.
        return requestCode + "," + resultCode + "," + data.getIntExtra(ConfirmDialogFragment.RESULT_WHICH, 99)
                + "," + data.getSerializableExtra(ConfirmDialogFragment.RESULT_EXTRA);
    }

    public static class HostActivity extends AbstractActivity {
        public final List<String> results = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Provides the R.id.container target without a layout file.
            container.setId(R.id.container);
            setContentView(container);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(describe(requestCode, resultCode, data));
        }
    }

    public static class HostFragment extends AbstractFragment {
        public final List<String> results = new ArrayList<String>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(describe(requestCode, resultCode, data));
        }
    }
}
