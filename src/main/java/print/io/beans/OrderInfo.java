/*
 * Carries a placed order's id, total price, shipping address and shipped items, parsed from an
 * order JSON string and written back to one by toJson. The string constructor and toJson use the
 * same keys. Address and ShipItem each convert their own part through their JSON constructors and
 * toJson methods. With the no-argument constructor every field starts null, and the setters fill
 * it in by hand.
 */
package print.io.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.ShipItem;

import unnamed.TextHelper;

public class OrderInfo {

    private String orderId;

    private String totalPrice;

    private List<ShipItem> items;

    private Address shipToAddress;

    public OrderInfo() {

    }

    /**
     * Parses only when TextHelper.isNotEmpty accepts the string; otherwise every field stays null.
     */
    public OrderInfo(String order) {
        if (TextHelper.isNotEmpty(order)) {
            try {
                // Text that is not a JSON object throws JSONException here; it is caught below and
                // leaves every field null.
                JSONObject orderObject = new JSONObject(order);
                // optString gives empty strings, not null, for a missing orderId or totalPrice.
                orderId = orderObject.optString("orderId");
                totalPrice = orderObject.optString("totalPrice");
                // A missing "shipToAddress" leaves the address null.
                JSONObject addressObject = orderObject.optJSONObject("shipToAddress");
                if (addressObject != null) {
                    shipToAddress = new Address(addressObject);
                }

                // Once parsing succeeds, items is never null: it is empty when "items" is absent
                // or not an array.
                items = new ArrayList<ShipItem>();

                JSONArray itemsArray = orderObject.optJSONArray("items");
                if (itemsArray != null) {
                    int size = itemsArray.length();
                    JSONObject shipObj = null;
                    for (int i = 0; i < size; i++) {
                        // A non-object entry is skipped.
                        shipObj = itemsArray.optJSONObject(i);
                        if (shipObj != null) {
                            items.add(new ShipItem(shipObj));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored list itself, so changes made by callers show up in later toJson output.
     */
    public List<ShipItem> getItems() {
        return items;
    }

    public String getOrderId() {
        return orderId;
    }

    public Address getShipToAddress() {
        return shipToAddress;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setItems(List<ShipItem> items) {
        this.items = items;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShipToAddress(Address shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String toJson() {
        JSONObject orderObject = new JSONObject();

        try {
            orderObject.putOpt("orderId", orderId);
            orderObject.putOpt("totalPrice", totalPrice);
            // putOpt skips a null orderId or totalPrice instead of writing it; a missing
            // shipToAddress is skipped too.
            if (shipToAddress != null) {
                orderObject.putOpt("shipToAddress", shipToAddress.toJson());
            }
            // An empty list still writes an empty "items" array; only a null list omits the key.
            if (items != null) {
                JSONArray itemsArray = new JSONArray();
                for (ShipItem item : items) {
                    itemsArray.put(item.toJson());
                }
                orderObject.putOpt("items", itemsArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On JSONException, whatever was put before the failure is still serialised and returned.
        return orderObject.toString();
    }

}
