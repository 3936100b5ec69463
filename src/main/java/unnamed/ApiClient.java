/*
 * Builds the catalog requests. Each method queues one GET, whose path is appended to the
 * configured base URL, together with a parser that turns the JSON answer into the matching
 * response bean. Nothing is sent until the batch runs, and then the callback gets the parsed
 * response.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

/**
 * The catalog calls. Each queues one GET on the batch; {@link BatchRequest#execute()} sends them.
 */
public class ApiClient {

	public static void getProducts(BatchRequest batch, Activity activity, ResponseCallback<ProductsResponse> callback) {
		batch.add("products", new BatchRequest.Parser<ProductsResponse>() {
			@Override
			public ProductsResponse parse(JSONObject json) {
				return new ProductsResponse(json);
			}
		}, callback);
	}

	public static void getProductVariants(int productId, BatchRequest batch, Activity activity,
			ResponseCallback<ProductVariantsResponse> callback) {
		// For product 7 the path is "products/7/variants".
		batch.add("products/" + productId + "/variants", new BatchRequest.Parser<ProductVariantsResponse>() {
			@Override
			public ProductVariantsResponse parse(JSONObject json) {
				return new ProductVariantsResponse(json);
			}
		}, callback);
	}

	public static void getProductBuildInfo(String sku, BatchRequest batch, Activity activity,
			ResponseCallback<ProductBuildInfoResponse> callback) {
		// The SKU is put into the path as given, e.g. "variants/ABC/buildoptions".
		batch.add("variants/" + sku + "/buildoptions", new BatchRequest.Parser<ProductBuildInfoResponse>() {
			@Override
			public ProductBuildInfoResponse parse(JSONObject json) {
				return new ProductBuildInfoResponse(json);
			}
		}, callback);
	}
}
