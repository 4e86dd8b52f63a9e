/*
 * Checks what the app hands to other apps. The barcode scan starts for a result, and that result
 * returns to the page as a javascript: URL. A dialog offers the store when no scanner exists, and
 * a second dialog appears when there is no store either. A custom link scheme is rewritten to http
 * for the outside browser. The login screen's two buttons open fixed pages. Each test runs against
 * the server started by AppTestBase.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import jp.co.quaderia.tenpovisor.core.fragment.CustomWebViewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the page script and the login screen's buttons hand to other apps. */
public class BridgeTest extends AppTestBase {

    @Test
    public void barcodeReaderResultGoesToThePage() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();

        web.startBarcodeReader();
        // The scan is started for a result, so receiveResult can feed the answer back through the
        // activity.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        // Only SCAN_RESULT reaches the page; the format extra does not appear in the loaded URL.
        Intent result = new Intent().putExtra("SCAN_RESULT_FORMAT", "EAN_13").putExtra("SCAN_RESULT", "4901234567894");
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        // The scanned text is quoted as the argument of the page's onBarcodeReaderResult.
        assertEquals("javascript:onBarcodeReaderResult('4901234567894');",
                shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void withoutAReaderTheStoreIsOfferedAndWithoutAStoreADialogSaysSo() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();
        // With activity checks on, starting an intent that no activity handles fails, as on a
        // device without a reader.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        web.startBarcodeReader();
        assertEquals(activity.getString(R.string.barcode_reader_not_found), dialogMessage());

        // The positive button tries the store. With no store either, the store-not-found message
        // follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.market_notfound), dialogMessage());
    }

    @Test
    public void otherBrowserPagesOpenWithHttp() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();

        // Only the scheme is replaced by http; the host, path and query are kept.
        web.show_other_bw("api-tvapp://shop.example/item?id=1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/item?id=1", view.getDataString());
    }

    @Test
    public void siteAndManualButtonsOpenTheBrowser() throws Exception {
        startApp();

        activity.findViewById(R.id.tenpoVisorWebBtn).performClick();
        assertEquals("http://www.shop-app.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // The login screen ignores a tap within a second of the last one, so the second button
        // would do nothing without this wait.
        waitOverASecond();
        activity.findViewById(R.id.webManualBtn).performClick();
        assertEquals("http://www.shop-app.example/manual/manual.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
