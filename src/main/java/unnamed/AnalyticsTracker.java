package unnamed;

import android.content.Context;

/**
 * A stand-in for the analytics service: it sends nothing, it only logs each screen and event.
 */
public class AnalyticsTracker {
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
	private static final Logger log = new Logger(AnalyticsTracker.class);

	public static AnalyticsTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void trackScreen(String screen) {
		log.info("screen: " + screen);
	}

	public void trackEvent(TrackedEvent event) {
		log.info("event: " + event.category + " / " + event.action + " / " + event.label + " / " + event.value);
	}
}
