/*
 * Reads a variant's price and its display text from JSON and writes them back under the same keys.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo {

    private double price;

    private String formattedPrice;

    public PriceInfo(JSONObject jsonObject) {
        // optDouble gives NaN when "price" is missing or not numeric, and optString gives an empty
        // string for a missing "formattedPrice".
        price = jsonObject.optDouble("price");
        formattedPrice = jsonObject.optString("formattedPrice");
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public double getPrice() {
        return price;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", price);
            jsonObject.put("formattedPrice", formattedPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
