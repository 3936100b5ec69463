/*
 * Told when a share ends; FacebookSharer passes false with a null shareUrl.
 */
package unnamed;

public interface ShareCallback {
	void onShareFinished(boolean success, String shareUrl);
}
