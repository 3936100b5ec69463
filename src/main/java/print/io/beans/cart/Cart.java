/*
 * Holds the items in insertion order. The JSON form is an object whose items array keeps that
 * order, so a Cart built from toJson's output has the items at the same positions.
 */
package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart's items, kept in the preferences as JSON.
 */
public class Cart {

    private List<CartItem> items = new ArrayList<CartItem>();

    public Cart() {
    }

    public Cart(JSONObject jsonObject) {
        JSONArray itemArray = jsonObject.optJSONArray("items");
        // A missing items array leaves the cart empty instead of failing.
        for (int i = 0; itemArray != null && i < itemArray.length(); i++) {
            items.add(new CartItem(itemArray.optJSONObject(i)));
        }
    }

    public void addItem(CartItem item) {
        items.add(item);
    }

    public void addItem(CartItem item, int position) {
        // position runs from 0 to getCount(); outside that range, List.add throws
        // IndexOutOfBoundsException.
        items.add(position, item);
    }

    /**
     * The number of items, whatever their quantities.
     */
    public int getCount() {
        return items.size();
    }

    public List<CartItem> getItems() {
        // Returns the live list, so changes made through it change the cart.
        return items;
    }

    public CartItem removeItem(int position) {
        return items.remove(position);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray itemArray = new JSONArray();
            for (CartItem item : items) {
                itemArray.put(item.toJson());
            }
            jsonObject.put("items", itemArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the string, ready to store, whereas CartItem.toJson returns the object.
        return jsonObject.toString();
    }
}
