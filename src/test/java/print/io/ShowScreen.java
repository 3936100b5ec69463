/*
 * Opens any screen named by system properties against a catalog server already running, optionally
 * taps a view shown by its text, and prints what follows. It prints the visible texts, the showing
 * dialog, the next started activity and whether the screen finished. The extras come from a
 * comma-separated list of key=value entries, with integers and booleans given their own types. It
 * sets its own base URL, overriding the one the base class set, so the server the base class
 * starts is not used.
 */
package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not part of the test run: opens one screen against a running catalog stand-in and prints what it shows.
 * mvn test -Dtest=ShowScreen -Dscreen=ActivityCanvasWrapsGrid -Dextras=PRODUCT_ID=43 [-Dtap=TEXT] [-DbaseUrl=URL]
 */
public class ShowScreen extends ScreenTest {

    @Test
    @SuppressWarnings("unchecked")
    public void show() throws Exception {
        PIO.getConfig().setBaseUrl(System.getProperty("baseUrl", "http://127.0.0.1:8080/"));
        Intent intent = new Intent();
        // Splitting on the first "=" only lets a value contain "=". Entries without one are
        // skipped, including the single empty entry when no extras are given.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            if (pair[1].matches("-?\\d+")) {
                intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            } else if (pair[1].matches("true|false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        // The screen property is required. Without it, the lookup is for the class "print.io.null"
        // and fails.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName("print.io." + System.getProperty("screen"));
        // A condition that never holds makes open() run the looper for the full ten seconds, so
        // slow requests can still land.
        Activity activity = open(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen), () -> false);
        String tap = System.getProperty("tap");
        if (tap != null) {
            View view = find(activity.getWindow().getDecorView(), tap);
            // Climbs from the matched text to the nearest ancestor with a click listener. It stops
            // early at an item of an AdapterView, because list items take item clicks instead of
            // view clicks, or at the top of the view tree.
            while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)
                    && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            System.out.println(view == null ? "No view shows: " + tap : "Tapped: " + tap);
            if (view != null) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    // The position comes from the adapter view, so the item click listener gets
                    // the same position and id a real tap would give.
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                waitFor(() -> false);
            }
        }
        System.out.println("Screen texts: " + texts(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed. One that was shown and then dismissed is
        // left out.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog texts: " + texts(dialog.getWindow().getDecorView()));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Started: " + next.getComponent().getClassName() + " " + next.getExtras());
        }
        if (activity.isFinishing()) {
            System.out.println("Finished with result " + shadowOf(activity).getResultCode());
        }
    }
}
