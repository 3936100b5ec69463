package unnamed;

import android.util.Log;

/**
 * Writes to the Android log under the simple name of the class it was made for.
 */
public class Logger {
	private final String tag;

	public Logger(Class<?> owner) {
		tag = owner.getSimpleName();
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}
}
