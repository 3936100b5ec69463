package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * The ship-to address of an order, kept as the JSON it was read from.
 */
public class Address {

    private final JSONObject jsonObject;

    public Address(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject toJson() {
        return jsonObject;
    }
}
