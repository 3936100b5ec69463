/*
 * Starts a fetch for the activity. It cancels any earlier fetch, clears old data and reads
 * PRODUCT_ID, closing the activity if that is missing. It then queues the product list and variant
 * requests on one BatchRequest kept in fetchTask, so onPause can cancel it, and executes it.
 */
package print.io;

import unnamed.ApiClient;

class ProductLoader implements Runnable {

    int productId;
    final ActivityCanvasWrapsGrid grid;

    ProductLoader(ActivityCanvasWrapsGrid grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.showProgress(true);

        if (grid.fetchTask != null) {
            grid.fetchTask.cancel();
        }

        grid.clearData();
        productId = grid.getIntent().getIntExtra("PRODUCT_ID", -1);

        if (productId == -1) {
            ActivityCanvasWrapsGrid.logger.warn("Product ID must be defined for this activity.");
            grid.finish();
            return;
        }

        grid.fetchTask = new ProductFetchTask(this, grid);
        ApiClient.getProducts(grid.fetchTask, grid, new ProductCallback(this));
        ApiClient.getProductVariants(productId, grid.fetchTask, grid, new ProductVariantsCallback(this));
        grid.fetchTask.execute();
        grid.showProgress(true);
    }
}
