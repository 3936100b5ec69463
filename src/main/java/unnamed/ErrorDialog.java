/*
 * An error dialog titled dialog_error_title. AppDialog's dismiss hook is forwarded to the
 * listener, which must be non-null.
 */
package unnamed;

import android.app.Activity;

import print.io.R;

public class ErrorDialog extends AppDialog {

	public interface Listener {
		/** success: closed with OK rather than cancelled. */
		void onDismiss(boolean success);
	}

	private final Listener listener;

	ErrorDialog(Activity activity, String message, Listener listener) {
		super(activity, activity.getString(R.string.dialog_error_title), message);
		this.listener = listener;
	}

	@Override
	void onDismiss(boolean positive) {
		listener.onDismiss(positive);
	}
}
