/*
 * Base class for the screen tests. Before each test class it starts the catalog HTTP server once
 * per JVM and points the config's base URL at that server. The static helpers build intents from
 * key and value pairs and open an activity, keeping its controller for lifecycle calls. waitFor
 * drives the main looper until a condition holds or ten seconds pass. The remaining helpers read
 * view texts, find views by text, make temporary PNG photos and describe the latest dialog.
 */
package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import printio.stub.CatalogServer;

/** Base of the screen tests: the catalog stand-in on a free port of 127.0.0.1, and helpers to open a screen and wait for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Static and started only once, so every subclass in the same JVM shares one server and its
     * port.
     */
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the line below reads the port actually
            // bound.
            server = CatalogServer.start("stubs/catalog.json", 0);
        }
        PIO.getConfig().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Takes the extras as alternating key and value. Integer and Boolean values keep their type,
     * and any other value is cast to String, so a value of another type throws a
     * ClassCastException.
     */
    protected static Intent intent(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return intent;
    }

    /**
     * Holds the controller of the most recent open(), so a test can drive that activity's
     * lifecycle, as in pause().newIntent(...).resume().
     */
    static ActivityController<?> controller;

    static <T extends Activity> T open(Class<T> screen, Intent intent, BooleanSupplier loaded) {
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        waitFor(loaded);
        return opened.get();
    }

    /** Runs the main looper until the condition holds, while the background requests go on. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from now. On timeout the method returns normally, and the
        // caller's assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the queued main-thread tasks lets results posted by the background requests
            // reach the views. The 10 ms sleep gives those requests real time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, in the same way a timeout does.
                return;
            }
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first TextView under the view, in layout order, that shows the text; null when none. */
    static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth first, so the first match in layout order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A new 40x30 PNG photo: its path. */
    static String png() {
        try {
            File f = File.createTempFile("photo", ".png");
            f.deleteOnExit();
            // A new BufferedImage of this type is all black, which is enough for a decodable
            // photo. The file is deleted when the JVM exits.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            return f.getPath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** "title: message" of the latest dialog shown, but the progress; null when none. */
    static String dialog() {
        String shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                // Each later match overwrites the earlier one, so the last dialog in the shown
                // list is the one reported.
                shown = shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage();
            }
        }
        return shown;
    }
}
