package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of an order: a variant's SKU, its product name and the quantity.
 */
public class ShipItem {

    private String sku;

    private String name;

    private int quantity;

    public ShipItem(JSONObject jsonObject) {
        sku = jsonObject.optString("sku");
        name = jsonObject.optString("name");
        quantity = jsonObject.optInt("quantity");
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", sku);
            jsonObject.put("name", name);
            jsonObject.put("quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
