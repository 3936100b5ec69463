/*
 * Parses the build-options answer for one variant into a list of ProductBuildOption, one per entry
 * of the "options" array.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.producttemplate.ProductBuildOption;

/**
 * The build options (photo layouts) of one variant.
 */
public class ProductBuildInfoResponse {

    private List<ProductBuildOption> options = new ArrayList<ProductBuildOption>();

    public ProductBuildInfoResponse(JSONObject jsonObject) {
        JSONArray optionArray = jsonObject.optJSONArray("options");
        // A missing array leaves the list empty, and the null check is repeated on each pass of
        // the loop.
        for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
            options.add(new ProductBuildOption(optionArray.optJSONObject(i)));
        }
    }

    public List<ProductBuildOption> getOptions() {
        return options;
    }
}
