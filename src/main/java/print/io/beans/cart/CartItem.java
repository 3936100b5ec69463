/*
 * Holds one cart line: product, variant, customization, colour, case style, quantity and two
 * optional photo lists. toJson nests the product, variant and customization as their own JSON
 * objects, stores the case style by name and drops null values. The JSON constructor reverses
 * this: it rebuilds the nested objects and looks the style up again with CaseStyle.findByName. The
 * photo lists are not constructor arguments; they move only through the JSON and their setters.
 */
package print.io.beans.cart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CaseStyle;
import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

/**
 * A customized product in the cart, with the photos it was made from.
 */
public class CartItem {

    private int productId;

    private String productName;

    private String productImage;

    /**
     * How many of this item are ordered; Cart.getCount counts items and ignores this value.
     */
    private int quantity;

    private double price;

    private CustomizeProduct customizeProduct;

    private Product product;

    private ProductVariant productVariant;

    private int selectedColor;

    private CaseStyle selectedMaterialType;

    private int productTypeId;

    /**
     * Null means the list was never set; the JSON keeps null and empty apart by leaving a null
     * list out.
     */
    private ArrayList<String> selectedPhotosNames;

    private ArrayList<String> selectedPhotosJson;

    /**
     * Stores each argument as given, without copies or checks; both photo lists start null.
     */
    public CartItem(int productId, String productName, String productImage, int quantity, double price,
            CustomizeProduct customizeProduct, Product product, ProductVariant productVariant, int selectedColor,
            CaseStyle selectedMaterialType, int productTypeId) {
        this.productId = productId;
        this.productName = productName;
        this.productImage = productImage;
        this.quantity = quantity;
        this.price = price;
        this.customizeProduct = customizeProduct;
        this.product = product;
        this.productVariant = productVariant;
        this.selectedColor = selectedColor;
        this.selectedMaterialType = selectedMaterialType;
        this.productTypeId = productTypeId;
    }

    public CartItem(JSONObject jsonObject) {
        // productImage falls back to null rather than an empty string, so an image that putOpt
        // left out reads back as null.
        this(jsonObject.optInt("productId"), jsonObject.optString("productName"), jsonObject.optString("productImage", null),
                jsonObject.optInt("quantity"), jsonObject.optDouble("price"),
                new CustomizeProduct(jsonObject.optJSONObject("customizeProduct")),
                new Product(jsonObject.optJSONObject("product")),
                new ProductVariant(jsonObject.optJSONObject("productVariant")), jsonObject.optInt("selectedColor"),
                CaseStyle.findByName(jsonObject.optString("selectedMaterialType")), jsonObject.optInt("productTypeId"));
        // The photo lists are read after this(...) because the main constructor takes no
        // parameters for them; an absent array stays null.
        selectedPhotosNames = toList(jsonObject.optJSONArray("selectedPhotosNames"));
        selectedPhotosJson = toList(jsonObject.optJSONArray("selectedPhotosJson"));
    }

    /**
     * Null in gives null out, which keeps an absent list apart from an empty one.
     */
    private static ArrayList<String> toList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public CustomizeProduct getCustomizeProduct() {
        return customizeProduct;
    }

    public Product getProduct() {
        return product;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public ProductVariant getProductVariant() {
        return productVariant;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public CaseStyle getSelectedMaterialType() {
        return selectedMaterialType;
    }

    public ArrayList<String> getSelectedPhotosJson() {
        return selectedPhotosJson;
    }

    /**
     * Returns the list itself, or null when none was set.
     */
    public ArrayList<String> getSelectedPhotosNames() {
        return selectedPhotosNames;
    }

    public void setCustomizeProduct(CustomizeProduct customizeProduct) {
        this.customizeProduct = customizeProduct;
    }

    /**
     * Accepts any int; nothing here checks for zero or negative quantities.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show in this
     * item.
     */
    public void setSelectedPhotosJson(ArrayList<String> selectedPhotosJson) {
        this.selectedPhotosJson = selectedPhotosJson;
    }

    public void setSelectedPhotosNames(ArrayList<String> selectedPhotosNames) {
        this.selectedPhotosNames = selectedPhotosNames;
    }

    /**
     * The material is kept by its name; null lists and a null material are left out.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", productId);
            jsonObject.put("productName", productName);
            jsonObject.putOpt("productImage", productImage);
            jsonObject.put("quantity", quantity);
            jsonObject.put("price", price);
            // Each of the three nested objects is written with its own toJson and read back by its
            // JSON constructor.
            jsonObject.put("customizeProduct", customizeProduct.toJson());
            jsonObject.put("product", product.toJson());
            jsonObject.put("productVariant", productVariant.toJson());
            jsonObject.put("selectedColor", selectedColor);
            jsonObject.putOpt("selectedMaterialType", selectedMaterialType != null ? selectedMaterialType.getName() : null);
            jsonObject.put("productTypeId", productTypeId);
            jsonObject.putOpt("selectedPhotosNames", selectedPhotosNames != null ? new JSONArray(selectedPhotosNames) : null);
            jsonObject.putOpt("selectedPhotosJson", selectedPhotosJson != null ? new JSONArray(selectedPhotosJson) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
