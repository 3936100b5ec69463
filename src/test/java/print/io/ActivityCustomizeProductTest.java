/*
 * Checks the product customization screen end to end against the catalog server from the base
 * class, using photo intents built from temporary PNG files. Each test builds an intent with the
 * product id, variant SKU, layout names and photos, then opens the activity and waits until a
 * readiness predicate holds. After that it drives the screen through the real views and dialogs.
 * Results are read back from the view's current Space and from the cart JSON saved in shared
 * preferences. The @After method restores the auto-arrange setting and deletes the saved cart, so
 * every test starts with an empty cart and the default arrangement mode.
 */
package print.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.*;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.Cart;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.view.CustomizeProductView;

public class ActivityCustomizeProductTest extends ScreenTest {
    /**
     * Captured when the test instance is built, before any test changes it, so that reset() can
     * put back the value the tests found.
     */
    final boolean auto = PIO.getConfig().isAutoArrange();

    @After
    public void reset() {
        PIO.getConfig().setAutoArrange(auto);
        // Tests that call order() write a cart here, and cart() reads it back; without this
        // removal, item indexes would carry over between tests.
        prefs().edit().remove("CART").commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES, 0);
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The layout names go in as a string list extra, and each name adds one entry. For example,
     * three "1 Photo" entries give a three-page product.
     */
    static Intent product(int id, String sku, String... layouts) {
        return intent(ActivityCustomizeProduct.class, "PRODUCT_ID", id, "PRODUCT_VARIANT_SKU", sku)
                .putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<>(Arrays.asList(layouts)));
    }

    /**
     * Photos are keyed by file name in a Bundle, so two paths with the same file name would leave
     * only the last one. Paths that do not exist are still added.
     */
    static Intent photos(Intent i, String... paths) {
        Bundle b = new Bundle();
        for (String p : paths) {
            b.putParcelable(new File(p).getName(), new GenericPhoto(new File(p).getName(), p));
        }
        return i.putExtra("PHOTOS", b);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. waitFor gives up after
     * ten seconds without failing, so the assertions that follow are what catch a screen that
     * never got ready.
     */
    static ActivityController<ActivityCustomizeProduct> ctl(Intent i, Predicate<ActivityCustomizeProduct> ready) {
        ActivityController<ActivityCustomizeProduct> c = Robolectric.buildActivity(ActivityCustomizeProduct.class, i).setup();
        waitFor(() -> ready.test(c.get()));
        return c;
    }

    static ActivityCustomizeProduct show(Intent i, Predicate<ActivityCustomizeProduct> ready) {
        return ctl(i, ready).get();
    }

    static CustomizeProductView view(Activity a) {
        return a.findViewById(R.id.customize_product_view);
    }

    /**
     * The null check is needed because the view has no Space until the product has loaded.
     */
    static boolean full(Activity a) {
        return view(a).getSpace() != null && view(a).getSpace().isFull();
    }

    static boolean prompt(Activity a) {
        return a.findViewById(R.id.layout_auto_arrange).getVisibility() == View.VISIBLE;
    }

    static ViewGroup strip(Activity a) {
        return a.findViewById(R.id.linearlayout_photos);
    }

    static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.textview_current_page)).getText().toString();
    }

    static List<String> paths(Space s) {
        List<String> paths = new ArrayList<>();
        for (Layer l : s.getLayers(Layer.LayerType.IMAGE)) {
            // A layer with no photo yields null, so the list keeps one entry per image layer, in
            // layer order, and the empty layers stay visible in the assertions.
            paths.add(l.getContainer().photoData == null ? null : l.getContainer().photoData.getPath());
        }
        return paths;
    }

    static List<String> paths(Activity a) {
        return paths(view(a).getSpace());
    }

    static Set<String> set(Collection<String> c) {
        return new HashSet<>(c);
    }

    static void tap(Activity a, int text) {
        find(a.getWindow().getDecorView(), s(text)).performClick();
        // A condition that is already true idles the main looper once, which runs the work the
        // click posted before the caller checks anything.
        waitFor(() -> true);
    }

    static List<AlertDialog> dialogs(int message) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf keeps the comparison from failing on a dialog whose message is null.
            // It turns that message into the text "null", which matches no resource string.
            if (d instanceof AlertDialog && s(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                found.add((AlertDialog) d);
            }
        }
        return found;
    }

    /** Order, past the share prompt that the first tap shows. */
    static void order(Activity a) {
        a.findViewById(R.id.textview_save_to_cart).performClick();
        a.findViewById(R.id.textview_save_to_cart).performClick();
        waitFor(a::isFinishing);
    }

    static List<CartItem> cart() throws Exception {
        // Parses the whole saved cart on each call, so it always reflects the latest commit made
        // by the activity.
        return new Cart(new JSONObject(prefs().getString("CART", null))).getItems();
    }

    @Test
    public void opensAndFillsLayersWithThePhotos() throws Exception {
        String p = png();
        // Two of the three paths do not exist. The test expects them to be reported in a single
        // dialog while all three still appear in the photo strip.
        ActivityCustomizeProduct a = show(photos(product(43, "CW-SQ-12", "2 Photos"), "/no/a.png", "/no/b.png", p),
                x -> prompt(x));
        assertEquals(1, dialogs(R.string.problem_downloading_some_photos).size());
        assertEquals(3, strip(a).getChildCount());
        PIO.getConfig().setAutoArrange(true);
        // With auto-arrange on, one photo fills both layers of the "2 Photos" layout, so the list
        // is p twice. The page label stays hidden for a one-page product and the arrangement
        // prompt is not shown.
        a = show(photos(product(43, "CW-SQ-12", "2 Photos"), p), x -> full(x));
        assertEquals(Arrays.asList(p, p), paths(a));
        assertEquals(1, strip(a).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.textview_current_page).getVisibility());
        assertFalse(prompt(a));
        // No SKU is given and product options are marked as skipped, so the activity has to settle
        // on a variant itself. For product 41 the catalog data leads to FP-PH-8 in the cart.
        a = show(photos(intent(ActivityCustomizeProduct.class, "PRODUCT_ID", 41, "PRODUCT_OPTIONS_SKIPPED", true), p),
                x -> full(x));
        order(a);
        assertEquals("FP-PH-8", cart().get(0).getProductVariant().getSku());
    }

    @Test // with no photos Shuffle leaves the layers
    public void promptArrangesOrLeavesItToTheUser() throws Exception {
        String p = png(), q = png();
        Intent i = photos(product(43, "CW-SQ-12", "2 Photos"), p, q);
        // Auto-arrange is off in the config by default here, so the screen waits on the prompt
        // with both layers still empty.
        ActivityCustomizeProduct a = show(i, x -> prompt(x));
        assertTrue(view(a).getSpace().isEmpty());
        tap(a, R.string.manual_drag_drop);
        assertFalse(prompt(a));
        assertTrue(view(a).getSpace().isEmpty());
        tap(a, R.string.shuffle);
        assertEquals(set(Arrays.asList(p, q)), set(paths(a)));
        // This run has no PHOTOS extra, so the only ready signal is that a Space has loaded.
        a = show(product(43, "CW-SQ-12", "2 Photos"), x -> view(x).getSpace() != null);
        tap(a, R.string.shuffle);
        assertEquals(Arrays.asList(null, null), paths(a));
    }

    @Test
    public void orderMovesToTheNextPageAndBack() throws Exception {
        PIO.getConfig().setAutoArrange(true);
        String p = png(), q = png();
        ActivityCustomizeProduct a = show(photos(product(77, "FC-D-4", "Front and Back"), p), x -> full(x));
        Space front = view(a).getSpace();
        assertEquals(s(R.string.front_side), label(a));
        a.findViewById(R.id.textview_next_edit).performClick();
        CustomizeProductView v = view(a);
        // The preview bitmap is written in the background after the page change, so the test waits
        // for its URL before checking that the file exists on disk.
        waitFor(() -> v.getProductPreviewBitmapUrl() != null);
        assertTrue(new File(v.getProductPreviewBitmapUrl()).exists());
        assertEquals(s(R.string.back_side), label(a));
        // The back side gets a new Space that auto-arrange refills with p. Going back must return
        // the very same front Space object, not a rebuilt one.
        assertNotSame(front, v.getSpace());
        assertEquals(Arrays.asList(p), paths(a));
        tap(a, R.string.back);
        assertEquals(s(R.string.front_side), label(a));
        assertSame(front, v.getSpace());
        // Three identical build options make three pages, labelled "Page N" rather than front and
        // back.
        a = show(photos(product(43, "CW-SQ-12", "1 Photo", "1 Photo", "1 Photo"), p), x -> full(x));
        assertEquals("Page 1", label(a));
        a.findViewById(R.id.textview_next_edit).performClick();
        waitFor(() -> true);
        assertEquals("Page 2", label(a));
        a = show(photos(product(94, "TP-IN-14", "Front 2 and Back 1"), p, q), x -> full(x));
        List<String> photos = paths(a);
        a.findViewById(R.id.textview_next_edit).performClick();
        // For the pillow layout, Next asks whether the back should look like the front. Accepting
        // copies the front's photo paths, in order, onto the back side.
        waitFor(() -> !dialogs(R.string.same_look_for_back_side_pillow).isEmpty());
        dialogs(R.string.same_look_for_back_side_pillow).get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityCustomizeProduct pillow = a;
        waitFor(() -> label(pillow).equals(s(R.string.back_side)));
        assertEquals(s(R.string.back_side), label(a));
        assertEquals(photos, paths(a));
    }

    @Test
    public void orderPutsTheFullProductInTheCart() throws Exception {
        String p = png(), q = png();
        // Auto-arrange is off, so the design starts empty. The first save must be refused with the
        // complete_design dialog, and nothing may be written to the cart yet.
        ActivityCustomizeProduct a = show(photos(product(43, "CW-RE-16", "2 Photos"), p, q), x -> prompt(x));
        a.findViewById(R.id.textview_save_to_cart).performClick();
        waitFor(() -> !dialogs(R.string.complete_design).isEmpty());
        assertEquals(1, dialogs(R.string.complete_design).size());
        assertNull(prefs().getString("CART", null));
        // Auto-arrange fills both layers, so the following order() can save the item and finish
        // the activity with RESULT_OK.
        tap(a, R.string.auto_arrange);
        order(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CartItem item = cart().get(0);
        assertEquals(43, item.getProductId());
        assertEquals("CW-RE-16", item.getProductVariant().getSku());
        assertEquals(69.0, item.getProductVariant().getPriceInfo().getPrice(), 0);
        assertTrue(new File(item.getProductImage()).exists());
        assertEquals(1, item.getCustomizeProduct().getSpaces().size());
        assertEquals(set(Arrays.asList(p, q)), set(paths(item.getCustomizeProduct().getSpaces().get(0))));
        assertEquals(Constants.COLOR_NOT_SELECTED, item.getSelectedColor());
        assertNull(item.getSelectedMaterialType());
        assertEquals(set(Arrays.asList(new File(p).getName(), new File(q).getName())), set(item.getSelectedPhotosNames()));
        Set<String> json = new HashSet<>();
        for (String j : item.getSelectedPhotosJson()) {
            json.add(new GenericPhoto(new JSONObject(j)).getPath());
        }
        assertEquals(set(Arrays.asList(p, q)), json);
        // A second order appends a second item instead of replacing the first. The catalog data
        // for product 67 gives its single space a quantity of 4.
        order(show(photos(product(67, "CO-4", "1 Photo"), p), x -> full(x)));
        assertEquals(2, cart().size());
        assertEquals(4, cart().get(1).getCustomizeProduct().getSpaces().get(0).getQuantity());
    }

    @Test // a photo gone from two layers is reported once
    public void editReplacesTheCartItemKeepingItsQuantity() throws Exception {
        PIO.getConfig().setAutoArrange(true);
        String p = png(), q = png();
        // Two items are placed first, so the edit below can show that only the item at its own
        // position changes.
        order(show(photos(product(43, "CW-RE-16", "2 Photos"), p, q), x -> full(x)));
        String r = png();
        order(show(photos(product(43, "CW-SQ-12", "2 Photos"), r), x -> full(x)));
        Cart cart = new Cart(new JSONObject(prefs().getString("CART", null)));
        // The quantity is changed directly in the stored JSON. The edit must then carry the 3 over
        // instead of resetting it.
        cart.getItems().get(0).setQuantity(3);
        prefs().edit().putString("CART", cart.toJson()).commit();
        List<String> photos = paths(cart.getItems().get(0).getCustomizeProduct().getSpaces().get(0));
        // EDIT with CART_ITEM_POSITION 0 loads that item's saved spaces, and ordering writes the
        // result back at index 0, so the cart size stays at 2.
        ActivityCustomizeProduct a = show(intent(ActivityCustomizeProduct.class, "CART_ITEM_POSITION", 0, "EDIT", true),
                x -> view(x).getSpace() != null);
        assertEquals(photos, paths(a));
        order(a);
        List<CartItem> items = cart();
        assertEquals(2, items.size());
        assertEquals("CW-RE-16", items.get(0).getProductVariant().getSku());
        assertEquals(3, items.get(0).getQuantity());
        assertEquals(photos, paths(items.get(0).getCustomizeProduct().getSpaces().get(0)));
        assertEquals("CW-SQ-12", items.get(1).getProductVariant().getSku());
        // Auto-arrange put r into both layers of the second item, so deleting the file leaves that
        // item with a missing photo when it is edited.
        new File(r).delete();
        show(intent(ActivityCustomizeProduct.class, "CART_ITEM_POSITION", 1, "EDIT", true),
                x -> !dialogs(R.string.problem_downloading_product_details).isEmpty());
        // The pause gives any later background callback time to post a second dialog, so that the
        // count of 1 also shows no duplicate report arrived.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, dialogs(R.string.problem_downloading_product_details).size());
    }

    @Test
    public void tapOnEmptyLayerAddsAPickedImage() throws Exception {
        String p = png(), q = png();
        ActivityController<ActivityCustomizeProduct> c = ctl(photos(product(43, "CW-SQ-12", "2 Photos"), p), x -> prompt(x));
        ActivityCustomizeProduct a = c.get();
        CustomizeProductView v = view(a);
        // The scale fits a square of 1000 units into the view. For a view 800 by 600, scale is
        // 0.6.
        float scale = Math.min(v.getWidth() / 1000f, v.getHeight() / 1000f);
        // The square is centred across the view, and x lies 250 units into it. With 800 by 600
        // that is 100 + 150 = 250, and y is 300, a point the test expects to land on an empty
        // layer.
        float x = (v.getWidth() - 1000 * scale) / 2 + 250 * scale, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.fromFile(new File(q));
        // The picked photo comes back as a file URI, and the final assertion expects the layer to
        // hold that URI string rather than the plain path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The strip is only expected to gain the picked photo, and click listeners on both
        // entries, after the activity has passed through onResume.
        c.pause().resume();
        waitFor(() -> strip(a).getChildCount() == 2 && strip(a).getChildAt(0).hasOnClickListeners()
                && strip(a).getChildAt(1).hasOnClickListeners());
        strip(a).getChildAt(0).performClick();
        strip(a).getChildAt(1).performClick();
        assertEquals(set(Arrays.asList(p, uri.toString())), set(paths(a)));
    }

    @Test // dismissing the load error closes the screen
    public void closesOrShowsTheLoadErrorWithoutItsData() {
        // With either the product id or the SKU missing, the activity finishes straight away
        // without showing an error.
        assertTrue(show(intent(ActivityCustomizeProduct.class, "PRODUCT_VARIANT_SKU", "CW-SQ-12"), Activity::isFinishing).isFinishing());
        assertTrue(show(intent(ActivityCustomizeProduct.class, "PRODUCT_ID", 43), Activity::isFinishing).isFinishing());
        // Shown dialogs pile up across activities within one test. The unknown id adds the first
        // load error and the unknown SKU adds the second, so the second wait looks for two.
        show(product(999, "CW-SQ-12"), x -> dialogs(R.string.dialog_load_error).size() == 1);
        ActivityCustomizeProduct a = show(product(43, "NO-SUCH"), x -> dialogs(R.string.dialog_load_error).size() == 2);
        assertEquals(2, dialogs(R.string.dialog_load_error).size());
        assertFalse(a.isFinishing());
        dialogs(R.string.dialog_load_error).get(1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
    }
}
