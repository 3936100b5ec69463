package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ship-to address of an order.
 */
public class Address {

    private String name;

    private String street;

    private String city;

    private String postalCode;

    private String country;

    public Address(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        street = jsonObject.optString("street");
        city = jsonObject.optString("city");
        postalCode = jsonObject.optString("postalCode");
        country = jsonObject.optString("country");
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("street", street);
            jsonObject.put("city", city);
            jsonObject.put("postalCode", postalCode);
            jsonObject.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
