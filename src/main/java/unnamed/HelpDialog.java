/*
 * Help dialog whose title and text come from the caller. AppDialog's own buttons are kept, and
 * withVideo adds a neutral button that calls onPlayVideo. Dismissal is forwarded through
 * onDismiss, so the listener must be non-null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import print.io.R;

/** The help text with OK and, withVideo, a "Play video" button. */
public class HelpDialog extends AppDialog {

	public interface Listener {
		void onPlayVideo();

		/** positive: closed with OK. */
		void onDismiss(boolean positive);
	}

	private final boolean withVideo;
	private final Listener listener;

	HelpDialog(Activity activity, String text, String title, boolean withVideo, Listener listener) {
		super(activity, title, text);
		this.withVideo = withVideo;
		this.listener = listener;
	}

	@Override
	void addButtons(AlertDialog.Builder builder) {
		// Base buttons go first, so the neutral one is only added alongside them.
		super.addButtons(builder);
		if (withVideo) {
			builder.setNeutralButton(R.string.dialog_play_video, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onPlayVideo();
				}
			});
		}
	}

	@Override
	void onDismiss(boolean positive) {
		listener.onDismiss(positive);
	}
}
