/*
 * Holds a currency's name, code and price-format pattern, built from values, from an org.json
 * object or by Gson from a JSON string. toJson writes it back with Gson. The JSON_* keys match the
 * capitalised field names, so both readers look up the same keys.
 */
package print.io.beans;

import org.json.JSONObject;

import unnamed.TextHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Currency {
    private static final String JSON_CODE = "Code";

    private static final String JSON_FORMAT = "Format";

    private static final String JSON_NAME = "Name";

    private String Code;

    private String Format;

    private String Name;

    public Currency(String name, String code, String format) {
        super();
        Name = name;
        Code = code;
        Format = format;
    }

    /**
     * Absent keys become empty strings through optString, not null.
     */
    public Currency(JSONObject currencyObject) {
        super();
        Name = currencyObject.optString(JSON_NAME);
        Code = currencyObject.optString(JSON_CODE);
        Format = currencyObject.optString(JSON_FORMAT);
    }

    /**
     * Returns null both when TextHelper.isEmpty accepts the input and when Gson throws JsonSyntaxException.
     */
    public static Currency fromJson(String currencyJson) {
        if (TextHelper.isEmpty(currencyJson)) {
            return null;
        }
        try {
            return new Gson().fromJson(currencyJson, Currency.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Replaces every "{1}" in the pattern with price.toString(); for example, a Format of "${1}"
     * and a price of 9.99 give "$9.99".
     */
    public String format(Object price) {
        return Format.replace("{1}", price.toString());
    }

    public String getCode() {
        return Code;
    }

    public String getFormat() {
        return Format;
    }

    public String getName() {
        return Name;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
