/*
 * Drives a two-step choice of a product's shape and size, then opens the layout step with the
 * variant that has both. On a resume where nothing is loaded yet, loadData posts a ProductLoader,
 * whose callbacks fill the package-visible fields product, productVariants and productOptions;
 * ProductFetchTask then calls setupSteps, which picks the option names to match for the product id
 * and fills the shape row. Tapping a shape computes its sizes on a background thread and fills the
 * size row on the UI thread. Tapping a size finds the matching variant and starts the next
 * activity, whose successful result is passed back before this one finishes.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

import unnamed.Dialogs;
import unnamed.BatchRequest;
import unnamed.ImageHelper;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.AnalyticsTracker;
import unnamed.Validator;
import unnamed.Utils;

/**
 * Lets the user choose a shape (printing type) and then a size for the product selected before this activity. Each
 * size is shown with its price. After a size is chosen the next step is started, and when that step finishes
 * successfully this activity finishes as well.
 */
public class ActivityCanvasWrapsGrid extends ActivitySideMenu {

    /**
     * Package-visible so the loader and fetch task log under this class.
     */
    static final Logger logger = new Logger(ActivityCanvasWrapsGrid.class);

    /**
     * Target size in pixels for every shape and size image, set once in onCreate to a third of the
     * screen width.
     */
    private int columnWidth;
    /**
     * The running batch request, kept so onPause and a new ProductLoader run can cancel it.
     */
    BatchRequest fetchTask;
    /**
     * Set only after a fetch returns all three pieces of data; while true, onResume skips loading,
     * and onNewIntent clears it.
     */
    boolean dataLoaded;
    /**
     * Filled by the response callbacks and reset by clearData before each fetch; product is the
     * list entry whose id equals the requested PRODUCT_ID.
     */
    Product product;
    /**
     * Each variant carries name/value options that are matched against shapeOptionName and
     * sizeOptionName; productOptions lists the values offered per option name.
     */
    List<ProductVariant> productVariants;
    List<ProductOption> productOptions;

    /**
     * Read from the tag of the tapped view; selectedShape is written on the UI thread and read by
     * the size scan thread.
     */
    private Option selectedShape;
    private Option selectedSize;

    /**
     * Distinct sizes of the selected shape, built anew by the background scan on every shape tap
     * and read by populateSizes.
     */
    private List<Option> sizeOptions;
    /**
     * Set per product by setupSteps before any view is built; every match against these names
     * ignores case.
     */
    private String shapeOptionName;
    private String sizeOptionName;
    private TextView textviewStep1;
    private TextView textviewStep2;

