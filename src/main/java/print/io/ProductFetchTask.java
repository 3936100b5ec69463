package print.io;

import unnamed.Dialogs;
import unnamed.FetchTask;
import unnamed.ViewUtils;

class ProductFetchTask extends FetchTask {

    final ProductLoader loader;

    ProductFetchTask(ProductLoader loader, ActivitySideMenu main) {
        super(main);
        this.loader = loader;
    }

    @Override
    public void onSuccess() {
        // All three parts must be present. Without them dataLoaded stays false and the UI is not
        // built.
        if (loader.grid.product == null || ViewUtils.isEmpty(loader.grid.productVariants) || ViewUtils.isEmpty(loader.grid.productOptions)) {
            Dialogs.showLoadError(loader.grid);
            ActivityCanvasWrapsGrid.logger.warn("Something was not fetched by batch API call.");

        } else {
            ActivityCanvasWrapsGrid.logger.info("Data fetched successfully.");
            loader.grid.dataLoaded = true;
            loader.grid.setupSteps();
        }
    }

    @Override
    public void onError() {
        // A failed fetch closes this step.
        loader.grid.finish();
    }
}
