package print.io;

import android.app.Activity;
import android.content.Intent;

public class PIOActivity {

	/**
	 * Hands a step's selection on to the customize screen. The step closes when that screen
	 * returns RESULT_OK for request 49153.
	 */
	public static void finishWithResult(Activity activity, Intent result) {
		Intent intent = new Intent(activity, ActivityCustomizeProduct.class);
		intent.putExtras(result);
		activity.startActivityForResult(intent, 49153);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