    /**
     * One listener serves all shape views; previousView remembers the last highlighted one so only
     * one shape stays highlighted.
     */
    private View.OnClickListener shapeClickListener = new View.OnClickListener() {
        private View previousView;
        @Override
        public void onClick(final View v) {
            Utils.setBackground(v, R.drawable.bg_blue_phone_type);

            // Tapping the same shape again keeps its highlight instead of clearing it.
            if (previousView != null && previousView != v) {
                previousView.setBackgroundColor(Color.TRANSPARENT);
            }
            previousView = v;

            // The progress indicator stays on until the scan posts its result back.
            showProgress(true);
            selectedShape = (Option) v.getTag();

            // The scan over all variants runs off the UI thread; only the view work is posted back
            // through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sizeOptions = new ArrayList<>();
                    boolean matched = false;
                    if (selectedShape != null && productVariants != null) {
                        // For each variant whose shape option equals the selected shape's value,
                        // its first option named sizeOptionName is added once, by Option.equals;
                        // the breaks stop at that first size and at the first matching shape
                        // option. Example: variants (Square, 12x12), (Square, 16x16) and (Round,
                        // 12x12) with Square selected give 12x12 and 16x16.
                        for (ProductVariant variant : productVariants) {
                            for (Option option : variant.getOptions()) {
                                if (option.getName().equalsIgnoreCase(shapeOptionName)
                                    && option.getValue().equalsIgnoreCase(selectedShape.getValue())) {
                                    for (Option optionSize : variant.getOptions()) {
                                        if (optionSize.getName().equalsIgnoreCase(sizeOptionName)) {
                                            if (!sizeOptions.contains(optionSize)) {
                                                sizeOptions.add(optionSize);
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Sorted by Option's own ordering so the sizes are laid out in that order.
                        Collections.sort(sizeOptions);
                        // Set whenever the scan ran, even when no size was found; then
                        // populateSizes just leaves the size row empty. The error dialog appears
                        // only when there was no selected shape or no variant list.
                        matched = true;
                    }

                    // Copied into a final local because the anonymous Runnable below may only
                    // capture effectively final variables, and matched is reassigned.
                    final boolean sizeFound = matched;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            // The activity may have been closed while the scan ran; then no view
                            // or dialog is touched.
                            if (isActivityAlive()) {
                                if (sizeFound) {
                                    populateSizes();
                                } else {
                                    Dialogs.showNoOptionsError(ActivityCanvasWrapsGrid.this);
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    };

    /**
     * One listener serves all size views, with the same single-highlight rule as the shape
     * listener.
     */
    private View.OnClickListener sizeClickListener = new View.OnClickListener() {
        private View previousView;
        @Override
        public void onClick(View v) {
            Utils.setBackground(v, R.drawable.bg_blue_phone_type);

            if (previousView != null && previousView != v) {
                previousView.setBackgroundColor(Color.TRANSPARENT);
            }
            previousView = v;

            selectedSize = (Option) v.getTag();
            Intent intent = null;
            // Each product id listed in either branch opens ActivityChooseGridLayout.
            if (product.getId() == PublicConstants.ProductIds.CANVAS_WRAPS
                || product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS) {
                intent = new Intent(ActivityCanvasWrapsGrid.this, ActivityChooseGridLayout.class);

            } else if (product.getId() == PublicConstants.ProductIds.ACRYLIC_PRINTS
                || product.getId() == PublicConstants.ProductIds.METAL_PRINTS
                || product.getId() == PublicConstants.ProductIds.WOOD_PRINTS
                || product.getId() == PublicConstants.ProductIds.FLAT_CARDS) {
                intent = new Intent(ActivityCanvasWrapsGrid.this, ActivityChooseGridLayout.class);
            }

            // Finds the first variant having one option equal by name and value, ignoring case, to
            // the selected size and another equal to the selected shape; because of the else-if, a
            // single option cannot count as both.
            ProductVariant correctProductVariant = null;
            if (productVariants != null) {
                for (ProductVariant prodVar : productVariants) {
                    boolean foundShape = false;
                    boolean foundSize = false;
                    for (Option opt : prodVar.getOptions()) {
                        if (opt.getName().equalsIgnoreCase(selectedSize.getName())
                            && opt.getValue().equalsIgnoreCase(selectedSize.getValue())) {
                            foundSize = true;
                        } else if (opt.getName().equalsIgnoreCase(selectedShape.getName())
                            && opt.getValue().equalsIgnoreCase(selectedShape.getValue())) {
                            foundShape = true;
                        }
                    }
                    if (foundShape && foundSize) {
                        correctProductVariant = prodVar;
                        break;
                    }
                }
            }

            // The variant's SKU, the product id and both chosen options travel to the next step as
            // extras.
            intent.putExtra("PRODUCT_VARIANT_SKU", correctProductVariant.getSku());
            intent.putExtra("PRODUCT_ID", product.getId());
            intent.putExtra("OPTION_SHAPE", selectedShape);
            intent.putExtra("OPTION_SIZE", selectedSize);
            // Request code 49153 must match the one checked in onActivityResult, or this activity
            // will not close after the next step succeeds.
            startActivityForResult(intent, 49153);
            // Slides forward; onBackPressed plays the reverse pair.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    /////////////////////////////////////////////////////////////////////// parent API

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the next ProductLoader read PRODUCT_ID from this new intent, and
        // clearing dataLoaded makes the following onResume fetch again.
        super.onNewIntent(intent);
        setIntent(intent);
        dataLoaded = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; loadData returns at once when data is already loaded.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling an unfinished fetch leaves dataLoaded false, so the next onResume starts a
        // new one.
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    /**
     * Called by ProductFetchTask.onSuccess only when product, variants and options are all
     * present. The option names must be set before populateShapes, which may auto-select a shape
     * and start the size scan with them right away.
     */
    protected void setupSteps() {
        AnalyticsTracker.getInstance(this).trackScreen("Steps - Canvas Wraps Grid:" + product.getName());
        Spanned stepFirst = null;
        Spanned stepSecond = Html.fromHtml(getString(R.string.step_2_choose_size));

        // The step 1 text depends on the product; for an id not listed here it stays null.
        if (product.getId() == PublicConstants.ProductIds.CANVAS_WRAPS) {
            stepFirst = Html.fromHtml(getString(R.string.step_1_canvas_wraps));

        } else if (product.getId() == PublicConstants.ProductIds.ACRYLIC_PRINTS
            || product.getId() == PublicConstants.ProductIds.METAL_PRINTS
            || product.getId() == PublicConstants.ProductIds.WOOD_PRINTS) {
            stepFirst = Html.fromHtml(getString(R.string.step_1_acrylic_metal));

        } else if (product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS) {
            stepFirst = Html.fromHtml(getString(R.string.step_1_framed_prints));

        } else if (product.getId() == PublicConstants.ProductIds.FLAT_CARDS) {
            stepFirst = Html.fromHtml(getString(R.string.step_1_choose_single_double_sided));
        }

        textviewStep1.setText(stepFirst);
        textviewStep2.setText(stepSecond);

        // These defaults serve canvas wraps; other products override one or both. Example:
        // METAL_PRINTS keeps "Shape" and uses "Metal Print Size".
        shapeOptionName = "Shape";
        sizeOptionName = "Canvas Size";

        if (product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS) {
            shapeOptionName = "Print Type";
            sizeOptionName = "Print Size";

        } else if (product.getId() == PublicConstants.ProductIds.ACRYLIC_PRINTS) {
            sizeOptionName = "Print Size";

        } else if (product.getId() == PublicConstants.ProductIds.METAL_PRINTS) {
            sizeOptionName = "Metal Print Size";

        } else if (product.getId() == PublicConstants.ProductIds.WOOD_PRINTS) {
            sizeOptionName = "Wood Size";

        } else if (product.getId() == PublicConstants.ProductIds.FLAT_CARDS) {
            shapeOptionName = "Side";
            sizeOptionName = "Size";
        }

        populateShapes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the child activity passes RESULT_OK on to this activity's
        // caller and closes it; any other result leaves this screen open for another choice.
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /////////////////////////////////////////////////////////////////////// click events

    public void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Handle click event of the help button. Show an appropriate message for the help depending on the product type.
     *
     * @param v The help button.
     */
    @Override
    public void onClickHelp(View v) {
        // Canvas help is the default, used for canvas wraps, for any unlisted product and before a
        // product is fetched.
        String title = getString(R.string.canvas_title);
        String message = getString(R.string.help_text_canvas_choose_options_1);
        // Until a fetch completes there is no product, and the canvas help is shown.
        int productId = product != null ? product.getId() : -1;

        if (productId == PublicConstants.ProductIds.WOOD_PRINTS) {
            title = getString(R.string.wood_prints_title);
            message = getString(R.string.help_product_wood_prints_step_1_2);

        } else if (productId == PublicConstants.ProductIds.METAL_PRINTS) {
            title = getString(R.string.metal_prints_title);
            message = getString(R.string.help_product_metal_prints_step_1_2);

        } else if (productId == PublicConstants.ProductIds.ACRYLIC_PRINTS) {
            title = getString(R.string.acrylic_prints_title);
            message = getString(R.string.help_product_acrylic_print_step_1_2);

        } else if (productId == PublicConstants.ProductIds.FRAMED_PRINTS) {
            title = getString(R.string.framed_prints_title);
            message = getString(R.string.help_product_frame_print_step_1_2);

        } else if (productId == PublicConstants.ProductIds.FLAT_CARDS) {
            title = getString(R.string.flat_cards_title);
            message = getString(R.string.help_product_flat_cards_step_1_2);
        }
        Dialogs.showHelp(this, message, title);
    }

    /////////////////////////////////////////////////////////////////////// helpers

    /**
     * Create the view for the activity. Also calculate the visual size.
     *
     * @param savedInstanceState The state which was saved (if any).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canvas_wraps_grid);
        // Keeps the soft keyboard hidden when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Integer division drops any remainder; example: 1080 pixels gives 360, and 1081 also
        // gives 360.
        columnWidth = Utils.getScreenWidth(this) / 3;
        textviewStep1 = (TextView) findViewById(R.id.textview_step_1);
        textviewStep2 = (TextView) findViewById(R.id.textview_step_2);
    }

    private void loadData() {
        // Skips fetching once the current intent's data is loaded; onNewIntent resets this.
        if (dataLoaded) {
            return;
        }
        // The loader is handed to Utils.post rather than run here; when it runs it cancels any
        // earlier fetch before starting its own.
        Utils.post(new ProductLoader(this));
    }

    /**
     * Clears what the fetch fills, before a new fetch.
     */
    void clearData() {
        // Called by ProductLoader before each fetch so ProductFetchTask.onSuccess judges only what
        // the new responses fill in.
        product = null;
        productVariants = null;
        productOptions = null;
    }

    /**
     * Populate the shapes (printing types) on this activity. Unless step-by-step mode is on, the last of the first two
     * shapes is selected automatically.
     */
    private void populateShapes() {
        // The row is rebuilt from scratch each time setupSteps runs.
        LinearLayout linearlayoutChooseShape = (LinearLayout) findViewById(R.id.linearlayout_choose_shape);
        linearlayoutChooseShape.removeAllViews();
        View autoSelectedShape = null;

        // For each shape value, add a view with its image and name. The last of the first two views is remembered
        // for automatic selection.
        for (ProductOption productOption : productOptions) {
            // Only the first option group whose name matches shapeOptionName, ignoring case, is
            // shown; the break below skips the rest.
            if (productOption.getName().equalsIgnoreCase(shapeOptionName)) {
                int selectedFirstTwo = 0;
                for (Option option : productOption.getValues()) {
                    View shapeView =
                            layoutInflater.inflate(R.layout.item_canvas_wrap_shape, linearlayoutChooseShape, false);
                    MyImageView imageviewShape = (MyImageView) shapeView.findViewById(R.id.imageview_shape);
                    ImageHelper.loadImage(this, option.getImageUrl(), imageviewShape, ScaleType.CENTER_CROP, R.drawable.placeholder_flag_new, ScaleType.CENTER_INSIDE,
                            columnWidth);

                    ((TextView) shapeView.findViewById(R.id.textview_shape)).setText(option.getValue());
                    shapeView.setTag(option);
                    shapeView.setOnClickListener(shapeClickListener);
                    linearlayoutChooseShape.addView(shapeView);

                    // autoSelectedShape ends up as the second value, or the first when there is only one.
                    // With values A, B, C, B is selected.
                    if (selectedFirstTwo < 2) {
                        autoSelectedShape = shapeView;
                        selectedFirstTwo++;
                    }
                }
                break;
            }
        }

        // Auto-selection goes through the listener as a tap would, so it also highlights the view
        // and starts the size scan. In step-by-step mode the user must tap a shape, and with no
        // matching shape group nothing is selected.
        if (autoSelectedShape != null && !PIO.getConfig().isStepByStep()) {
            shapeClickListener.onClick(autoSelectedShape);
        }
    }

    /**
     * Populate the sizes which are supported by the selected shape. This is called every time a new shape is selected.
     */
    private void populateSizes() {
        // Step 2's title becomes visible on the first shape selection, even if that shape has no
        // sizes.
        findViewById(R.id.textview_step_2).setVisibility(View.VISIBLE);

        LinearLayout linearlayoutChooseSize = (LinearLayout) findViewById(R.id.linearlayout_choose_size);
        // Old size views are removed so only the current shape's sizes remain.
        linearlayoutChooseSize.removeAllViews();
        // Sizes keep the sorted order of sizeOptions; for each one, the variants with the selected
        // shape are searched in list order for an option equal to it.
        for (Option sizeOption : sizeOptions) {

            for (ProductVariant prodVar : productVariants) {
                boolean correctProdVar = false;

                for (Option opt : prodVar.getOptions()) {
                    if (opt.getName().equalsIgnoreCase(shapeOptionName)
                        && opt.getValue().equalsIgnoreCase(selectedShape.getValue())) {
                        correctProdVar = true;
                        break;
                    }
                }

                if (correctProdVar) {
                    for (Option opt : prodVar.getOptions()) {
                        if (opt.equals(sizeOption)) {
                            boolean added = false;
                            // A size whose value already appears in the row, ignoring case, is
                            // skipped, so each value is shown once even when several variants
                            // share it.
                            for (int childCount = 0; childCount < linearlayoutChooseSize.getChildCount(); childCount++) {
                                if (opt.getValue().equalsIgnoreCase(((Option) linearlayoutChooseSize.getChildAt(
                                        childCount).getTag()).getValue())) {
                                    added = true;
                                    break;
                                }
                            }

                            if (!added) {
                                View sizeView =
                                        layoutInflater.inflate(R.layout.item_canvas_wrap_size, linearlayoutChooseSize, false);
                                MyImageView imageviewCanvasWrapSize =
                                        (MyImageView) sizeView.findViewById(R.id.imageview_canvas_wrap_size);
                                ImageHelper.loadImage(this, opt.getImageUrl(), imageviewCanvasWrapSize, ScaleType.CENTER_CROP,
                                        R.drawable.placeholder_canvas_wraps, ScaleType.CENTER_INSIDE, columnWidth);
                                // Inches are shown for the US or when Validator rejects the
                                // option's cm value; otherwise the cm text is shown.
                                boolean showInches = CountryCode.US.equalsCode(getCountry().getCode())
                                        || !Validator.isValidCmValue(opt.getCmValue());

                                // Framed prints get two lines, the frame size and the print size.
                                // The first space-separated token of the shown text must be two
                                // integers joined by a lowercase x, or Integer.valueOf throws.
                                if (product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS) {
                                    String[] sizeDesc;
                                    if (showInches) {
                                        sizeDesc = opt.getValue().split(" ");
                                    } else {
                                        sizeDesc = opt.getCmValue().split(" ");
                                    }
                                    String size = sizeDesc[0];
                                    String[] smallSize = size.split("x");
                                    int smallWidth = Integer.valueOf(smallSize[0]);
                                    int smallHeight = Integer.valueOf(smallSize[1]);

                                    // The frame adds 6 inches or 15 cm to each side, and the sum
                                    // is computed before joining the strings. Example: "16x20 in"
                                    // gives "22x26 in " followed by the frame string, "40x50 cm"
                                    // gives "55x65 cm ", and a value with no second token gives
                                    // "22x26 ".
                                    int addedSmall = 6;
                                    if (!showInches) {
                                        addedSmall = 15;
                                    }

                                    TextView textviewCanvasWrapSize1 =
                                            (TextView) sizeView.findViewById(R.id.textview_canvas_wrap_size_1);
                                    textviewCanvasWrapSize1.setVisibility(View.VISIBLE);
                                    textviewCanvasWrapSize1.setText(smallWidth + addedSmall + "x"
                                        + (smallHeight + addedSmall) + " "
                                        + (sizeDesc.length > 1 ? (sizeDesc[1] + " ") :
                                                "") + getString(R.string.frame));

                                    TextView textviewCanvasWrapSize =
                                            (TextView) sizeView.findViewById(R.id.textview_canvas_wrap_size);
                                    textviewCanvasWrapSize.setText((showInches ? opt.getValue() : opt.getCmValue())
                                        + " " + getString(R.string.print));
                                } else {
                                    ((TextView) sizeView.findViewById(R.id.textview_canvas_wrap_size)).setText(
                                            showInches ? opt.getValue() : opt.getCmValue());
                                }

                                ((TextView) sizeView.findViewById(R.id.textview_canvas_wrap_price)).setText(
                                        PriceFormatter.format(getCurrency(), prodVar.getPriceInfo().getPrice()));
                                // The price shown above is that of the first variant found with
                                // this shape and size. The tag carries the matched Option, which
                                // sizeClickListener reads as selectedSize.
                                sizeView.setTag(opt);
                                sizeView.setOnClickListener(sizeClickListener);
                                linearlayoutChooseSize.addView(sizeView);

                                // Stops at this variant's matching option; a later variant with
                                // the same value is dropped by the duplicate check above.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
