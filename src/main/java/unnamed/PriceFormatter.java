package unnamed;

import java.util.Locale;

import print.io.beans.Currency;

public class PriceFormatter {

	/** Two decimals in the currency's format, e.g. 12.5 with "${1}" gives "$12.50". */
	public static String format(Currency currency, double price) {
		return currency.format(String.format(Locale.US, "%.2f", price));
	}
}
