package print.io;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import print.io.beans.CountryCode;
import print.io.beans.Currency;

/**
 * Base activity of the SDK screens: the progress dialog, the preferences and the country and
 * currency kept in them.
 */
public abstract class ActivitySideMenu extends Activity {

	protected LayoutInflater layoutInflater;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
	}

	/**
	 * Shows or hides the progress dialog. May be called from any thread.
	 */
	public void showProgress(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ActivitySideMenu.this);
				}
				if (show && isActivityAlive()) {
					progressDialog.show();
				} else {
					progressDialog.dismiss();
				}
			}
		});
	}

	public boolean isActivityAlive() {
		return !isFinishing() && !isDestroyed();
	}

	public SharedPreferences getPrefs() {
		return getSharedPreferences(Constants.SHARED_PREFERENCES, MODE_PRIVATE);
	}

	public CountryCode getCountry() {
		return new CountryCode(getPrefs().getString("COUNTRY", CountryCode.US.getCode()));
	}

	public Currency getCurrency() {
		Currency currency = Currency.fromJson(getPrefs().getString("CURRENCY", null));
		return currency != null ? currency : new Currency("US Dollar", "USD", "${1}");
	}

	public void onClickHelp(View v) {
	}
}
