/*
 * Reads an option's name and the list of its values from JSON, making each entry of the "values"
 * array an Option.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An option of a product (e.g. "Shape") with all its values.
 */
public class ProductOption {

    private String name;

    private List<Option> values = new ArrayList<Option>();

    public ProductOption(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        JSONArray valueArray = jsonObject.optJSONArray("values");
        // A missing or non-array "values" leaves the list empty instead of failing.
        for (int i = 0; valueArray != null && i < valueArray.length(); i++) {
            values.add(new Option(valueArray.optJSONObject(i)));
        }
    }

    public String getName() {
        return name;
    }

    public List<Option> getValues() {
        return values;
    }
}
