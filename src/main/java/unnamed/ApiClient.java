package unnamed;

import android.app.Activity;

import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

/**
 * The catalog calls. Each queues one GET on the batch; {@link BatchRequest#execute()} sends them.
 */
public class ApiClient {

    public static void getProducts(BatchRequest batch, Activity activity, ResponseCallback<ProductsResponse> callback) {
        batch.add("products", ProductsResponse::new, callback);
    }

    public static void getProductVariants(int productId, BatchRequest batch, Activity activity,
            ResponseCallback<ProductVariantsResponse> callback) {
        batch.add("products/" + productId + "/variants", ProductVariantsResponse::new, callback);
    }

    public static void getProductBuildInfo(String sku, BatchRequest batch, Activity activity,
            ResponseCallback<ProductBuildInfoResponse> callback) {
        batch.add("variants/" + sku + "/buildoptions", ProductBuildInfoResponse::new, callback);
    }
}
