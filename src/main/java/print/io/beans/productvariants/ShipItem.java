package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * One line of an order (a variant's SKU, its product name, the quantity...), kept as the JSON it
 * was read from.
 */
public class ShipItem {

    private final JSONObject jsonObject;

    public ShipItem(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject toJson() {
        return jsonObject;
    }
}
