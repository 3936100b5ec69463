/*
 * Parses the product-list answer, making a Product from each entry of the "products" array; a
 * missing array gives an empty list.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.Product;

public class ProductsResponse {

    private List<Product> products = new ArrayList<Product>();

    public ProductsResponse(JSONObject jsonObject) {
        JSONArray productArray = jsonObject.optJSONArray("products");
        // Products keep the order of the array.
        for (int i = 0; productArray != null && i < productArray.length(); i++) {
            products.add(new Product(productArray.optJSONObject(i)));
        }
    }

    public List<Product> getProducts() {
        return products;
    }
}
