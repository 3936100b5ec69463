package print.io;

/**
 * Entry point of the SDK: holds its settings. Loading it sets the standard product ids and the
 * list of supported products.
 */
public class PIO {

	private static final PIOConfig config = new PIOConfig();

	static {
		Constants.ProductSetup.setProductIds(false);
		Constants.ProductSetup.initSupportedProducts();
	}

	public static PIOConfig getConfig() {
		return config;
	}
}
