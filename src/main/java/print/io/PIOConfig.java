/*
 * Plain holder of the SDK's switches: each field has a getter, and a setter that stores the value
 * without checks. PIO keeps one shared instance, so a setter call changes what every later getter
 * call through PIO.getConfig() reads.
 */
package print.io;

/**
 * Settings of the SDK, set by the host app (or tests) through PIO.getConfig().
 */
public class PIOConfig {

	/**
	 * The default is the loopback address on port 8080 until the host calls setBaseUrl.
	 */
	private String baseUrl = "http://127.0.0.1:8080/";
	/**
	 * This flag and the others without an initializer start false; only showPhotosInCustomize,
	 * showOptionsInCustomize and photoSourcesEnabledInCustomizeProduct start true.
	 */
	private boolean stepByStep;
	private boolean autoArrange;
	/** ms the double tap balloon stays; -1 keeps it */
	private int doubleTapBalloonVisibilityTime = 3000;
	private boolean showPhotosInCustomize = true;
	private boolean helpButtonHiddenInCustomizeProduct;
	private boolean showOptionsInCustomize = true;
	/**
	 * This flag is separate from photoSourcesEnabledInCustomizeProduct below; each is set and read
	 * on its own.
	 */
	private boolean photosourcesDisabled;
	private boolean photoSourcesEnabledInCustomizeProduct = true;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isStepByStep() {
		return stepByStep;
	}

	public void setStepByStep(boolean stepByStep) {
		this.stepByStep = stepByStep;
	}

	public boolean isAutoArrange() {
		return autoArrange;
	}

	public void setAutoArrange(boolean autoArrange) {
		this.autoArrange = autoArrange;
	}

	public int getDoubleTapBalloonVisibilityTime() {
		return doubleTapBalloonVisibilityTime;
	}

	/**
	 * Accepts any int; the field comment gives -1 its meaning, and nothing here checks other
	 * negative values.
	 */
	public void setDoubleTapBalloonVisibilityTime(int doubleTapBalloonVisibilityTime) {
		this.doubleTapBalloonVisibilityTime = doubleTapBalloonVisibilityTime;
	}

	public boolean isShowPhotosInCustomize() {
		return showPhotosInCustomize;
	}

	public void setShowPhotosInCustomize(boolean showPhotosInCustomize) {
		this.showPhotosInCustomize = showPhotosInCustomize;
	}

	public boolean isHelpButtonHiddenInCustomizeProduct() {
		return helpButtonHiddenInCustomizeProduct;
	}

	public void setHelpButtonHiddenInCustomizeProduct(boolean helpButtonHiddenInCustomizeProduct) {
		this.helpButtonHiddenInCustomizeProduct = helpButtonHiddenInCustomizeProduct;
	}

	public boolean isShowOptionsInCustomize() {
		return showOptionsInCustomize;
	}

	public void setShowOptionsInCustomize(boolean showOptionsInCustomize) {
		this.showOptionsInCustomize = showOptionsInCustomize;
	}

	public boolean isPhotosourcesDisabled() {
		return photosourcesDisabled;
	}

	public void setPhotosourcesDisabled(boolean photosourcesDisabled) {
		this.photosourcesDisabled = photosourcesDisabled;
	}

	public boolean isPhotoSourcesEnabledInCustomizeProduct() {
		return photoSourcesEnabledInCustomizeProduct;
	}

	public void setPhotoSourcesEnabledInCustomizeProduct(boolean photoSourcesEnabledInCustomizeProduct) {
		this.photoSourcesEnabledInCustomizeProduct = photoSourcesEnabledInCustomizeProduct;
	}
}
