package unnamed;

import android.app.Activity;

import print.io.R;

/**
 * Shows the SDK's dialogs. Each may be called from any thread: the dialog itself is built and
 * shown on the UI thread.
 */
public class Dialogs {

	/** The dialog for data that could not be loaded; dismissing it closes the screen. */
	public static void showError(final Activity activity) {
		new ErrorDialog(activity, activity.getString(R.string.dialog_load_error), new ErrorDialog.Listener() {
			@Override
			public void onDismiss(boolean success) {
				activity.finish();
			}
		}).show();
	}

	public static void showNoOptionsError(Activity activity) {
		new AppDialog(activity, activity.getString(R.string.dialog_error_title),
				activity.getString(R.string.dialog_no_options)).show();
	}

	public static AppDialog showError(Activity activity, String message, ErrorDialog.Listener listener) {
		return new ErrorDialog(activity, message, listener).show();
	}

	public static void showMessage(Activity activity, String message) {
		new AppDialog(activity, null, message).show();
	}

	public static void showConfirm(Activity activity, String message, ConfirmDialog.Listener listener) {
		new ConfirmDialog(activity, message, listener).show();
	}

	public static void showHelp(Activity activity, String text, String title) {
		new AppDialog(activity, title, text).show();
	}

	public static AppDialog showHelp(Activity activity, String text, String title, boolean withVideo,
			HelpDialog.Listener listener) {
		return new HelpDialog(activity, text, title, withVideo, listener).show();
	}
}
