/*
 * Parses one answer that holds two independent arrays: each entry of "variants" becomes a
 * ProductVariant, and each entry of "options" becomes a ProductOption. Either array may be absent,
 * which leaves its list empty. The two lists are filled in that order and are not matched to each
 * other.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * The variants of one product and its options with all their values.
 */
public class ProductVariantsResponse {

    private List<ProductVariant> productVariants = new ArrayList<ProductVariant>();

    private List<ProductOption> productOptions = new ArrayList<ProductOption>();

    public ProductVariantsResponse(JSONObject jsonObject) {
        JSONArray variantArray = jsonObject.optJSONArray("variants");
        // Array order is kept, so findBySku returns the first listed variant with a given SKU.
        for (int i = 0; variantArray != null && i < variantArray.length(); i++) {
            productVariants.add(new ProductVariant(variantArray.optJSONObject(i)));
        }
        JSONArray optionArray = jsonObject.optJSONArray("options");
        for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
            productOptions.add(new ProductOption(optionArray.optJSONObject(i)));
        }
    }

    public List<ProductOption> getProductOptions() {
        return productOptions;
    }

    public List<ProductVariant> getProductVariants() {
        return productVariants;
    }
}
