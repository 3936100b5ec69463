/*
 * Copies the variants and the per-name option values from the response into the activity, where
 * ProductFetchTask checks them and the shape and size views read them.
 */
package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.ResponseCallback;

class ProductVariantsCallback extends ResponseCallback<ProductVariantsResponse> {
    final ProductLoader loader;

    ProductVariantsCallback(ProductLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(ProductVariantsResponse response) {
        loader.grid.productVariants = response.getProductVariants();
        loader.grid.productOptions = response.getProductOptions();
    }
}
