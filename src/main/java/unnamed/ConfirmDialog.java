/*
 * A yes/no question with no title. Both buttons come from one factory, so Yes reports true and No
 * reports false to the same listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import print.io.R;

/** Yes and No; a dialog cancelled without an answer reports nothing. */
public class ConfirmDialog extends AppDialog {

	public interface Listener {
		void onAnswer(boolean yes);
	}

	private final Listener listener;

	ConfirmDialog(Activity activity, String message, Listener listener) {
		super(activity, null, message);
		this.listener = listener;
	}

	@Override
	void addButtons(AlertDialog.Builder builder) {
		// super.addButtons is not called here, unlike in HelpDialog, so only these two buttons
		// appear.
		builder.setPositiveButton(R.string.dialog_yes, reply(true)).setNegativeButton(R.string.dialog_no, reply(false));
	}

	private DialogInterface.OnClickListener reply(final boolean yes) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener must be non-null; it is called on every click.
				listener.onAnswer(yes);
			}
		};
	}
}
