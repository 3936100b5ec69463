/*
 * Runs a BatchRequest against a real ActivityPreviewOnWall. Each test queues ApiClient requests on
 * an anonymous batch whose onSuccess and onFailure write to the shared log, then executes it and
 * checks the log. Each callback also records whether it ran on the main looper, so the expected
 * lists check the thread as well as the order. run() shows progress before executing and
 * afterwards checks that the latest dialog is hidden.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import print.io.ActivityPreviewOnWall;
import print.io.ActivitySideMenu;
import print.io.ScreenTest;

public class BatchRequestTest extends ScreenTest {
    /**
     * Shared by the callbacks and the end hooks; the tests assert on the order of its entries.
     */
    final List<String> log = new ArrayList<>();
    ActivitySideMenu activity;
    BatchRequest batch;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ActivityPreviewOnWall.class).setup().get();
        batch = new BatchRequest(activity) {
            public void onSuccess() { log.add("success"); }
            public void onFailure() { log.add("failure"); }
        };
    }

    <T> ResponseCallback<T> cb(Function<T, String> entry) {
        return new ResponseCallback<T>() {
            public void onResponse(T r) {
                // An entry gets the "off UI " prefix only when the callback ran off the main
                // looper, so any expected list without prefixes also checks the thread.
                log.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off UI ") + entry.apply(r));
            }
        };
    }

    void run() {
        // Progress is shown before execute so the check below can see that the batch's end
        // dismissed the dialog.
        activity.showProgress(true);
        batch.execute();
        // Stops waiting as soon as either end hook has logged.
        waitFor(() -> log.contains("success") || log.contains("failure"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
    }

    @Test // each answer to its callback on the UI thread, in queued order, then onSuccess
    public void deliversInOrderThenSuccess() {
        ApiClient.getProductBuildInfo("CW-SQ-12", batch, activity, cb(r -> "layouts " + r.getOptions().size()));
        ApiClient.getProducts(batch, activity, cb(r -> "products " + r.getProducts().size()));
        ApiClient.getProductVariants(43, batch, activity, cb(r -> "variants " + r.getProductVariants().size()));
        run();
        assertEquals(List.of("layouts 3", "products 9", "variants 6", "success"), log);
    }

    @Test // an unknown SKU (HTTP 404) ends the batch in onFailure
    public void failingRequestEndsInFailure() {
        ApiClient.getProductBuildInfo("NO-SUCH-SKU", batch, activity, cb(r -> "layouts"));
        run();
        assertEquals(List.of("failure"), log);
    }

    @Test // after cancel() no further answer and no onSuccess
    public void cancelledBatchDeliversNothingMore() {
        ApiClient.getProducts(batch, activity, new ResponseCallback<print.io.beans.response.ProductsResponse>() {
            public void onResponse(print.io.beans.response.ProductsResponse r) {
                log.add("products");
                // Cancels from inside the first callback, so the queued variants request and
                // onSuccess never reach the log.
                batch.cancel();
            }
        });
        ApiClient.getProductVariants(43, batch, activity, cb(r -> "variants"));
        batch.execute();
        waitFor(() -> !log.isEmpty());
        assertEquals(List.of("products"), log);
    }
}
