/*
 * Tests the throw-pillow type and size grid, served from the catalog server in the base class. The
 * shared static activity is set by show(), and the cells() and loaded() helpers read it. cells()
 * collects the cells from the horizontal rows of the main scroll layout, and loaded() treats the
 * grid as ready once every cell has hidden its progress view. The tests check the texts and row
 * shape, a switch to centimetres, a cell tap that starts the next step for result, load failures
 * including one from a new intent, and the help and Back buttons.
 */
package print.io;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ActivityThrowPillowGridTest extends ScreenTest {
    /**
     * Static so that the helpers can read it without a parameter. Each call to show() replaces it.
     */
    static Activity a;

    static ViewGroup main() {
        return a.findViewById(R.id.linearLayoutMainScroll);
    }

    static List<View> cells() {
        List<View> cells = new ArrayList<>();
        // An orientation of 0 is LinearLayout.HORIZONTAL. Only such rows count as grid rows, so
        // labels and vertical containers under the main layout are skipped.
        for (int i = 0; i < main().getChildCount(); i++)
            if (main().getChildAt(i) instanceof LinearLayout && ((LinearLayout) main().getChildAt(i)).getOrientation() == 0)
                for (int j = 0; j < ((ViewGroup) main().getChildAt(i)).getChildCount(); j++)
                    cells.add(((ViewGroup) main().getChildAt(i)).getChildAt(j));
        return cells;
    }

    static boolean loaded() {
        for (View c : cells()) if (c.findViewById(R.id.progress).getVisibility() != View.GONE) return false;
        // A grid with no cells is not loaded, so an empty screen does not pass the wait.
        return !cells().isEmpty();
    }

    static Activity show(Object... extras) {
        a = open(ActivityThrowPillowGrid.class, intent(ActivityThrowPillowGrid.class, extras), () -> true);
        // Any one of the three outcomes ends the wait: finishing, an error dialog, or a loaded
        // grid. The caller then asserts which one happened.
        waitFor(() -> a.isFinishing() || dialog() != null || loaded());
        return a;
    }

    @Test // title, a label and a two-column grid of size, image and price per pillow type; cm abroad
    public void showsGridByType() {
        show("PRODUCT_ID", 94);
        assertEquals(asList("Step 1: Choose pillow type and size", "Indoor", "14x14 in", "$34.00", "16x16 in", "$39.00", "20x20 in",
                "$49.00", "Outdoor", "16x16 in", "$44.00", "18x18 in", "$49.00"), texts(main()));
        assertTrue(loaded());
        List<Integer> rows = new ArrayList<>();
        for (View c : cells()) rows.add(((ViewGroup) c.getParent()).getChildCount());
        // Each cell reports the size of its own row. Three indoor sizes make rows of 2 and 1, and
        // two outdoor sizes make one row of 2, which gives 2, 2, 1, 2, 2.
        assertEquals(asList(2, 2, 1, 2, 2), rows);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES, 0).edit().putString("COUNTRY", "FR").commit();
        show("PRODUCT_ID", 94);
        assertEquals(asList("36x36 cm", "41x41 cm", "51x51 cm", "41x41 cm", "46x46 cm"),
                asList(texts(cells().get(0)).get(0), texts(cells().get(1)).get(0), texts(cells().get(2)).get(0),
                        texts(cells().get(3)).get(0), texts(cells().get(4)).get(0)));
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES, 0).edit().clear().commit();
    }

    @Test // a cell opens the layout step with its SKU; an OK result closes this screen with OK
    public void tapCellOpensLayoutStep() {
        show("PRODUCT_ID", 94);
        cells().get(4).performClick();
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        Intent i = next.intent;
        assertEquals(ActivityChooseGridLayout.class.getName(), i.getComponent().getClassName());
        assertEquals(asList(49153, 94, "TP-OUT-18"), asList(next.requestCode, i.getIntExtra("PRODUCT_ID", 0), i.getStringExtra("PRODUCT_VARIANT_SKU")));
        // An OK result from the started step finishes this screen and passes the OK on as its own
        // result.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test // no id closes; an unknown product, also from a new intent, shows the load error; help then shows the canvas help
    public void loadFailures() {
        assertTrue(show().isFinishing());
        show("PRODUCT_ID", 94);
        // Delivers the unknown id through onNewIntent on the same activity instance, which must
        // show the load error instead of finishing.
        controller.pause().newIntent(intent(ActivityThrowPillowGrid.class, "PRODUCT_ID", 999)).resume();
        waitFor(() -> dialog() != null);
        assertEquals("Error: " + a.getString(R.string.dialog_load_error), dialog());
        assertFalse(a.isFinishing());
        // Help is found by its text among the touchable views, and every match is clicked.
        for (View v : a.getWindow().getDecorView().getTouchables()) if (texts(v).contains("Help")) v.performClick();
        assertEquals("Canvas Wraps: " + a.getString(R.string.help_text_canvas_choose_options_2), dialog());
    }

    @Test // help shows the throw pillow help; Back finishes
    public void helpAndBack() {
        show("PRODUCT_ID", 94);
        for (View v : a.getWindow().getDecorView().getTouchables()) if (texts(v).contains("Help")) v.performClick();
        assertEquals("Throw Pillows: " + a.getString(R.string.help_product_throw_pillow_step_1_2), dialog());
        for (View v : a.getWindow().getDecorView().getTouchables()) if (texts(v).contains("Back")) v.performClick();
        assertTrue(a.isFinishing());
    }
}
