/*
 * Holds app-wide constants: storage folder names, preference defaults, SDK event keys and setup
 * routines. One routine assigns the mutable product ids in PublicConstants.ProductIds, and the
 * other builds the supported-product list from them. setProductIds must run before
 * initSupportedProducts, because the list stores the Integer values the ids hold at that moment
 * and does not follow later changes.
 */
package print.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Constants {

	public static final int PIO_SDK_VERSION = 116;

	public static final String SHARED_PREFERENCES = "com.picture.app.prefs";

	public static final String PRINT_IO = "PrintIO";

	public static final String PRODUCT_LAYOUT_IMAGES = "ProductLayoutImages";

	public static final String THUMBNAILS = "Thumbnails";

	// path to folder for saved product layout images
	public static final String PREF_SAVED_IMAGES_PATH = PRINT_IO + "/"
			+ PRODUCT_LAYOUT_IMAGES;

	// path to thumbnails directory
	public static final String THUMBNAILS_PATH = PRINT_IO + "/" + THUMBNAILS;

	// Preferences
	public static final boolean PREF_PLAY_VIDEO_DEFAULT_VALUE = false;
	public static final boolean PREF_PLAY_HELP_VIDEO_DEFAULT_VALUE = false;

	// Events
	public static final String PIO_SDK_EVENTS = "PIO_SDK_EVENTS";
	public static final String PIO_SDK_EVENT_TYPE = "TYPE";
	public static final String PIO_SDK_EVENT_CART_CHANGED = "CART_CHANGED";
	public static final String PIO_SDK_EVENT_ORDER_COMPLETED = "ORDER_COMPLETED";

	// List of supported products.
	public static List<Integer> SUPPORTED_PRODUCTS;

	// Color not selected
	public static final int COLOR_NOT_SELECTED = -2;

	public static final int DEFAULT_COASTERS_TYPE = 1;

	public static class ProductSetup {
		/**
		 * Builds SUPPORTED_PRODUCTS, which stays null until this runs. The result is unmodifiable,
		 * so adding to it afterwards throws UnsupportedOperationException. Ids are boxed when
		 * added: with alt false, THROW_PILLOWS goes in as 94, and a later setProductIds(true)
		 * still leaves 94 in the list.
		 */
		public static void initSupportedProducts() {
			List<Integer> list = new ArrayList<Integer>();

			// Products that setProductIds assigns but that are not listed here, such as POSTERS or
			// MUGS, are not in the supported list.
			list.add(PublicConstants.ProductIds.STICKERBOOKS);
			list.add(PublicConstants.ProductIds.MINIBOOKS);
			list.add(PublicConstants.ProductIds.TINYBOOKS);
			list.add(PublicConstants.ProductIds.METAL_MAGNETS);
			list.add(PublicConstants.ProductIds.COASTERS);
			list.add(PublicConstants.ProductIds.PHONE_CASES);
			list.add(PublicConstants.ProductIds.TABLET_CASES);
			list.add(PublicConstants.ProductIds.FLEECE_BLANKETS);
			list.add(PublicConstants.ProductIds.WOVEN_BLANKETS);
			list.add(PublicConstants.ProductIds.THICK_PRINTS);
			list.add(PublicConstants.ProductIds.MAGNETGRAM);
			list.add(PublicConstants.ProductIds.ACRYLIC_PRINTS);
			list.add(PublicConstants.ProductIds.METAL_PRINTS);
			list.add(PublicConstants.ProductIds.CANVAS_WRAPS);
			list.add(PublicConstants.ProductIds.FRAMED_PRINTS);
			list.add(PublicConstants.ProductIds.WOOD_PRINTS);
			list.add(PublicConstants.ProductIds.SHOWER_CURTAINS);
			list.add(PublicConstants.ProductIds.MOUSEPADS);
			list.add(PublicConstants.ProductIds.EVERYTHING_BAGS);
			list.add(PublicConstants.ProductIds.THROW_PILLOWS);
			list.add(PublicConstants.ProductIds.ACRYLIC_BLOCKS);
			list.add(PublicConstants.ProductIds.PRINTS);

			SUPPORTED_PRODUCTS = Collections.unmodifiableList(list);
		}
		/**
		 * Sets product ids.
		 *
		 * @param alt
		 *            true to set the alternative ids, false to set standard ids.
		 */
		public static void setProductIds(boolean alt) {
			// Ids assigned without a condition are the same in both sets. The rest take the first
			// value when alt is true and the second otherwise, so COASTERS becomes 79 with alt and
			// 67 without.
			PublicConstants.ProductIds.POSTERS = 39;
			PublicConstants.ProductIds.PHONE_CASES = 57;
			PublicConstants.ProductIds.POSTCARDS = 44;
			PublicConstants.ProductIds.CANVAS_WRAPS = 43;
			PublicConstants.ProductIds.T_SHIRTS = 40;
			PublicConstants.ProductIds.FRAMED_PRINTS = 41;
			PublicConstants.ProductIds.CALENDARS = 59;

			PublicConstants.ProductIds.COASTERS = alt ? 79 : 67;
			PublicConstants.ProductIds.CUBE_DECOR = alt ? 87 : 88;
			PublicConstants.ProductIds.DUVET_COVER = alt ? 81 : 76;
			PublicConstants.ProductIds.FLAT_CARDS = alt ? 82 : 77;
			PublicConstants.ProductIds.FLEECE_BLANKETS = alt ? 78 : 118;
			PublicConstants.ProductIds.WOVEN_BLANKETS = alt ? 99 : 101;
			PublicConstants.ProductIds.FOLDED_CARDS = alt ? 76 : 45;
			// Unconditional assignments such as this one, mixed in among the conditional ones,
			// likewise hold in both sets.
			PublicConstants.ProductIds.LAPTOP_SKINS = 74;
			PublicConstants.ProductIds.METAL_MAGNETS = alt ? 116 : 63;
			PublicConstants.ProductIds.METAL_PRINTS = 42;
			PublicConstants.ProductIds.MINIBOOK_DELUXE = alt ? 119 : 87;
			PublicConstants.ProductIds.MINIBOOKS = 50;
			PublicConstants.ProductIds.MOUSEPADS = 62;
			PublicConstants.ProductIds.MUGS = 61;
			PublicConstants.ProductIds.PRINTS = alt ? 122 : 121;
			PublicConstants.ProductIds.PROFESSIONAL_PRINTS = 37;
			PublicConstants.ProductIds.THROW_PILLOWS = alt ? 93 : 94;
			PublicConstants.ProductIds.SHOWER_CURTAINS = alt ? 89 : 90;
			PublicConstants.ProductIds.STICKERBOOKS = 49;
			PublicConstants.ProductIds.ACRYLIC_BLOCKS = 47;
			PublicConstants.ProductIds.TABLET_CASES = 58;
			PublicConstants.ProductIds.WALL_SKIN = alt ? 80 : 71;
			PublicConstants.ProductIds.TINYBOOKS = 48;
			PublicConstants.ProductIds.PLAYING_CARDS = 56;
			PublicConstants.ProductIds.THICK_PRINTS = alt ? 117 : 96;
			PublicConstants.ProductIds.ACRYLIC_PRINTS = alt ? 105 : 107;
			PublicConstants.ProductIds.WOOD_PRINTS = alt ? 98 : 100;
			PublicConstants.ProductIds.EVERYTHING_BAGS = alt ? 118 : 108;
			PublicConstants.ProductIds.TOTE_BAGS = alt ? 94 : 95;
			PublicConstants.ProductIds.MAGNETGRAM = alt ? 102 : 104;

		}
	}
}
