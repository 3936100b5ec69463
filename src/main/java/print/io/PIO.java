package print.io;

/**
 * Entry point of the SDK: holds its settings. Loading it makes the list of supported products
 * from the ids in force (the standard ones unless the host set others), where none is made yet.
 */
public class PIO {

	private static final PIOConfig config = new PIOConfig();

	static {
		if (Constants.SUPPORTED_PRODUCTS == null) {
			Constants.ProductSetup.initSupportedProducts();
		}
	}

	public static PIOConfig getConfig() {
		return config;
	}
}
