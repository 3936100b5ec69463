package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import print.io.R;

/**
 * A message dialog with an OK button, built and shown on the UI thread, so show() may be called
 * from any thread. Subclasses add their buttons and hear the dismissal.
 */
public class AppDialog {
	final Activity activity;
	final String title, message;
	/** Set when a positive button closed the dialog. */
	boolean positive;

	AppDialog(Activity activity, String title, String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	void addButtons(AlertDialog.Builder builder) {
		builder.setPositiveButton(R.string.dialog_ok, answer(true));
	}

	/** A button listener that records whether the button was positive. */
	DialogInterface.OnClickListener answer(final boolean positive) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppDialog.this.positive = positive;
			}
		};
	}

	void onDismiss(boolean positive) {
	}

	AppDialog show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								AppDialog.this.onDismiss(positive);
							}
						});
				addButtons(builder);
				builder.show();
			}
		});
		return this;
	}
}
