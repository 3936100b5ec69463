package unnamed;

import android.app.Activity;

import com.facebook.Session;

/**
 * There is no network sharing here: a session that is not open (the stand-in's never is) ends
 * the share as not done, on the UI thread.
 */
public class FacebookSharer {

	public static void share(Activity activity, Logger log, Session session, final ShareCallback callback) {
		if (session == null || !session.isOpened()) {
			log.warn("Facebook session is not open, nothing shared.");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onShareFinished(false, null);
			}
		});
	}
}
