/*
 * Lets the user pick one build option, shown as a grid of layouts, for a product and returns it to
 * the caller as the activity result. On each resume without loaded data, it reads the product ID
 * and variant SKU from the intent and queues product, variant and build-info requests on one
 * BatchRequest. The response callbacks fill the shared product, productVariant and buildOptions
 * fields. When the batch succeeds with all three set, updateStepText picks the step text and
 * column count, then setupGrid builds the grid from buildOptions. A tap on a cell stores that
 * option's name and finishes with PRODUCT_ID, PRODUCT_VARIANT_SKU and PRODUCT_BUILD_OPTION_NAMES.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.BatchRequest;
import unnamed.BuildOptionAdapter;
import unnamed.Dialogs;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.TextHelper;
import unnamed.Utils;

public class ActivityChooseGridLayout extends ActivitySideMenu {
	final static Logger logger = new Logger(ActivityChooseGridLayout.class);

	private TextView stepText;
	/**
	 * Upper bound on grid columns. updateStepText lowers it to 2 for flat cards before setupGrid
	 * reads it, and nothing resets it afterward in this instance.
	 */
	private int columnCount = 4;
	private GridView gridView;
	private BuildOptionAdapter adapter;
	/**
	 * The batch in flight, kept so onPause and a new fetch can cancel it. The callbacks also add
	 * requests to it.
	 */
	BatchRequest fetchTask;
	/**
	 * Set only when a batch succeeds with all data present. Fetching is skipped while it is true,
	 * and onNewIntent clears it so the next resume fetches for the new extras.
	 */
	boolean dataLoaded;
	Product product;
	ProductVariant productVariant;
	List<ProductBuildOption> buildOptions;
	/**
	 * Name of the tapped option, read by returnSelection.
	 */
	private String selectedOptionName;
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, including the first after onCreate; the dataLoaded check inside
        // makes repeat resumes do nothing once data is loaded.
        startDataFetch();
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the next fetch read the new PRODUCT_ID and SKU, because
        // startDataFetch reads them through getIntent().
        setIntent(intent);
        
        dataLoaded = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Cancels the pending batch while paused. dataLoaded stays false for a cancelled fetch, so
        // the next onResume starts over.
        if (fetchTask != null)
        	fetchTask.cancel();
    }
    
    private void startDataFetch() {
        if (this.dataLoaded)
            return;
        
        Utils.runInBackground(new Runnable() {
            // Held on the runnable so the response callbacks created below can read the values
            // taken from the intent.
            int productId;
            String productVariantSku;
            
            @Override
            public void run() {

                showProgress(true);

                // Cancel the previous data fetch tasks.
                if (fetchTask != null)
                    fetchTask.cancel();

                // onSuccess judges the batch only by whether these fields are non-null, so stale
                // values from an earlier fetch could let a partial fetch pass.
                clearData();
                
                boolean productDetailsSkipped = getIntent().getBooleanExtra("PRODUCT_DETAILS_SKIPPED", false);
                
                productId = getIntent().getIntExtra("PRODUCT_ID", -1);
                
                // -1 is the default given to getIntExtra, so it means the extra is absent.
                if (productId == -1) {
                    logger.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }
                
                productVariantSku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                
                // Without a SKU, neither the variant lookup nor the build-info request can be
                // addressed. When details were skipped, the SKU comes from the first fetched
                // variant instead.
                if (!productDetailsSkipped && TextHelper.isEmpty(productVariantSku)) {
                    logger.error("Product variant SKU must be defined.");
                    finish();
                    return;
                }
                
                fetchTask = new BatchRequest(ActivityChooseGridLayout.this) {
                    @Override
                    public void onSuccess() {
                        // Each callback only assigns a field, so a successful batch alone does not
                        // prove a match: findById or findBySku may find nothing, or the options
                        // list may be empty.
                        if (product == null || productVariant == null || Utils.isEmpty(buildOptions)) {
                            Dialogs.showError(ActivityChooseGridLayout.this);
                            logger.error("Something was not fetched by batch API call.");
                        } else {
                            logger.info("Data fetched successfully.");
                            // Marks the data loaded before drawing, so later resumes keep the
                            // current fields and grid.
                            dataLoaded = true;
                            updateStepText();
                        }
                    }

                    @Override
                    public void onFailure() {
                        finish();
                    }
                };
                
                ApiClient.getProducts(fetchTask, ActivityChooseGridLayout.this, new ResponseCallback<ProductsResponse>() {
                    @Override
                    public void onResponse(ProductsResponse detailsResponse) {
                        product = Product.findById(detailsResponse.getProducts(), productId);
                    }
                });
                
                // With the SKU known up front, all three requests go into the batch at once.
                if (!productDetailsSkipped) {
                    ApiClient.getProductVariants(productId, fetchTask, ActivityChooseGridLayout.this, new ResponseCallback<ProductVariantsResponse>() {
                        @Override
                        public void onResponse(ProductVariantsResponse variantsResponse) {
                            productVariant = ProductVariant.findBySku(variantsResponse.getProductVariants(), productVariantSku);
                        }
                    });

                    ApiClient.getProductBuildInfo(productVariantSku, fetchTask, ActivityChooseGridLayout.this, new ResponseCallback<ProductBuildInfoResponse>() {
                        @Override
                        public void onResponse(ProductBuildInfoResponse infoResponse) {
                        	buildOptions = infoResponse.getOptions();
                        }
                    });
                } else {
                    ApiClient.getProductVariants(productId, fetchTask, ActivityChooseGridLayout.this, new ResponseCallback<ProductVariantsResponse>() {
                        @Override
                        public void onResponse(ProductVariantsResponse variantsResponse) {
                            // With details skipped, the intent may carry no SKU, so the first
                            // variant is used and its SKU drives the build info request. An empty
                            // variant list leaves buildOptions null, and onSuccess then reports
                            // the error.
                            if (!variantsResponse.getProductVariants().isEmpty()) {
                                productVariant = variantsResponse.getProductVariants().get(0);

                                ApiClient.getProductBuildInfo(productVariant.getSku(), fetchTask, ActivityChooseGridLayout.this, new ResponseCallback<ProductBuildInfoResponse>() {
                                    @Override
                                    public void onResponse(ProductBuildInfoResponse infoResponse) {
                                    	buildOptions = infoResponse.getOptions();
                                    }
                                });
                            }
                        }
                    });
                }
                
                // Batch fetch
                fetchTask.execute();
                
                showProgress(true);
            }
        });
    }
	
	/**
	 * Clears what the fetch fills, before a new fetch.
	 */
	void clearData() {
		product = null;
		productVariant = null;
		buildOptions = null;
	}

	@SuppressLint("NewApi")
	private void setupGrid() {
		// The adapter is built over the same buildOptions list that the click handler indexes by
		// position, so grid positions match list indices.
		adapter = new BuildOptionAdapter(this, buildOptions);
		
		gridView.setAdapter(adapter);
		
		int grid = columnCount;
		
		// Never use more columns than options. For example, 3 options with columnCount 4 give 3
		// columns. onSuccess only calls this with at least one option, so the count is never
		// zero.
		if (adapter.getCount() >= columnCount) {
			grid = columnCount;
		} else {
			grid = adapter.getCount();
		}
		
		gridView.setNumColumns(grid);		
	}
	
	private void returnSelection() {
		Intent intent = new Intent();
		
		// product and productVariant are non-null here, because the grid is only filled after
		// onSuccess checked them.
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
		// The caller receives a name list holding exactly the one tapped option.
		intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", Utils.toNameList(new String[] { selectedOptionName }));
		
		PIOActivity.finishWithResult(this, intent);
	}
	
	protected void updateStepText() {
        // Only onSuccess calls this, after product was checked non-null.
        AnalyticsTracker.getInstance(this).trackScreen("Steps - Choose Grid Layout:" + product.getName());
		
		// A product that matches none of these branches keeps whatever text the layout gives
		// stepText.
		if (product.getId() == PublicConstants.ProductIds.ACRYLIC_PRINTS || 
			product.getId() == PublicConstants.ProductIds.METAL_PRINTS || 
			product.getId() == PublicConstants.ProductIds.WOOD_PRINTS ) {

			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_3_choose_photo_layout_design)));
			
		} else if (product.getId() == PublicConstants.ProductIds.SHOWER_CURTAINS || 
					product.getId() == PublicConstants.ProductIds.EVERYTHING_BAGS || 
					product.getId() == PublicConstants.ProductIds.MOUSEPADS) {

			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_1_choose_photo_layout_design)));
			
		} else if (product.getId() == PublicConstants.ProductIds.THROW_PILLOWS ||
				   product.getId() == PublicConstants.ProductIds.ACRYLIC_BLOCKS )   {
			
			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_2_choose_photo_layout_design)));
			
		} else if (product.getId() == PublicConstants.ProductIds.FLAT_CARDS) {

			stepText.setText(Html.fromHtml(getResources().getString(R.string.step_3_choose_photo_layout_design)));
			// Set before setupGrid below reads it, so flat cards show at most 2 columns; for
			// example, 5 options give 2 columns.
			columnCount = 2;
		}
		
		setupGrid();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // When the screen started with this request code returns RESULT_OK, this screen passes OK
        // up to its own caller and closes as well.
        if (requestCode == 49153 
        		&& 
        	resultCode == RESULT_OK) {
        	
            setResult(RESULT_OK);
            finish();
        }
    }
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-in-left and slide-out-right animations as this screen closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	//================
	// Event Handlers

	public void onClickBack(View v) {
		// Sends the on-screen back control through the same path as the system back key, including
		// the exit animation.
		onBackPressed();
	}
	
	 @Override
	    public void onClickHelp(View v)
	    {
	        String title = getString(R.string.canvas_title);
	        String text = getString(R.string.help_text_canvas_choose_options_2);
	        
	        // Until a fetch completes there is no product. It and products not matched below keep
	        // the canvas title and help text.
	        int productId = product != null ? product.getId() : -1;

	        if(productId == PublicConstants.ProductIds.WOOD_PRINTS) {
	        	title = getString(R.string.wood_prints_title);
	            text = getString(R.string.help_product_wood_prints_step_3_4);
	        }
	        else if(productId == PublicConstants.ProductIds.SHOWER_CURTAINS) {
	        	title = getString(R.string.shower_curtain_title);
	            text = getString(R.string.help_product_shower_curtain_step_1_2);
	        }
	        else if(productId == PublicConstants.ProductIds.PHONE_CASES) {
	        	title = getString(R.string.phone_case_title);
	            text = getString(R.string.pop_up_choose_options_step_1_2);
	        }
	        else if(productId == PublicConstants.ProductIds.ACRYLIC_BLOCKS) {
	        	title = getString(R.string.acrylic_block_title);
	            text = getString(R.string.help_product_acrilic_block_step_3_4);
	        }
	        else if(productId == PublicConstants.ProductIds.EVERYTHING_BAGS) {
	        	title = getString(R.string.beach_bag_title);
	            text = getString(R.string.help_product_beach_bag_step_1_2);
	        }
	        else if(productId == PublicConstants.ProductIds.METAL_PRINTS) {
	        	title = getString(R.string.metal_prints_title);
	            text = getString(R.string.help_product_metal_print_step_3_4);
	        }
	        else if(productId == PublicConstants.ProductIds.ACRYLIC_PRINTS) {
	        	title = getString(R.string.acrylic_prints_title);
	            text = getString(R.string.help_product_acrylic_print_step_3_4);
	        }
	        else if(productId == PublicConstants.ProductIds.MOUSEPADS) {
	        	title = getString(R.string.mousepad_title);
	            text = getString(R.string.help_product_mousepad_step_1_2);
	        }
	        else if(productId == PublicConstants.ProductIds.FLAT_CARDS) {
	        	title = getString(R.string.flat_cards_title);
	            text = getString(R.string.help_product_flat_cards_step_1_2);
	        }

	        // showHelp takes the text before the title.
	        Dialogs.showHelp(this, text, title);
	    }
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_choose_grid_layout);
	        
	        this.stepText = (TextView) findViewById(R.id.textview_step_2);
	        this.gridView = (GridView) findViewById(R.id.gridview_phone_case);
	        
	        // Each tap highlights its cell and returns the selection at once, so there is no
	        // separate confirm step.
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	// Remembers the last highlighted cell so that a tap on a different cell can clear
	        	// the old highlight.
	        	private View selectedView;
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View v, int pos,
	        			long id) {
	        		
	        		Utils.setBackground(v, R.drawable.bg_blue_phone_type);
	        		
	        		// Clearing is skipped when the same cell is tapped again, since that would
	        		// erase the background set just above.
	        		if (selectedView != null && selectedView != v) {
	        			selectedView.setBackgroundColor(Color.TRANSPARENT);
	        		}
	        		
	        		selectedView = v;
	        		
					// pos comes from the adapter built over buildOptions, so it is in range while
					// that list stays unchanged.
					selectedOptionName = buildOptions.get(pos).getName();

					returnSelection();
				}
			});
	        
	 }
}
