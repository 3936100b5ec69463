/*
 * Robolectric tests of the shape-and-size screen. Each test opens ActivityCanvasWrapsGrid with
 * intent extras and waits until loading settles. It then compares visible texts, taps views by
 * label, and inspects the started intent and the screen's result. The static field a always holds
 * the screen opened last, and every helper acts on it. Tests that change preferences, the
 * step-by-step flag or the base URL put them back afterwards.
 */
package print.io;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import print.io.beans.Currency;
import print.io.beans.productvariants.Option;

public class ActivityCanvasWrapsGridTest extends ScreenTest {
    static Activity a;

    static ViewGroup box(int id) {
        return a.findViewById(id);
    }

    /**
     * Counts a box as shown only when it has children and every child's first child is an
     * ImageView scaled CENTER_CROP. Waits therefore end only once every tile carries that scale
     * type.
     */
    static boolean shown(int id) {
        ViewGroup g = box(id);
        if (g.getChildCount() == 0) return false;
        for (int i = 0; i < g.getChildCount(); i++)
            if (((ImageView) ((ViewGroup) g.getChildAt(i)).getChildAt(0)).getScaleType() != ImageView.ScaleType.CENTER_CROP) return false;
        return true;
    }

    static Activity show(Object... extras) {
        a = open(ActivityCanvasWrapsGrid.class, intent(ActivityCanvasWrapsGrid.class, extras), () -> true);
        // Loading can settle three ways: the screen finishes, a dialog appears, or the shapes
        // show. In that last case the sizes must show too, unless step-by-step mode leaves the
        // size box empty.
        waitFor(() -> a.isFinishing() || dialog() != null
                || shown(R.id.linearlayout_choose_shape) && (PIO.getConfig().isStepByStep() || shown(R.id.linearlayout_choose_size)));
        return a;
    }

    static void tap(String text) {
        // Only touchable views are searched, and the first one whose texts include the label is
        // clicked. A missing label fails the test with the label as its message.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (texts(v).contains(text)) {
                v.performClick();
                return;
            }
        }
        fail(text);
    }

    @Test // steps, shapes with images, the second chosen, its sizes sorted with prices; cm and currency abroad
    public void showsShapesAndSortedSizes() {
        show("PRODUCT_ID", 43);
        assertEquals(asList("Back", "Help", "Step 1: Choose shape", "Square", "Rectangle", "Panorama", "Step 2: Choose size",
                "8x10 in", "$29.00", "16x20 in", "$69.00"), texts(box(android.R.id.content)));
        assertTrue(shown(R.id.linearlayout_choose_shape) && shown(R.id.linearlayout_choose_size));
        // A saved country of FR and a Euro currency make sizes appear in cm and prices in the "{1}
        // EUR" format; for example, 44.5 becomes "44.50 EUR".
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES, 0).edit().putString("COUNTRY", "FR")
                .putString("CURRENCY", new Currency("Euro", "EUR", "{1} EUR").toJson()).commit();
        show("PRODUCT_ID", 41);
        assertEquals(asList("35x40 cm Frame", "20x25 cm Print", "44.50 EUR", "43x51 cm Frame", "28x36 cm Print", "59.50 EUR"),
                texts(box(R.id.linearlayout_choose_size)));
        // Cleared so the next screens and tests see the default country and currency again.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES, 0).edit().clear().commit();
        PIO.getConfig().setStepByStep(true);
        try {
            show("PRODUCT_ID", 43);
            // In step-by-step mode the second shape tile has no highlight background and no sizes
            // are listed.
            assertNull(box(R.id.linearlayout_choose_shape).getChildAt(1).getBackground());
            assertEquals(0, box(R.id.linearlayout_choose_size).getChildCount());
        } finally {
            PIO.getConfig().setStepByStep(false);
        }
    }

    @Test // another shape's sizes replace the earlier ones
    public void tapShapeReplacesSizes() {
        show("PRODUCT_ID", 43);
        tap("Panorama");
        waitFor(() -> texts(box(R.id.linearlayout_choose_size)).contains("12x36 in"));
        assertEquals(asList("12x36 in", "$79.00", "20x60 in", "$119.00"), texts(box(R.id.linearlayout_choose_size)));
    }

    @Test // a size opens the layout step with the variant of shape and size; its OK closes this screen
    public void tapSizeOpensLayoutStep() {
        show("PRODUCT_ID", 41);
        tap("14x16 in Frame");
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        Intent i = next.intent;
        assertEquals(ActivityChooseGridLayout.class.getName(), i.getComponent().getClassName());
        // One list holds the request code, the variant SKU, the product id, and the values of the
        // shape and size Options passed as Parcelables.
        assertEquals(asList(49153, "FP-FA-8", 41, "Fine Art Paper", "8x10 in"), asList(next.requestCode, i.getStringExtra("PRODUCT_VARIANT_SKU"),
                i.getIntExtra("PRODUCT_ID", 0), ((Option) i.getParcelableExtra("OPTION_SHAPE")).getValue(),
                ((Option) i.getParcelableExtra("OPTION_SIZE")).getValue()));
        // Returning RESULT_OK for the started intent makes this screen finish with RESULT_OK as
        // well.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test // no id closes, unknown product shows the load error, a failed request closes
    public void loadFailures() throws Exception {
        // With no product id, the screen finishes at once.
        assertTrue(show().isFinishing());
        String url = PIO.getConfig().getBaseUrl();
        // Binding port 0 and closing the socket yields a local port with nothing listening.
        // Requests to it fail, and the screen closes.
        ServerSocket s = new ServerSocket(0);
        s.close();
        PIO.getConfig().setBaseUrl("http://127.0.0.1:" + s.getLocalPort() + "/");
        try {
            assertTrue(show("PRODUCT_ID", 43).isFinishing());
        } finally {
            PIO.getConfig().setBaseUrl(url);
        }
        // An unknown id keeps the screen open with the load error dialog, and Help then shows the
        // canvas wraps text.
        show("PRODUCT_ID", 999);
        assertEquals("Error: " + a.getString(R.string.dialog_load_error), dialog());
        assertFalse(a.isFinishing());
        tap("Help");
        assertEquals("Canvas Wraps: " + a.getString(R.string.help_text_canvas_choose_options_1), dialog());
    }

    @Test // help shows the product's help; Back finishes
    public void helpAndBack() {
        show("PRODUCT_ID", 41);
        tap("Help");
        assertEquals("Framed Prints: " + a.getString(R.string.help_product_frame_print_step_1_2), dialog());
        tap("Back");
        assertTrue(a.isFinishing());
    }
}
