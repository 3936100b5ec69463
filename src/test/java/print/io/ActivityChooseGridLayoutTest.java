package print.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.robolectric.Robolectric;

import printio.stub.CatalogServer;

public class ActivityChooseGridLayoutTest extends ScreenTest {
	static HttpServer own;

	static String p(int id, String layouts) {
		return ",{'id':" + id + ",'name':'N','options':['O'],'layouts':[" + layouts + "],'variants':[['S" + id + "',1,'x'],['T" + id + "',1,'y',[]]]}";
	}

	// own catalog: a product of each step text with 2 to 5 layouts; variants T<id> have no build options
	@BeforeClass
	public static void ownCatalog() throws Exception {
		String l = "[{'width':9,'height':9,'layers':[[0,0,9,9]]}]";
		File f = File.createTempFile("catalog", ".json");
		f.deleteOnExit();
		Files.writeString(f.toPath(), ("{'layouts':{" + "'a':L,'b':L,'c':L,'d':L,'e':L".replace("L", l) + "},'products':["
				+ p(62, "'a','b','c','d','e'").substring(1) + p(77, "'a','b','c'") + p(47, "'a','b','c'") + p(107, "'a','b'") + "]}").replace('\'', '"'));
		own = CatalogServer.start(f.getPath(), 0);
		PIO.getConfig().setBaseUrl("http://127.0.0.1:" + own.getAddress().getPort() + "/");
	}

	@AfterClass
	public static void sharedCatalog() throws Exception {
		own.stop(0);
		startServer();
	}

	static ActivityChooseGridLayout grid(Object... extras) {
		var a = Robolectric.buildActivity(ActivityChooseGridLayout.class, intent(ActivityChooseGridLayout.class, extras)).setup().get();
		waitFor(() -> a.dataLoaded || a.isFinishing() || dialog() != null);
		return a;
	}

	static GridView tiles(Activity a) {
		return (GridView) a.findViewById(R.id.gridview_phone_case);
	}

	static int images(GridView g) {
		int n = 0;
		for (int i = 0; i < g.getChildCount(); i++) {
			n += ((ImageView) g.getChildAt(i).findViewById(R.id.imageview_build_option)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		}
		return n;
	}

	static void click(Activity a, String text) {
		var found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		waitFor(() -> true);
	}

	// step text by product; a tile (name, image) per build option; at most 4 columns, 2 for flat cards
	@Test
	public void showsStepAndTiles() {
		for (int[] c : new int[][] {{62, 1, 4, 5}, {77, 3, 2, 3}, {47, 2, 3, 3}, {107, 3, 2, 2}}) {
			var a = grid("PRODUCT_ID", c[0], "PRODUCT_VARIANT_SKU", "S" + c[0]);
			var g = tiles(a);
			waitFor(() -> images(g) == c[3]);
			assertEquals("Step " + c[1] + ": Choose photo layout " + c[2] + " " + c[3] + " " + Arrays.asList("abcde".substring(0, c[3]).split("")),
					((TextView) a.findViewById(R.id.textview_step_2)).getText() + " " + g.getNumColumns() + " " + images(g) + " " + texts(g));
		}
	}

	// details skipped, no SKU: the first variant and its build options in one batch
	@Test
	public void skippedDetailsTakeFirstVariant() {
		var a = grid("PRODUCT_ID", 62, "PRODUCT_DETAILS_SKIPPED", true);
		assertEquals("S62 5", a.productVariant.getSku() + " " + tiles(a).getAdapter().getCount());
	}

	// a tile opens the customize screen with its name; that screen's OK closes this one with OK
	@Test
	public void tapOpensCustomizeAndPassesOkBack() {
		var a = grid("PRODUCT_ID", 77, "PRODUCT_VARIANT_SKU", "S77");
		var g = tiles(a);
		waitFor(() -> g.getChildCount() == 3);
		g.performItemClick(g.getChildAt(1), 1, 1);
		var r = shadowOf(a).getNextStartedActivityForResult();
		var i = r.intent;
		assertEquals("49153 print.io.ActivityCustomizeProduct 77 S77 [b]", r.requestCode + " " + i.getComponent().getClassName() + " "
				+ i.getIntExtra("PRODUCT_ID", 0) + " " + i.getStringExtra("PRODUCT_VARIANT_SKU") + " " + i.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	// no product id, or no SKU, closes the screen; no build options: the load error dialog; an unknown product: Help then shows the canvas help
	@Test
	public void missingDataClosesOrShowsError() {
		assertTrue(grid("PRODUCT_VARIANT_SKU", "S62").isFinishing());
		assertTrue(grid("PRODUCT_ID", 62).isFinishing());
		var a = grid("PRODUCT_ID", 62, "PRODUCT_VARIANT_SKU", "T62");
		assertEquals("Error: " + a.getString(R.string.dialog_load_error), dialog());
		a = grid("PRODUCT_ID", 1, "PRODUCT_VARIANT_SKU", "S1");
		click(a, "Help");
		assertEquals("Canvas Wraps: " + a.getString(R.string.help_text_canvas_choose_options_2), dialog());
	}

	// Help shows the product's help title and text; Back closes the screen
	@Test
	public void helpAndBack() {
		var a = grid("PRODUCT_ID", 62, "PRODUCT_VARIANT_SKU", "S62");
		click(a, "Help");
		assertEquals("Mousepads: Choose a layout for your mousepad.", dialog());
		click(a, "Back");
		assertTrue(a.isFinishing());
	}
}
