/*
 * Minimal catalog product: an id and a name, read from JSON and written back to it, plus a lookup
 * by id over a list.
 */
package print.io.beans;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {

    private int id;

    private String name;

    public Product(JSONObject jsonObject) {
        // optInt gives 0 when id is missing or is not a number.
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
    }

    /**
     * Returns null when no product has the id.
     */
    public static Product findById(List<Product> products, int id) {
        // Linear scan in list order: with duplicate ids the first match wins, and the list itself
        // must not be null.
        for (Product product : products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
