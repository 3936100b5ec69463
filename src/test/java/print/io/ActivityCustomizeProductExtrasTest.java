/*
 * Robolectric tests of the customize screen's extra features: cart preview and edit, the Layout
 * panel, background colour and style, the help video, the share prompt, tabs and the wall preview.
 * open builds the screen with a product, SKU, optional layout name and generated photos, and waits
 * for loading. The field a always holds the screen opened last; tap and shown act on it. Many
 * checks join several values into one string and compare it once. In those strings, visibilities
 * appear as Android's View constants.
 */
package print.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import print.io.beans.GenericPhoto;
import print.io.view.CustomizeProductView;

public class ActivityCustomizeProductExtrasTest extends ScreenTest {
	ActivityCustomizeProduct a;

	@After
	public void clean() {
		// Clears preferences after each test, so country and PLAY_HELP_VIDEO settings do not carry
		// over.
		a.getPrefs().edit().clear().commit();
	}

	static CustomizeProductView view(Activity a) {
		return (CustomizeProductView) a.findViewById(R.id.customize_product_view);
	}

	// waits for the product and photos
	static ActivityController<ActivityCustomizeProduct> loaded(ActivityController<ActivityCustomizeProduct> c) {
		// Loading counts as done once the view has a space and no progress dialog is showing.
		waitFor(() -> view(c.get()).getSpace() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog d && d.isShowing()));
		return c;
	}

	// product, SKU, layout (none: null), photo count; extras when no SKU
	ActivityController<ActivityCustomizeProduct> open(int id, String sku, String layout, int photos, Object... extras) {
		var b = new Bundle();
		// Photos go into the PHOTOS bundle under keys p0, p1 and so on, each with png() data.
		for (int n = 0; n < photos; n++) {
			b.putParcelable("p" + n, new GenericPhoto("p" + n, png()));
		}
		// A null sku builds the intent from the extras alone, which is how cart items and skipped
		// options are opened; otherwise id and SKU are the only extras.
		var i = sku == null ? intent(ActivityCustomizeProduct.class, extras) : intent(ActivityCustomizeProduct.class, "PRODUCT_ID", id, "PRODUCT_VARIANT_SKU", sku);
		// A given layout name becomes a one-element PRODUCT_BUILD_OPTION_NAMES list.
		var c = loaded(Robolectric.buildActivity(ActivityCustomizeProduct.class, (layout == null ? i
				: i.putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<>(List.of(layout)))).putExtra("PHOTOS", b)).setup());
		a = c.get();
		return c;
	}

	// views by id or text
	void tap(Object... views) {
		for (var v : views) {
			// Integers are treated as view ids; anything else is text and is clicked through the
			// first view that matches it.
			if (v instanceof Integer id) {
				a.findViewById(id).performClick();
			} else {
				ActivityChooseGridLayoutTest.click(a, (String) v);
			}
			waitFor(() -> true);
		}
	}

	String shown(int... ids) {
		String s = "";
		for (int id : ids) {
			// Visibilities are View constants: 0 for VISIBLE, 4 for INVISIBLE and 8 for GONE.
			s += a.findViewById(id).getVisibility() + " ";
		}
		return s;
	}

	// colour and material of the colour and style screen
	static String extras(Intent i) {
		// Colour as hex without leading zeros; opaque white gives "ffffffff" and a missing extra
		// gives "0".
		return Integer.toHexString(i.getIntExtra("PRODUCT_COLOR", 0)) + " " + i.getStringExtra("PRODUCT_MATERIAL_TYPE");
	}

	// a cart item's preview shows its details (cm outside the US); Edit reopens it in edit mode, same design
	@Test
	public void previewAndEdit() {
		open(94, "TP-IN-16", "Front and Back", 1);
		// Country FR makes the preview list the pillow size in cm, as in 41x41 cm.
		a.getPrefs().edit().putString("COUNTRY", "FR").commit();
		tap(R.id.textview_next_edit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// Tapped twice: the first tap raises the share prompt and the second orders, as the share
		// test shows.
		tap(R.id.textview_save_to_cart, R.id.textview_save_to_cart);
		waitFor(a::isFinishing);
		var c = open(0, null, null, 0, "CART_ITEM_POSITION", 0, "PREVIEW", true);
		// "4 8" means the tab bar is invisible and the photos are gone while previewing.
		assertEquals("[Pillow type, Indoor, Images, 1 image, Background colour, #ffffffff, Pillow size, 41x41 cm, Grid type] 4 8 ",
				texts(a.findViewById(R.id.layout_preview_details)) + " " + shown(R.id.tab_bar, R.id.layout_photos_container));
		var photo = view(a).getSpace().getLayers().get(0).getContainer().photoData.getPath();
		tap("Edit");
		a = loaded(c).get();
		// After Edit, the tab bar and photos are visible and the details are gone. The space stays
		// full, with the same photo in the first layer.
		assertEquals("0 0 8 true " + photo, shown(R.id.tab_bar, R.id.layout_photos_container, R.id.layout_preview_details)
				+ view(a).getSpace().isFull() + " " + view(a).getSpace().getLayers().get(0).getContainer().photoData.getPath());
	}

	// the Layout panel, once its tiles show
	GridView layouts() {
		tap(R.id.textview_layout);
		var g = (GridView) a.findViewById(R.id.gridview_product_options);
		// Waits until every tile of the adapter is laid out.
		waitFor(() -> g.getChildCount() == g.getAdapter().getCount());
		return g;
	}

	// the Layout panel lists the build options; a choice replaces the page's layout and arranges again,
	// also on page 2 of a product with one layout name, and with no names (options skipped)
	@Test
	public void layoutChoice() {
		open(43, "CW-SQ-12", "2 Photos", 2);
		var g = layouts();
		assertEquals("[1 Photo, 2 Photos, 4 Photos] 0 ", texts(g) + " " + shown(R.id.layout_auto_arrange));
		g.performItemClick(g.getChildAt(0), 0, 0);
		// After a choice, the panel and auto-arrange are gone and the page has one full image
		// layer. The intent's names become [1 Photo].
		assertEquals("8 8 1 true [1 Photo]", shown(R.id.layout_product_options, R.id.layout_auto_arrange) + view(a).getSpace().getImageLayersCount()
				+ " " + view(a).getSpace().isFull() + " " + a.getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
		open(94, "TP-IN-16", "Front and Back", 1);
		tap(R.id.textview_next_edit);
		// Declining the dialog raised by Next moves to the product's second page, where the next
		// choice applies.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		g = layouts();
		g.performItemClick(g.getChildAt(1), 1, 1);
		var s = view(a).getSpace().getImageLayersCount() + " " + a.getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES");
		open(0, null, null, 1, "PRODUCT_ID", 94, "PRODUCT_OPTIONS_SKIPPED", true);
		g = layouts();
		g.performItemClick(g.getChildAt(1), 1, 1);
		// The second page's choice gives two image layers and the name list [Front and Back]. With
		// no names at all, choosing gives two layers too.
		assertEquals("2 [Front and Back] 2", s + " " + view(a).getSpace().getImageLayersCount());
	}

	// Change background opens the colour and style screen for cases, whose choice (and the style's variant) comes back;
	// other products: a toast
	@Test
	public void changeBackground() throws Exception {
		var c = open(57, "PC-IP5-G", "Case 1 Photo", 1);
		tap(R.id.textview_options, "Change background");
		var i = shadowOf(a).getNextStartedActivity();
		// The intent carries white as the default colour, and no material type yet.
		assertEquals("print.io.ActivityCaseColorStyle 57 PC-IP5-G ffffffff null", i.getComponent().getClassName() + " " + i.getIntExtra("PRODUCT_ID", 0)
				+ " " + i.getStringExtra("PRODUCT_VARIANT_SKU") + " " + extras(i));
		var s = Robolectric.buildActivity(ActivityCaseColorStyle.class, i).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		s.getWindow().getDecorView().findViewWithTag("#E53935").performClick();
		s.getWindow().getDecorView().findViewWithTag("Matte").performClick();
		// Pausing and resuming around receiveResult mimics coming back from the colour screen.
		c.pause();
		shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		c.resume();
		// Reads the view's private color field through reflection; 0xffe53935 is the tile tagged
		// "#E53935".
		waitFor(() -> (int) ReflectionHelpers.getField(view(a), "color") == 0xffe53935);
		loaded(c);
		tap(R.id.textview_options, "Change background", R.id.textview_save_to_cart, R.id.textview_save_to_cart);
		waitFor(a::isFinishing);
		var item = ActivityCustomizeProductTest.cart().get(0);
		// The chosen colour stays on the view and is passed again when Change background reopens.
		// The Matte style switched the saved cart item to variant PC-IP5-M at 29.99.
		assertEquals("ffe53935 ffe53935 Matte PC-IP5-M 29.99", Integer.toHexString(ReflectionHelpers.getField(view(a), "color")) + " "
				+ extras(shadowOf(a).getNextStartedActivity()) + " " + item.getProductVariant().getSku() + " " + item.getProductVariant().getPriceInfo().getPrice());
		open(43, "CW-SQ-12", "1 Photo", 1);
		tap(R.id.textview_options, "Change background");
		// For this product nothing starts; only a toast appears.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("This feature is not available for this product.", ShadowToast.getTextOfLatestToast());
	}

	// Help's play-video choice and the info button open the help video; its OK end clears PLAY_HELP_VIDEO
	@Test
	public void helpVideo() {
		open(43, "CW-SQ-12", "1 Photo", 1);
		tap(R.id.imageview_help_circle);
		var d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.help_text_canvas_customize), shadowOf(d).getMessage().toString());
		// The neutral button is the help dialog's Play video button.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> true);
		var v = shadowOf(a).getNextStartedActivityForResult();
		tap("Video");
		var i = shadowOf(a).getNextStartedActivity();
		var url = "android.resource://" + a.getPackageName() + "/" + R.raw.customize_help_video;
		// Both starts, the one for a result after Play video and the plain one after Video, carry
		// the same raw-resource VIDEO_URL.
		assertEquals("56797 print.io.ActivityAnimatedHelp " + url + url, v.requestCode + " " + i.getComponent().getClassName() + " "
				+ v.intent.getStringExtra("VIDEO_URL") + i.getStringExtra("VIDEO_URL"));
		var h = Robolectric.buildActivity(ActivityAnimatedHelp.class, i).setup().get();
		// Ending playback finishes the help screen.
		shadowOf((VideoView) h.findViewById(R.id.videoview_help)).getOnCompletionListener().onCompletion(null);
		assertTrue(h.isFinishing());
		// Set to true first, so the assertion after the result proves the result clears it.
		a.getPrefs().edit().putBoolean("PLAY_HELP_VIDEO", true).commit();
		shadowOf(a).receiveResult(i, shadowOf(h).getResultCode(), null);
		assertFalse(a.getPrefs().getBoolean("PLAY_HELP_VIDEO", true));
	}

	// the first Order tap asks to share; No hides it and the next tap orders; Yes shares through the stand-in
	// (fails), hides it and orders
	@Test
	public void share() throws Exception {
		open(43, "CW-SQ-12", "1 Photo", 1);
		tap(R.id.textview_save_to_cart);
		// Records the prompt's visibility and whether the screen is finishing; the expected "0
		// false" means the prompt is visible and the screen still open.
		var s = shown(R.id.dialog_want_to_share) + a.isFinishing();
		tap("No");
		s += shown(R.id.dialog_want_to_share);
		tap(R.id.textview_save_to_cart);
		waitFor(a::isFinishing);
		open(43, "CW-SQ-12", "1 Photo", 1);
		tap(R.id.textview_save_to_cart, "Yes");
		waitFor(a::isFinishing);
		// Expects "8 8" for the prompt hidden after No and after Yes, then 2 cart items, one from
		// each order.
		assertEquals("0 false8 8 2", s + shown(R.id.dialog_want_to_share) + ActivityCustomizeProductTest.cart().size());
	}

	// Text and Effects say coming soon; Options and Layout open and close their panels
	@Test
	public void tabs() {
		open(43, "CW-SQ-12", "2 Photos", 2);
		tap(R.id.textview_text, R.id.textview_effects);
		// Each of the two taps shows a toast, and both read "Coming soon".
		assertEquals("2 Coming soon", ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
		tap(R.id.textview_options);
		var s = shown(R.id.edit_tools);
		tap(R.id.textview_layout);
		s += shown(R.id.edit_tools, R.id.layout_product_options);
		tap(R.id.textview_layout);
		s += shown(R.id.layout_product_options);
		tap(R.id.textview_options);
		tap(R.id.textview_options);
		// Expects "0 8 0 8 8": Options shows the tools, Layout hides them and opens its panel,
		// Layout again closes the panel, and two Options taps leave the tools gone.
		assertEquals("0 8 0 8 8 ", s + shown(R.id.edit_tools));
	}

	// Preview on wall shows the last saved preview
	@Test
	public void previewOnWall() {
		open(77, "FC-D-4", "Front and Back", 1);
		tap(R.id.textview_next_edit);
		// Next saves a preview; its URL being set means Preview on wall has an image to show.
		waitFor(() -> view(a).getProductPreviewBitmapUrl() != null);
		tap(R.id.textview_options, "Preview on wall");
		var i = shadowOf(a).getNextStartedActivity();
		assertEquals("print.io.ActivityPreviewOnWall", i.getComponent().getClassName());
		var w = Robolectric.buildActivity(ActivityPreviewOnWall.class, i).setup().get();
		// The wall screen shows a bitmap whose width equals the customize view's width.
		assertEquals(view(a).getWidth(), ((BitmapDrawable) ((ImageView) w.findViewById(R.id.imageview_preview)).getDrawable()).getBitmap().getWidth());
	}
}
