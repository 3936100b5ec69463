/*
 * Finishes the batch fetch started by ProductLoader. On success it checks that the callbacks
 * filled product, variants and options; if any is missing or empty it shows an error, otherwise it
 * marks the data loaded and calls setupSteps. On failure the activity closes.
 */
package print.io;

import unnamed.Dialogs;
import unnamed.BatchRequest;
import unnamed.Utils;

class ProductFetchTask extends BatchRequest {

    final ProductLoader loader;

    ProductFetchTask(ProductLoader loader, ActivitySideMenu activity) {
        super(activity);
        this.loader = loader;
    }

    @Override
    public void onSuccess() {
        if (loader.grid.product == null || Utils.isEmpty(loader.grid.productVariants) || Utils.isEmpty(loader.grid.productOptions)) {
            Dialogs.showError(loader.grid);
            ActivityCanvasWrapsGrid.logger.warn("Something was not fetched by batch API call.");

        } else {
            ActivityCanvasWrapsGrid.logger.info("Data fetched successfully.");
            loader.grid.dataLoaded = true;
            loader.grid.setupSteps();
        }
    }

    @Override
    public void onFailure() {
        loader.grid.finish();
    }
}
