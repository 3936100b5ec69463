package print.io;

public class PublicConstants {

	/**
	 * Product ids. They have no values of their own: Constants.ProductSetup.setProductIds sets
	 * them, and runs with the standard set when this class loads.
	 */
	public static class ProductIds {
		public static int POSTERS, PHONE_CASES, POSTCARDS, CANVAS_WRAPS, T_SHIRTS, FRAMED_PRINTS,
				CALENDARS, COASTERS, CUBE_DECOR, DUVET_COVER, FLAT_CARDS, FLEECE_BLANKETS,
				WOVEN_BLANKETS, FOLDED_CARDS, LAPTOP_SKINS, METAL_MAGNETS, METAL_PRINTS,
				MINIBOOK_DELUXE, MINIBOOKS, MOUSEPADS, MUGS, PRINTS, PROFESSIONAL_PRINTS,
				THROW_PILLOWS, SHOWER_CURTAINS, STICKERBOOKS, ACRYLIC_BLOCKS, TABLET_CASES, WALL_SKIN,
				TINYBOOKS, PLAYING_CARDS, THICK_PRINTS, ACRYLIC_PRINTS, WOOD_PRINTS, EVERYTHING_BAGS,
				TOTE_BAGS, MAGNETGRAM;

		static {
			Constants.ProductSetup.setProductIds(false);
		}
	}
}
