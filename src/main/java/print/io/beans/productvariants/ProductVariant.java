/*
 * Reads a variant from JSON: its SKU, the option values that define it and its price. toJson
 * writes the same keys back and rebuilds the options array from each Option's toJson. findBySku
 * picks a variant out of a list, such as the one ProductVariantsResponse holds.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One orderable combination of option values, with its SKU and price.
 */
public class ProductVariant {

    private String sku;

    private List<Option> options = new ArrayList<Option>();

    private PriceInfo priceInfo;

    public ProductVariant(JSONObject jsonObject) {
        sku = jsonObject.optString("sku");
        JSONArray optionArray = jsonObject.optJSONArray("options");
        // A missing options array gives a variant with no options.
        for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
            options.add(new Option(optionArray.optJSONObject(i)));
        }
        priceInfo = new PriceInfo(jsonObject.optJSONObject("priceInfo"));
    }

    /**
     * Returns null when no variant has the SKU.
     */
    public static ProductVariant findBySku(List<ProductVariant> variants, String sku) {
        for (ProductVariant variant : variants) {
            // This is an exact, case-sensitive match, and the first match wins when SKUs repeat.
            if (variant.sku.equals(sku)) {
                return variant;
            }
        }
        return null;
    }

    public List<Option> getOptions() {
        return options;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public String getSku() {
        return sku;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", sku);
            // A new array is built, so the JSON reflects the options list as it is now, including
            // changes made through getOptions.
            JSONArray optionArray = new JSONArray();
            for (Option option : options) {
                optionArray.put(option.toJson());
            }
            jsonObject.put("options", optionArray);
            jsonObject.put("priceInfo", priceInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
