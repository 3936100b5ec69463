/*
 * Holds one analytics event. The package-visible final fields are read directly, since there are
 * no getters.
 */
package unnamed;

/**
 * One user action for AnalyticsTracker.trackEvent.
 */
public class TrackedEvent {
	final String category, action, label;
	final long value;

	public TrackedEvent(String category, String action, String label, long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}
}
