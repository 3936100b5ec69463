/*
 * Stores into the activity's product field the entry of the fetched product list whose id equals
 * the loader's productId.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ResponseCallback;

class ProductCallback extends ResponseCallback<ProductsResponse> {
    final ProductLoader loader;

    ProductCallback(ProductLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(ProductsResponse response) {
        loader.grid.product = Product.findById(response.getProducts(), loader.productId);
    }
}
