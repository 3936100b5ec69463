/*
 * Robolectric tests that check the bean classes through round trips and compare serialized
 * strings: JSON out and back in, Parcel writing and reading, clone and copy constructors, and
 * Currency's fromJson/toJson. Small helpers build the fixtures. `space` and `layer` produce
 * SpaceResponse JSON, `subimage` gives a filled-in CustomizeProductSubimage, `parcel` sends a
 * Parcelable through its CREATOR, and `json` strips all-zero matrices so parcel and clone output
 * can be compared. productIdSets changes the static product-id state and sets it back to the false
 * set in its finally block, so tests that run after it see that set.
 */
package print.io.beans;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import print.io.Constants;
import print.io.PublicConstants.ProductIds;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    /**
     * Builds a new object from the written bytes, so later checks compare that object's fields or
     * JSON rather than the same instance.
     */
    static <T extends Parcelable> T parcel(T in, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of the
        // written data.
        p.setDataPosition(0);
        T out = creator.createFromParcel(p);
        p.recycle();
        return out;
    }

    /**
     * Each page is 1000x1000 and holds the given comma-separated layer objects; this relies on
     * org.json's lenient parser accepting unquoted keys and single-quoted strings.
     */
    static SpaceResponse space(String layers) throws Exception {
        return new SpaceResponse(new JSONObject("{width:1000,height:1000,layers:[" + layers + "]}"));
    }

    /**
     * For example, layer(100, 50) gives {type:'IMAGE',x:0,y:0,width:100,height:50}.
     */
    static String layer(int w, int h) {
        return "{type:'IMAGE',x:0,y:0,width:" + w + ",height:" + h + "}";
    }

    /**
     * Every field the round-trip tests compare gets a non-default value, so a field lost by JSON,
     * a parcel or a copy shows up as a string difference.
     */
    static CustomizeProductSubimage subimage() throws Exception {
        CustomizeProductSubimage s = new CustomizeProductSubimage(new Layer(new JSONObject(layer(100, 50))));
        s.isPopulated = s.isMatrixInitialized = true;
        s.scale = 2.5;
        s.quantity = 3;
        s.bitmapManagerScale = 2;
        s.matrix = new Matrix();
        // setScale then postTranslate gives the values [2,0,7,0,3,8,0,0,1], so each non-zero entry
        // has its own position and a dropped or shifted element changes the output.
        s.matrix.setScale(2, 3);
        s.matrix.postTranslate(7, 8);
        s.photoData = new GenericPhoto("a.jpg", "/sd/a.jpg");
        return s;
    }

    static String json(CustomizeProduct p) {
        // String.replace removes every occurrence; parcel and clone output write this zero matrix
        // where the original wrote none.
        return p.toJson().toString().replace(",\"matrix\":[0,0,0,0,0,0,0,0,0]", "");
    }

    @Test // setProductIds picks the id set; initSupportedProducts lists that set's ids; PIO, loaded after a host's set, keeps it
    public void productIdSets() throws Exception {
        // A separate loader over target/classes, whose parent is the platform loader, gets fresh
        // copies of the print.io classes with their own static state, apart from those this test
        // uses directly.
        ClassLoader host = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, ClassLoader.getPlatformClassLoader());
        // The id set is chosen on the fresh copy before PIO is initialized.
        host.loadClass("print.io.Constants$ProductSetup").getMethod("setProductIds", boolean.class).invoke(null, true);
        // initialize=true runs PIO's static initializer; the next two checks show that the true
        // set (THROW_PILLOWS 93, product 122 supported) survives it.
        Class.forName("print.io.PIO", true, host);
        // The int 93 is boxed and compared by equals with the Integer read through reflection.
        assertEquals(93, host.loadClass("print.io.PublicConstants$ProductIds").getField("THROW_PILLOWS").get(null));
        assertTrue(((List<?>) host.loadClass("print.io.Constants").getField("SUPPORTED_PRODUCTS").get(null)).contains(122));
        try {
            Constants.ProductSetup.setProductIds(true);
            Constants.ProductSetup.initSupportedProducts();
            // With true, the ids are throw pillows 93, tote bags 94, coasters 79 and canvas wraps
            // 43.
            assertEquals(List.of(93, 94, 79, 43), List.of(ProductIds.THROW_PILLOWS, ProductIds.TOTE_BAGS, ProductIds.COASTERS, ProductIds.CANVAS_WRAPS));
            assertTrue(Constants.SUPPORTED_PRODUCTS.containsAll(List.of(122, 93, 105)));
            assertFalse(Constants.SUPPORTED_PRODUCTS.contains(121));
            Constants.ProductSetup.setProductIds(false);
            Constants.ProductSetup.initSupportedProducts();
            // With false, throw pillows become 94, which is the tote bags id in the other set, so
            // a check by number depends on the set; canvas wraps stay 43.
            assertEquals(List.of(94, 95, 67, 43), List.of(ProductIds.THROW_PILLOWS, ProductIds.TOTE_BAGS, ProductIds.COASTERS, ProductIds.CANVAS_WRAPS));
            assertTrue(Constants.SUPPORTED_PRODUCTS.containsAll(List.of(121, 94, 107)));
            assertFalse(Constants.SUPPORTED_PRODUCTS.contains(122));
        } finally {
            Constants.ProductSetup.setProductIds(false);
            Constants.ProductSetup.initSupportedProducts();
        }
    }

    /**
     * An empty JSONObject gives empty strings for name and code, and format(3) also returns "".
     */
    @Test // from JSON, Gson round trip, bad input, format
    public void currency() throws Exception {
        Currency empty = new Currency(new JSONObject());
        assertEquals(List.of("", "", ""), List.of(empty.getName(), empty.getCode(), empty.format(3)));
        Currency euro = Currency.fromJson(new Currency("Euro", "EUR", "{1} EUR").toJson());
        // The {1} in the pattern takes the amount: format(12.5) with "{1} EUR" gives "12.5 EUR".
        assertEquals(List.of("Euro", "EUR", "12.5 EUR"), List.of(euro.getName(), euro.getCode(), euro.format(12.5)));
        // fromJson returns null for empty or malformed input rather than throwing.
        assertNull(Currency.fromJson(""));
        assertNull(Currency.fromJson("{broken"));
    }

    @Test // parse and give back an order, every key kept; empty string; no ship-to address
    public void orderInfo() {
        // The keys are written in the order toJson writes them, because the check below compares
        // whole strings.
        String json = "{\"orderId\":\"A1\",\"totalPrice\":\"10.00\",\"shipToAddress\":{\"name\":\"Jo\","
                + "\"city\":\"Springfield\",\"state\":\"IL\",\"postalCode\":\"62701\",\"country\":\"US\"},"
                + "\"items\":[{\"sku\":\"CW-SQ-12\",\"name\":\"Canvas Wraps\",\"quantity\":2,\"price\":39}]}";
        OrderInfo order = new OrderInfo(json);
        assertEquals(List.of("A1", "10.00", 1), List.of(order.getOrderId(), order.getTotalPrice(), order.getItems().size()));
        // Exact equality shows that key order and value types survive, including quantity 2 and
        // price 39 as numbers.
        assertEquals(json, order.toJson());
        OrderInfo none = new OrderInfo("");
        assertTrue(none.getOrderId() == null && none.getTotalPrice() == null && none.getItems() == null && none.getShipToAddress() == null);
        assertEquals("{}", none.toJson());
        OrderInfo noAddress = new OrderInfo("{\"orderId\":\"A2\",\"items\":[]}");
        assertEquals("A2", noAddress.getOrderId());
        assertNull(noAddress.getShipToAddress());
        // Once any field was parsed, a missing totalPrice is written as "", while the missing
        // shipToAddress is left out entirely.
        assertEquals("{\"orderId\":\"A2\",\"totalPrice\":\"\",\"items\":[]}", noAddress.toJson());
    }

    @Test // toString without street; parcel round trip
    public void postalAddress() {
        PostalAddress a = new PostalAddress();
        a.city = "Springfield";
        a.postalCode = "62701";
        a.state = "IL";
        a.country = "USA";
        // Without a street, toString gives "city postalCode, state, country".
        assertEquals("Springfield 62701, IL, USA", a.toString());
        // These fields are set after the toString check, so the parcel round trip covers all seven
        // fields.
        a.street = "1 Main";
        a.formattedAddress = "f";
        a.type = 2;
        PostalAddress b = parcel(a, PostalAddress.CREATOR);
        assertEquals(List.of("1 Main", "Springfield", "62701", "IL", "USA", "f", 2),
                List.of(b.street, b.city, b.postalCode, b.state, b.country, b.formattedAddress, b.type));
    }

    @Test // spaces or one template from the responses; JSON, parcel (a missing matrix comes back as zeros), clone; totals
    public void customizeProduct() throws Exception {
        // The first page has two 500x1000 image layers and the second has one 1000x1000 layer.
        List<SpaceResponse> pages = List.of(space(layer(500, 1000) + "," + layer(500, 1000)), space(layer(1000, 1000)));
        CustomizeProduct canvas = new CustomizeProduct(pages, ProductIds.CANVAS_WRAPS, 0);
        // Canvas wraps keep one space per page: 2 spaces, 2 + 1 = 3 image layers, and a total
        // quantity of 2.
        assertEquals(List.of(2, 3, 2), List.of(canvas.getSpaces().size(), canvas.getTotalImageLayersCount(), canvas.getTotalQuantity()));
        assertNull(canvas.getSpaceTemplate());
        for (CustomizeProduct t : List.of(new CustomizeProduct(pages, ProductIds.PRINTS, 0), new CustomizeProduct(pages, ProductIds.COASTERS, 4))) {
            // Both of these products get no spaces and instead a template with 2 image layers, the
            // count on the first page.
            assertEquals(List.of(0, 0, 2), List.of(t.getSpaces().size(), t.getTotalImageLayersCount(), t.getSpaceTemplate().getImageLayersCount()));
        }
        // For coasters the third argument changes the result: 1 gives two spaces like canvas
        // wraps, while 4 gives a template.
        assertEquals(2, new CustomizeProduct(pages, ProductIds.COASTERS, 1).getSpaces().size());
        Space first = canvas.getSpaces().get(0);
        // The total becomes 4 for this space plus 1 for the second, which gives the 5 checked
        // below.
        first.setQuantity(4);
        // Fills the second layer of the first space with the subimage fixture, which puts "a.jpg"
        // into the JSON.
        first.getLayers().get(1).getContainer().copyFrom(subimage());
        String json = canvas.toJson().toString();
        assertTrue(json.contains("a.jpg"));
        assertEquals(5, canvas.getTotalQuantity());
        assertEquals(json, new CustomizeProduct(new JSONObject(json)).toJson().toString());
        assertEquals(json, json(parcel(canvas, CustomizeProduct.CREATOR)));
        CustomizeProduct copy = (CustomizeProduct) canvas.clone();
        assertEquals(json, json(copy));
        // Changing the clone's quantity and clearing its container leaves the original's JSON and
        // isPopulated unchanged, so clone does not share spaces or containers.
        copy.getSpaces().get(0).setQuantity(1);
        copy.getSpaces().get(0).getLayers().get(1).getContainer().clear();
        assertEquals(json, canvas.toJson().toString());
        assertTrue(first.getLayers().get(1).getContainer().isPopulated);
    }

    @Test // JSON (no scale and a short matrix read as 1 and the identity's), parcel, copy constructor, copyFrom, clear, resetPosition
    public void subimageCopies() throws Exception {
        CustomizeProductSubimage s = subimage();
        String json = s.toJson().toString();
        assertEquals(json, new CustomizeProductSubimage(new JSONObject(json)).toJson().toString());
        // Drops scale and the last three matrix values, leaving six.
        String partial = json.replace("\"scale\":2.5,", "").replace(",0,0,1]", "]");
        // The missing scale reads as 1 and the missing matrix elements as the identity's 0,0,1, so
        // only "2.5" changes in the output.
        assertEquals(json.replace("2.5", "1"), new CustomizeProductSubimage(new JSONObject(partial)).toJson().toString());
        assertEquals(json, parcel(s, CustomizeProductSubimage.CREATOR).toJson().toString());
        s.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The copy shares the bitmap instance but owns its matrix: resetting the copy's matrix
        // leaves s's JSON unchanged.
        CustomizeProductSubimage copy = new CustomizeProductSubimage(s);
        assertEquals(json, copy.toJson().toString());
        assertSame(s.bitmap, copy.bitmap);
        copy.matrix.reset();
        assertEquals(json, s.toJson().toString());
        CustomizeProductSubimage other = new CustomizeProductSubimage(new Layer(new JSONObject(layer(9, 9))));
        Matrix own = other.matrix = new Matrix();
        // copyFrom writes into the existing Matrix instead of replacing it, as the assertSame
        // after it shows.
        other.copyFrom(new CustomizeProductSubimage(new Layer(new JSONObject(layer(1, 1)))));
        assertSame(own, other.matrix);
        other.copyFrom(s);
        // Everything is copied except the layer size, which stays 9x9.
        assertEquals(json.replace("\"width\":100,\"height\":50", "\"width\":9,\"height\":9"), other.toJson().toString());
        // resetPosition restores the identity matrix and clears isMatrixInitialized but keeps
        // isPopulated.
        s.resetPosition();
        assertTrue(s.matrix.isIdentity() && !s.isMatrixInitialized && s.isPopulated);
        s.clear();
        CustomizeProductSubimage fresh = new CustomizeProductSubimage(new Layer(new JSONObject(layer(100, 50))));
        fresh.matrix = new Matrix();
        // After clear, the JSON equals that of a fresh subimage with an identity matrix, and both
        // bitmaps are null.
        assertEquals(fresh.toJson().toString(), s.toJson().toString());
        assertTrue(s.bitmap == null && s.fullBitmap == null);
    }

    @Test // rescale to a 100x50 slot keeps rows 100-299 (scaled: 25-74); an unchanged slot is left alone; rotation angle
    public void subimageRescaleAndRotation() throws Exception {
        CustomizeProductSubimage s = new CustomizeProductSubimage(new Layer(new JSONObject(layer(100, 50))));
        s.fullBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        int[] px = new int[400 * 400];
        Arrays.fill(px, Color.RED);
        // Indices 400*100 up to 400*300 cover rows 100 to 299, which become green on a red image.
        Arrays.fill(px, 400 * 100, 400 * 300, Color.GREEN);
        s.fullBitmap.setPixels(px, 0, 400, 0, 0, 400, 400);
        // Rescaling against a copy of itself, so with an unchanged slot, creates no preview
        // bitmap.
        s.rescalePreviewBitmap(new CustomizeProductSubimage(s), 1f);
        assertNull(s.bitmap);
        s.scale = 3;
        // The old slot is 200x200 and the new one is 100x50, with scale 3.
        s.rescalePreviewBitmap(new CustomizeProductSubimage(new Layer(new JSONObject(layer(200, 200)))), 1f);
        assertEquals(List.of(100, 50), List.of(s.bitmap.getWidth(), s.bitmap.getHeight()));
        assertEquals(List.of(Color.GREEN, Color.GREEN), List.of(s.bitmap.getPixel(0, 0), s.bitmap.getPixel(99, 49)));
        float[] v = new float[9];
        s.matrix.getValues(v);
        // Scale 0.25 maps the 400-pixel width onto the 100-pixel slot; the y offset of -25 shows
        // scaled rows 25 to 74, which are original rows 100 to 299, all green.
        assertArrayEquals(new float[] {0.25f, 0, 0, 0, 0.25f, -25, 0, 0, 1}, v, 1e-4f);
        assertTrue(s.isMatrixInitialized && s.scale == 1.0);
        Matrix m = new Matrix();
        m.setRotate(90);
        m.postScale(2, 2);
        // The uniform scale by 2 after the rotation does not change the reported angle of 90.
        assertEquals(90, CustomizeProductSubimage.getRotationAngle(m), 1e-3);
    }

    @Test // display name ignoring case; null when none
    public void caseStyleFindByName() {
        assertEquals(CaseStyle.GLOSSY, CaseStyle.findByName("glossy"));
        assertNull(CaseStyle.findByName("Satin"));
    }
}
