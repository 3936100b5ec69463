/*
 * Runs the screen where the user places photos on each page of a print product, previews the
 * design and saves it to the cart. onResume calls loadProduct, which fetches the product, its
 * variants and build options in one BatchRequest on a background thread. On success,
 * initFromIntent builds or restores the CustomizeProduct, draws the current page with
 * updateSpaceView and starts photo loading; when loading completes, the photos may be
 * auto-arranged. The order button moves forward through the pages; on the last page it waits for
 * the first-page preview bitmap, then adds or replaces a CartItem. Intent extras and the inherited
 * savedState carry flags and the edited design across onPause, recreate() and results from other
 * activities.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import print.io.beans.CaseStyle;
import print.io.beans.CountryCode;
import print.io.beans.CustomizeProduct;
import print.io.beans.CustomizeProductSubimage;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.superactivities.SuperActivityCustomizeProduct;
import print.io.view.CustomizeProductView;

import unnamed.AnalyticsTracker;
import unnamed.ResponseCallback;
import unnamed.ApiClient;
import unnamed.AppDialog;
import unnamed.Logger;
import unnamed.BatchRequest;
import unnamed.ConfirmDialog;
import unnamed.Dialogs;
import unnamed.ErrorDialog;
import unnamed.FacebookSharer;
import unnamed.HelpDialog;
import unnamed.PreviewImageSaver;
import unnamed.BuildOptionAdapter;
import unnamed.ShareCallback;
import unnamed.TextHelper;
import unnamed.TrackedEvent;
import unnamed.Utils;

/**
 * Fields such as product, productVariant, buildOptions, editedCartItem, savedState, isPreview,
 * isEdit, isFirstStart, photoItems and customizeProductView are used here but not declared, so
 * they are inherited from SuperActivityCustomizeProduct.
 */
public class ActivityCustomizeProduct extends SuperActivityCustomizeProduct {
	final static Logger log = new Logger(ActivityCustomizeProduct.class);

	//Stored state
	/** cart item position, or -1 for a new item */
	private int cartItemPosition;
	/**
	 * Index into customizeProduct.getSpaces(). onCreate sets it to 0 and nothing else resets it,
	 * so a reload in onResume redraws the same page.
	 */
	private int currentPage;
	/**
	 * Becomes true once the delayed hide in showTooltip has run, so that onResume keeps the
	 * tooltip hidden after that.
	 */
	private boolean tooltipShown;
	/**
	 * Set by the first tap on the order button on the last page. That tap only opens the share
	 * prompt; the next tap saves to the cart.
	 */
	private boolean shareAsked;

	//-2 means no color selected
	private int selectedColor = Constants.COLOR_NOT_SELECTED;
	/**
	 * Stays null unless an edited cart item or a result from ActivityCaseColorStyle supplies a
	 * material. It is passed to that activity by name and stored in the CartItem.
	 */
	private CaseStyle selectedMaterial = null;

	//View objects
	/** number of pages for product (ex. front page, back page) */
	private int pageCount;
	/**
	 * optionsPanel and layoutPanel are never left open together: each tab handler hides the other
	 * panel before it toggles its own.
	 */
	private View tooltipLayout, optionsPanel, layoutPanel;
	private TextView pageNumberText;
	private TextView overlayNumItemsText;
	/**
	 * These two views share the bottom bar. showEditControls shows the save-to-cart text, while
	 * showNextButton and showEditButton hide it and reuse nextEditText as "next" or "edit".
	 */
	private TextView saveToCartText, nextEditText;
	private ImageView cartImage;

	/**
	 * The Space shown for currentPage. updateSpaceView reassigns it, and onClickOrder replaces it
	 * with the view's edited space before saving.
	 */
	private Space currentSpace;
	/**
	 * Created with a count of 1 by capturePreview and counted down once the preview bitmap has
	 * been saved. The thread that builds the cart item in onClickOrder waits on it.
	 */
	private CountDownLatch previewLatch;
	//All product variants for this product.
	List<ProductVariant> productVariants;
	/**
	 * Holds at most one live batch. Both fetch methods and onPause cancel it before it is replaced
	 * or abandoned.
	 */
	BatchRequest dataLoader;
	/**
	 * The design being edited, with one Space per page. Its space count sets pageCount.
	 */
	private CustomizeProduct customizeProduct;

	/** Clears the fields the batch fills. */
	void clearData() {
		// Resetting these four fields lets the onSuccess checks tell which results this batch
		// delivered, rather than seeing values left from an earlier load.
		product = null;
		productVariant = null;
		productVariants = null;
		buildOptions = null;
	}

	/**
	 * Called on every onResume. A cart item being edited already carries its product and variant,
	 * so it only needs variants and build options; a new item reads its ids from the intent.
	 */
	private void loadProduct() {
		if (editedCartItem != null) {
			fetchProductDetails();
		} else {
			fetchProductFromIntent();
		}
	}

	private void fetchProductDetails() {
		// All network set-up runs off the UI thread. Any earlier batch is cancelled before
		// clearData, so fields are cleared before the new requests are registered.
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				showProgress(true);

				if (dataLoader != null) {
					dataLoader.cancel();
				}
				clearData();
				// The two requests below are registered on this loader and sent together by
				// execute(). onSuccess then checks that their callbacks filled the fields.
				dataLoader = new BatchRequest(ActivityCustomizeProduct.this) {

					@Override
					public void onSuccess() {
						// Only variants and build options are checked here, because initFromIntent
						// takes product and productVariant from editedCartItem on this path.
						if (Utils.isEmpty(productVariants)
								|| Utils.isEmpty(buildOptions)) {
							Dialogs.showError(ActivityCustomizeProduct.this);
							log.error("Something was not fetched by batch API call.");
						} else {
							log.info("Data fetched successfully.");
							initFromIntent();
						}

					}

					@Override
					public void onFailure() {
						// Closes the screen when the batch fails.
						finish();
					}
				};

				// Both requests use ids already stored on the cart item (product id and variant
				// SKU), so neither depends on the other's response.
				ApiClient.getProductVariants(editedCartItem.getProductId(),
						dataLoader, ActivityCustomizeProduct.this,
						new ResponseCallback<ProductVariantsResponse>() {
							@Override
							public void onResponse(ProductVariantsResponse response) {
								productVariants = response
										.getProductVariants();
							}
						});

				ApiClient.getProductBuildInfo(editedCartItem.getProductVariant().getSku(), dataLoader,
						ActivityCustomizeProduct.this,
						new ResponseCallback<ProductBuildInfoResponse>() {
							@Override
							public void onResponse(ProductBuildInfoResponse response) {
								buildOptions = response.getOptions();
							}
						});

				dataLoader.execute();

				showProgress(true);
			}
		});
	}

	private void fetchProductFromIntent() {
		Utils.runInBackground(new Runnable() {
			// Kept as fields of the Runnable so that the anonymous response callbacks below can
			// read the id and SKU.
			int productId;
			String sku;

			@Override
			public void run() {
				showProgress(true);

				if (dataLoader != null) {
					dataLoader.cancel();
				}
				clearData();

				// When the options step was skipped, no SKU is required, and the first variant
				// returned is used instead.
				boolean productOptionsSkipped = getIntent().getBooleanExtra(
						"PRODUCT_OPTIONS_SKIPPED", false);

				// -1 is the missing-extra default. With it there is nothing to fetch, so the
				// activity finishes.
				productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				if (productId == -1) {
					log
							.error("Product ID must be defined for this activity.");
					finish();
					return;
				}
				
				sku = getIntent()
						.getStringExtra("PRODUCT_VARIANT_SKU");
				// Without a skipped options step, an empty SKU cannot select a variant, so the
				// activity finishes before any request is made.
				if (productOptionsSkipped == false && TextHelper.isEmpty(sku)) {
					log.error("Product variant SKU must be defined.");
					finish();
					return;
				}

				dataLoader = new BatchRequest(ActivityCustomizeProduct.this) {

					@Override
					public void onSuccess() {
						if (product == null
								|| productVariant == null
								|| Utils.isEmpty(productVariants)
								|| Utils.isEmpty(buildOptions)) {
							Dialogs.showError(ActivityCustomizeProduct.this);
							log.error("Something was not fetched by batch API call.");
						} else {
							log.info("Data fetched successfully.");
							initFromIntent();

						}
					}

					@Override
					public void onFailure() {
						finish();
					}
				};

				// Fetches the full product list and keeps only the entry with productId. If none
				// matches, product stays null and onSuccess shows an error.
				ApiClient.getProducts(dataLoader,
						ActivityCustomizeProduct.this,
						new ResponseCallback<ProductsResponse>() {
							@Override
							public void onResponse(ProductsResponse response) {
								product = Product
										.findById(response.getProducts(),
												productId);
							}
						});

				ApiClient.getProductVariants(productId,
						dataLoader,
						ActivityCustomizeProduct.this,
						new ResponseCallback<ProductVariantsResponse>() {
							@Override
							public void onResponse(ProductVariantsResponse response) {
								// An empty variant list leaves productVariants and productVariant
								// null, which onSuccess reports as a failed fetch.
								if (!response.getProductVariants()
										.isEmpty()) {
									productVariants = response
											.getProductVariants();

									// For example, sku "ABC" picks the variant whose SKU matches,
									// or null if none does. With no SKU, the first variant in the
									// response is used.
									if (TextHelper.isNotEmpty(sku)) {
										productVariant = ProductVariant
												.findBySku(response
														.getProductVariants(),
														sku);
									} else {
										productVariant = response.getProductVariants()
												.get(0);
									}

									// Build info needs the chosen variant's SKU, so it is
									// requested from inside this callback on the same loader. If
									// no variant matched, buildOptions stays null and onSuccess
									// reports an error.
									if (productVariant != null) {
										ApiClient.getProductBuildInfo(
												productVariant.getSku(),
												dataLoader,
												ActivityCustomizeProduct.this,
												new ResponseCallback<ProductBuildInfoResponse>() {
													@Override
													public void onResponse(
															ProductBuildInfoResponse response) {
														buildOptions = response
																.getOptions();
													}
												});
									}
								}
							}
						});

				dataLoader.execute();
				showProgress(true);
			}
		});
	}

	final void initFromIntent() {
		// Reads the cart position (-1 means a new item), the edit, preview and auto-arrange flags
		// from the intent. It then picks the data source, applies any saved state, and only after
		// that draws the page and loads photos.
		Intent intent = getIntent();
		//Default value of -1 means -- the product was just added.
		//Otherwise it was edited in the cart.
		cartItemPosition = intent.getIntExtra("CART_ITEM_POSITION", -1);
		//Event if user chosen to edit this product in cart
		isEdit = intent.getBooleanExtra("EDIT", false);
		isPreview = intent.getBooleanExtra("PREVIEW", false);
		blockAutoArrange = intent.getBooleanExtra("BLOCK_AUTO_ARRANGE", false);

		// onClickOrder and onActivityResult set this extra before the screen is rebuilt, so a
		// design reopened from preview shows the save-to-cart controls.
		if (intent.getBooleanExtra("CREATED_FROM_PREVIEW", false)) {
			showEditControls();
		}

		// An edited item keeps its stored design, colour, material and preview image URL. Saving
		// it again without leaving page 0 keeps that earlier preview unless capturePreview
		// replaces it.
		if (editedCartItem != null) {
			product = editedCartItem.getProduct();
			productVariant = editedCartItem.getProductVariant();
			customizeProduct = editedCartItem.getCustomizeProduct();

			selectedColor = editedCartItem.getSelectedColor();
			selectedMaterial = editedCartItem.getSelectedMaterialType();

			customizeProductView.setProductPreviewBitmapUrl(editedCartItem.getProductImage());
		} else {
			// A new item gets the default colour for this product and variant. Its pages are built
			// from the build options, the option names chosen earlier and the coaster type extra.
			selectedColor = Utils.getDefaultColor(product.getId(), productVariant);
			selectedMaterial = null;

			customizeProduct = Utils.createCustomizeProduct(product.getId(), productVariant, buildOptions,
					intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
					intent.getIntExtra("PRODUCT_COASTERS_TYPE", Constants.DEFAULT_COASTERS_TYPE));
		}

		// After the first start, the values stored in onPause or onActivityResult override the
		// ones set above. This is how changes survive a trip to another activity and back.
		if (!isFirstStart) {
			//restore the state saved in onPause
			selectedColor = savedState.selectedColor;
			selectedMaterial = savedState.selectedMaterial;
			customizeProduct = savedState.customizeProduct;
			productVariant = savedState.productVariant;
		}

		// For example, a two-space design gives pageCount 2, which updateSpaceView shows as front
		// and back sides.
		pageCount = customizeProduct.getSpaces().size();

		updateSpaceView();
		loadPhotos();

		//Track customize product
		AnalyticsTracker.getInstance(this).trackScreen(
				"Customize Product:" + product.getName());
	}

	private void loadPhotos() {
		//Photos are not loaded in preview mode
		if (!isPreview) {
			// The progress indicator shown here is hidden by the listener once every photo has
			// reported.
			showProgress(true);
			preparePhotos();

			//Load photos
			setPhotoLoadListener(new PhotoLoadListener() {
				// These counters belong to this listener instance. They are updated under
				// synchronized(this) so that concurrent callbacks each count once and only one of
				// them sees the final count.
				private int count = 0;
				private boolean failed = false;
				private AppDialog errorDialog;

				@Override
				public void onPhotoLoaded(boolean success) {
					synchronized (this) {
						count++;
						failed = failed || !success;
						// For example, with 3 photos of which one fails, the third callback hides
						// progress, shows the tooltip, opens one error dialog and then runs
						// auto-arrange.
						if (count == getPhotoCount()) {
							showProgress(false);
							showTooltip();

							// The errorDialog reference prevents a second dialog while one is
							// open. It is cleared on dismiss.
							if (failed && errorDialog == null) {
								errorDialog = Dialogs.showError(ActivityCustomizeProduct.this,
										getString(R.string.problem_downloading_some_photos), new ErrorDialog.Listener() {
											@Override
											public void onDismiss(boolean success) {
												errorDialog = null;
											}
										});
							}

							autoArrangeIfNeeded();
						}
					}
				}
			});
			// The listener is set before loading starts, so every completion reported by
			// startPhotoLoading reaches it.
			startPhotoLoading();
		} else {
			// Preview mode loads no photos, so the tooltip that would follow loading is hidden at
			// once.
			tooltipLayout.setVisibility(View.GONE);
		}
	}

	private void autoArrangeIfNeeded() {
		// Runs on the UI thread because it is reached from the photo load callback. Nothing
		// happens without photos or when BLOCK_AUTO_ARRANGE was set.
		if (photoItems.size() != 0 && !blockAutoArrange) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A page with a single image layer is always filled. Otherwise the page is
					// filled only when the config enables auto-arrange. Failing both, the arrange
					// prompt appears only on a fresh start that is not an edit.
					if (currentSpace.getImageLayersCount() == 1) {
						fillLayersWithPhotos();
					} else if (PIO.getConfig().isAutoArrange()) {
						fillLayersWithPhotos();
					} else if (!isEdit && isFirstStart) {
						findViewById(R.id.layout_auto_arrange).setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	private void showTooltip() {
		// A visibility time of -1 leaves the tooltip on screen. Any other value hides it after
		// that many milliseconds and records that it was shown.
		if (PIO.getConfig().getDoubleTapBalloonVisibilityTime() != -1
				&& tooltipLayout != null) {
			tooltipLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					tooltipShown = true;
					Utils.hideView(ActivityCustomizeProduct.this, tooltipLayout);
				}
			}, PIO.getConfig().getDoubleTapBalloonVisibilityTime());
		}
	}

    /**
	 * This function places photos in layers trying to ensure there are no
	 * duplicates if there are enough photos or to place a random photo (from
	 * existing ones) in each remaining layer.
	 */
	private void fillLayersWithPhotos() {
		// Callers check for at least one photo first. The index list then has one entry per image
		// layer, and each IMAGE layer in order takes the next index. For example, 5 photos on 3
		// layers might give [4, 1, 3], so the first image layer shows photo 4.
		List<Integer> photoIndexOrderList = buildShuffledIndices();

		int index = 0;
		for (Layer layer : currentSpace.getLayers()) {
			if (layer.getType() == Layer.LayerType.IMAGE) {
				PhotoItem photoView = photoItems.get(photoIndexOrderList.get(index));
				customizeProductView.placePhoto(photoView.photo, photoView, layer);
				index++;
			}
		}

		// Redraws once after all placements, then removes the auto-arrange prompt.
		customizeProductView.refresh();
		hideAutoArrangeAndMaybeHelp();
	}

    // Might need to add duplicate photos or drop surplus ones
    private List<Integer> buildShuffledIndices() {
        // For example, 2 photos on 4 layers shuffles to [1, 0], then appends random picks from the
        // list, for example [1, 0, 0, 1]. With 5 photos on 3 layers, the last two shuffled entries
        // are dropped. Photos repeat only when there are fewer photos than layers.
        int photosNum = getPhotoCount();
        int layersNum = currentSpace.getImageLayersCount();

        List<Integer> photoIndexOrderList = new ArrayList<Integer>(Math.max(layersNum, photosNum));

        if (photosNum > 0) {
            for (int i = 0; i < photosNum; i++) {
                photoIndexOrderList.add(i);
            }
            Collections.shuffle(photoIndexOrderList);
            // Either drop surplus photos if there are too many photos
            while (photoIndexOrderList.size() > layersNum) {
                photoIndexOrderList.remove(photoIndexOrderList.size() - 1);
            }
            // Or add duplicates if there are too few photos
            while (photoIndexOrderList.size() < layersNum) {
                // (int)(size * Math.random()) gives an index from 0 to size - 1 of the list as it
                // currently stands.
                photoIndexOrderList.add(photoIndexOrderList.get((int) (photoIndexOrderList.size() * Math.random())));
            }
        }
        return photoIndexOrderList;
    }

    private void hideAutoArrangeAndMaybeHelp() {
        // Also starts the help video while the PLAY_HELP_VIDEO preference is true.
        // onActivityResult clears that preference after the video returns RESULT_OK.
        findViewById(R.id.layout_auto_arrange).setVisibility(View.GONE);
        if (getPrefs().getBoolean("PLAY_HELP_VIDEO", false)) {
            showHelpVideo();
        }
    }

	private void updateSpaceView() {
		// currentPage must be within the space list. Both page methods keep it between 0 and
		// pageCount - 1.
		currentSpace = customizeProduct.getSpaces().get(currentPage);

		if (currentSpace != null) {
			// The second argument makes the space editable only outside preview. The selected
			// colour is passed so the page is drawn with the chosen background.
			customizeProductView.showSpace(currentSpace, !isPreview, selectedColor);

			if (!isPreview) {
				customizeProductView.initEditMode();
				updatePhotoStrip();

				//Put some default layers when the page is empty
				if (customizeProductView.getSpace().isEmpty()) {
					// Only an empty page receives default layers, so a page that already holds
					// layers is left unchanged on redraw.
					customizeProductView.addDefaultLayers();
				}
			}
		}

		//Two-sided product
		if (pageCount == 2) {
			// Two pages are labelled as front and back. More pages show a 1-based number, so
			// currentPage 2 reads as page 3. A single page shows no label.
			pageNumberText.setText((currentPage == 0) ? R.string.front_side : R.string.back_side);
			pageNumberText.setVisibility(View.VISIBLE);
		} else if (pageCount > 2) {
			pageNumberText.setText(getString(R.string.page_number,
					currentPage + 1));
			pageNumberText.setVisibility(View.VISIBLE);
		} else {
			pageNumberText.setVisibility(View.GONE);
		}

		if (isPreview) {
			// Preview mode hides photos, help, tooltip and tabs, and fills the four-cell details
			// grid instead.
			photosContainer.setVisibility(View.GONE);

			findViewById(R.id.imageview_help_circle).setVisibility(View.GONE);
			tooltipLayout.setVisibility(View.GONE);

			findViewById(R.id.tab_bar).setVisibility(View.INVISIBLE);

            // Shower curtains, mousepads and coasters show no type rows; their image count goes to
            // the lower-right cell further down.
            if (product.getId() != PublicConstants.ProductIds.SHOWER_CURTAINS
                    && product.getId() != PublicConstants.ProductIds.MOUSEPADS
                    && product.getId() != PublicConstants.ProductIds.COASTERS) {
				previewDetailsLayout.findViewById(R.id.phone_and_grid_type_txt_view).setVisibility(View.VISIBLE);
				previewDetailsLayout.findViewById(R.id.phone_and_grid_type_edit_text).setVisibility(View.VISIBLE);
			}

			previewDetailsLayout.setVisibility(View.VISIBLE);

			// The four value and four title views are looked up only once, the first time preview
			// is drawn.
			if (this.upLeftValue == null) {
				this.upLeftValue = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_up_left);
				upLeftTitle = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_up_left_title);
				this.upRightValue = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_up_right);
				upRightTitle = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_up_right_title);
				downLeftValue = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_down_left);
				downLeftTitle = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_down_left_title);
				this.downRightValue = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_down_right);
				downRightTitle = (TextView) previewDetailsLayout
						.findViewById(R.id.textview_down_right_title);
			}

			if (product != null) {
				// Each product branch sets the cell titles and names the variant options to read.
				// typeOption fills the upper-left value, variationOption the lower-left and
				// sizeOption the lower-right. An empty name matches no named option.
				List<Option> options;
				String typeOption = "";
                String variationOption = "";
                String sizeOption = "";
				int productId = product.getId();

				if (productId == PublicConstants.ProductIds.PHONE_CASES) {
					typeOption = "Phone Model for Case";
					sizeOption = "Case Style";
				}else if (productId == PublicConstants.ProductIds.TABLET_CASES) {
					typeOption = "Tablet Model for Case";
					sizeOption = "Case Style";
				} else if (productId == PublicConstants.ProductIds.CANVAS_WRAPS) {
					upLeftTitle.setText(R.string.device_type_canvas);
					downLeftTitle.setText(R.string.canvas_size);
					variationOption = "Canvas Size";
					downRightTitle.setText(R.string.canvas_wrap_type);
					typeOption = "Shape";
					sizeOption = "Wrap Type";
				} else if (productId == PublicConstants.ProductIds.FRAMED_PRINTS) {
					upLeftTitle.setText(R.string.device_type_framed_prints);
					downLeftTitle.setText(R.string.framed_prints_size);
					variationOption = "Print Size";
					downRightTitle.setText(R.string.framed_prints_wrap_type);
					typeOption = "Print Type";
					sizeOption = "Frame Color";
				} else if (productId == PublicConstants.ProductIds.METAL_PRINTS) {
					upLeftTitle.setText(R.string.device_type_metal_prints);
					downLeftTitle.setText(R.string.metal_prints_size);
					downRightTitle.setText(R.string.secret_message);
					variationOption = "Metal Print Size";
					typeOption = "Shape";
				} else if (productId == PublicConstants.ProductIds.ACRYLIC_PRINTS) {
					upLeftTitle.setText(R.string.device_type_acrylic_prints);
					downLeftTitle.setText(R.string.acrylic_prints_size);
					sizeOption = "Thickness";
					downRightTitle.setText(R.string.acrylic_prints__wrap_type);
					variationOption = "Print Size";
					typeOption = "Shape";
				} else if (productId == PublicConstants.ProductIds.WOVEN_BLANKETS || productId == PublicConstants.ProductIds.FLEECE_BLANKETS) {
					upLeftTitle.setText(R.string.device_type_flece_blanket);
					downLeftTitle.setText(R.string.flece_blankets_color);
					downRightTitle.setText(R.string.secret_message);
					typeOption = "Blanket Size";
				} else if (productId == PublicConstants.ProductIds.SHOWER_CURTAINS) {
					downLeftTitle.setText(R.string.shower_curtain_color);
					downRightTitle.setText(R.string.grid_type);
				} else if (productId == PublicConstants.ProductIds.MOUSEPADS) {
					downLeftTitle.setText(R.string.secret_message);
					downRightTitle.setText(R.string.grid_type);
					downLeftValue.setText(R.string.we_love_you);
				} else if (productId == PublicConstants.ProductIds.THROW_PILLOWS) {
					upLeftTitle.setText(R.string.throw_pillow_type);
					downLeftTitle.setText(R.string.background_color);
					downRightTitle.setText(R.string.throw_pillow_size);
					typeOption = "Pillow Type";
					sizeOption = "Pillow Size";
				} else if (productId == PublicConstants.ProductIds.ACRYLIC_BLOCKS) {
					upLeftTitle.setText(R.string.device_type_acrylic_blocks);
					downLeftTitle.setText(R.string.acrylic_prints_size);
					downRightTitle.setText(R.string.secret_message);
					variationOption = "Block Size";
					typeOption = "Acrylic Block Thickness";
				} else if (productId == PublicConstants.ProductIds.WOOD_PRINTS) {
					upLeftTitle.setText(R.string.device_type_wood_prints);
					downLeftTitle.setText(R.string.wood_prints_size);
					downRightTitle.setText(R.string.secret_message);
					variationOption = "Wood Size";
					typeOption = "Shape";
				} else if (productId == PublicConstants.ProductIds.EVERYTHING_BAGS) {
					upLeftTitle.setText(R.string.beach_bag_size);
					downLeftTitle.setText(R.string.background_color);
					downRightTitle.setText(R.string.secret_message);
					findViewById(R.id.case_type_edit_text_layout).setVisibility(View.GONE);
					findViewById(R.id.case_color_edit_text_layout).setVisibility(View.GONE);
					typeOption = "Bag Size";
				} else if (productId == PublicConstants.ProductIds.COASTERS) {
					downLeftTitle.setText(R.string.secret_message);
					downRightTitle.setText(R.string.grid_type);
					downLeftValue.setText(R.string.we_love_you);
				}

                if (product.getId() != PublicConstants.ProductIds.SHOWER_CURTAINS
                        && product.getId() != PublicConstants.ProductIds.MOUSEPADS
                        && product.getId() != PublicConstants.ProductIds.COASTERS) {
					if (productVariant != null) {
						options = productVariant.getOptions();
						// Option names are compared case-insensitively against the three names
						// chosen above.
						for (Option option : options) {
							if (option.getName().equalsIgnoreCase(typeOption)) {
                                // For blankets, bags and acrylic blocks, the US country code shows
                                // the plain value and any other country shows the cm value.
                                if (productId == PublicConstants.ProductIds.WOVEN_BLANKETS || productId == PublicConstants.ProductIds.FLEECE_BLANKETS || productId== PublicConstants.ProductIds.EVERYTHING_BAGS
								|| productId==PublicConstants.ProductIds.ACRYLIC_BLOCKS) {
                                    this.upLeftValue.setText((CountryCode.US.equalsCode(getCountry().getCode()) ? option.getValue() : option.getCmValue()));
								} else {
                                    this.upLeftValue.setText(option.getValue());
								}
							} else if (option.getName().equalsIgnoreCase(
									variationOption)) {
								// The lower-left cell uses the cm value only outside the US and
								// only when it is not empty. For example, a non-US country with an
								// empty cm value still shows the plain value.
								if (CountryCode.US.equalsCode(getCountry().getCode()) || (!CountryCode.US.equalsCode(getCountry().getCode()) && (TextHelper.isEmpty(option.getCmValue())))) {
									downLeftValue.setText(option.getValue());
								}else{
									downLeftValue.setText(option.getCmValue());
								}
                            } else if (option.getName().equalsIgnoreCase(sizeOption)){
                                // Pillow size switches between plain and cm values by country. The
                                // other products always show the plain value.
                                if(productId==PublicConstants.ProductIds.THROW_PILLOWS) {
                                    downRightValue.setText((CountryCode.US.equalsCode(getCountry().getCode()) ? option.getValue() : option.getCmValue()));
                                }
                                else{
                                    downRightValue.setText(option.getValue());
                                }
                            }
						}
					}

                    // Products without a size option show the we_love_you string in the
                    // lower-right cell.
                    if(TextHelper.isEmpty(sizeOption)){
                        downRightValue.setText(R.string.we_love_you);
                    }

				}
				// Without a variation option, the lower-left cell shows the chosen colour as hex.
				// For example, 0xFF336699 prints "#ff336699", including the alpha byte.
				if(TextHelper.isEmpty(variationOption)){
                    if(selectedColor != Constants.COLOR_NOT_SELECTED)
						downLeftValue.setText("#"+Integer.toHexString(selectedColor));
				}

			}

			Resources resources = getResources();
			// For example, 3 image layers give the plural "images" string formatted with 3.
			int imagesSize = currentSpace.getImageLayersCount();

            if (product.getId() != PublicConstants.ProductIds.SHOWER_CURTAINS
                    && product.getId() != PublicConstants.ProductIds.MOUSEPADS
                    && product.getId() != PublicConstants.ProductIds.COASTERS) {
				// The image count goes to the upper-right cell for most products. For the three
				// products without type rows, it goes to the lower-right cell.
				this.upRightValue.setText(resources.getQuantityString(
                    R.plurals.images, imagesSize, imagesSize));
			} else {
				this.downRightValue.setText(
                    resources.getQuantityString(
                        R.plurals.images, imagesSize, imagesSize));
			}

			// In preview, the bottom button becomes Edit, which onClickOrder handles by switching
			// to edit mode.
			showEditButton();

			if (product.getId() == PublicConstants.ProductIds.EVERYTHING_BAGS) {
				((TextView) findViewById(R.id.textview_info_text))
						.setText(R.string.beach_bag_customize_info_text);
				findViewById(R.id.textview_info_text).setVisibility(
						View.VISIBLE);
			} else if (product.getId() == PublicConstants.ProductIds.PHONE_CASES || product.getId() == PublicConstants.ProductIds.TABLET_CASES) {
				((TextView) findViewById(R.id.textview_info_text))
						.setText(R.string.phone_tablet_customize_info_text);
				findViewById(R.id.textview_info_text).setVisibility(
						View.VISIBLE);
			} else if (product.getId() == PublicConstants.ProductIds.CANVAS_WRAPS) {
				((TextView) findViewById(R.id.textview_info_text))
						.setText(R.string.dotted_line);
				findViewById(R.id.textview_info_text).setVisibility(
						View.VISIBLE);
			}

		} else {
			// Edit mode: the photo strip and help button follow config, and the save-to-cart
			// controls are shown.
			Utils.setVisible(PIO.getConfig().isShowPhotosInCustomize(), photosContainer);

			previewDetailsLayout.setVisibility(View.GONE);

			Utils.setVisible(!PIO.getConfig()
					.isHelpButtonHiddenInCustomizeProduct(),
					findViewById(R.id.imageview_help_circle));

			showEditControls();

			findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);

			// For example, with pageCount 2, page 0 shows Next and page 1 keeps the save-to-cart
			// controls set just above.
			if (currentPage < pageCount - 1) {
				showNextButton();
			}

			if (product.getId() == PublicConstants.ProductIds.CANVAS_WRAPS) {
				((TextView) findViewById(R.id.textview_info_text))
						.setText(R.string.dotted_line);
				findViewById(R.id.textview_info_text).setVisibility(
						View.VISIBLE);
			} else if (product.getId() == PublicConstants.ProductIds.PHONE_CASES || product.getId() == PublicConstants.ProductIds.TABLET_CASES) {
				((TextView) findViewById(R.id.textview_info_text))
						.setText(R.string.phone_tablet_customize_info_text);
				findViewById(R.id.textview_info_text).setVisibility(
						View.VISIBLE);
			} else if (product.getId() == PublicConstants.ProductIds.EVERYTHING_BAGS) {
				((TextView) findViewById(R.id.textview_info_text))
						.setText(R.string.beach_bag_customize_info_text);
				findViewById(R.id.textview_info_text).setVisibility(
						View.VISIBLE);
			}
		}
	}

	private void showEditControls() {
		// Shows the cart button with a refreshed item count and hides the next/edit text.
		saveToCartText.setVisibility(View.VISIBLE);
		cartImage.setVisibility(View.VISIBLE);
		overlayNumItemsText.setVisibility(View.VISIBLE);
		setCartVisible(true);
		updateCartCount();
		nextEditText.setVisibility(View.GONE);
	}

	private void showNextButton() {
		saveToCartText.setVisibility(View.INVISIBLE);
		cartImage.setVisibility(View.INVISIBLE);
		overlayNumItemsText.setVisibility(View.INVISIBLE);
		setCartVisible(false);
		nextEditText.setText(R.string.next);
		nextEditText.setVisibility(View.VISIBLE);
	}

	private void showEditButton() {
		saveToCartText.setVisibility(View.INVISIBLE);
		cartImage.setVisibility(View.INVISIBLE);
		overlayNumItemsText.setVisibility(View.INVISIBLE);
		setCartVisible(false);
		nextEditText.setText(R.string.edit);
		nextEditText.setVisibility(View.VISIBLE);
	}

	private void previousPage() {
		// Only reached from onBackPressed when currentPage is not 0, so the result is at least 0
		// and the modulo leaves it unchanged.
		--currentPage;
		currentPage = currentPage % pageCount;
		updateSpaceView();
	}

	private void nextPage() {
        // Only onClickOrder calls this, and only when currentPage < pageCount - 1, so the modulo
        // below never wraps to 0. Pillows first ask whether to copy the front to the back; the
        // page advances after either answer.
        if (product.getId() == PublicConstants.ProductIds.THROW_PILLOWS) {
			Dialogs.showConfirm(this, getString(R.string.same_look_for_back_side_pillow), new ConfirmDialog.Listener() {
				@Override public void onAnswer(boolean yes) {
					if (yes) {
						// Answering yes replaces the back side with a clone of the current side.
						// Each back-side image layer then gets a fresh CustomizeProductSubimage copied
						// from the matching front layer. This relies on both sides listing their
						// image layers in the same order.
						customizeProduct.getSpaces().set(currentPage + 1, (Space) customizeProduct.getSpaces().get(currentPage).clone());
						List<Layer> copiedLayers = customizeProduct.getSpaces().get(currentPage).getLayers(Layer.LayerType.IMAGE);
						List<Layer> newLayers =  customizeProduct.getSpaces().get(currentPage+1).getLayers(Layer.LayerType.IMAGE);
						// Each back layer gets its own new subimage with copied content, so edits
						// on one side do not affect the other.
						for (int i = 0; i < copiedLayers.size(); i++) {
							CustomizeProductSubimage newContainer = new CustomizeProductSubimage(newLayers.get(i));
							newContainer.copyFrom(copiedLayers.get(i).getContainer());
							newLayers.get(i).setContainer(newContainer);
						}
					}
					++currentPage;
					currentPage = currentPage % pageCount;
					updateSpaceView();
					// A page left empty after the move can be auto-filled or show the arrange
					// prompt.
					if (customizeProductView.getSpace().isEmpty()) {
						maybeAutoArrange();
					}

				}
			});
		} else {
			++currentPage;
			currentPage = currentPage % pageCount;
			updateSpaceView();
			if (customizeProductView.getSpace().isEmpty()) {
				maybeAutoArrange();
			}
		}

	}

	private void capturePreview() {
		// The drawing cache is built on the UI thread before the background save reads it.
		customizeProductView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		customizeProductView.buildDrawingCache();

		previewLatch = new CountDownLatch(1);

		Utils.runInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					// The bitmap is written by PreviewImageSaver and its URL is stored on the view
					// for the CartItem. countDown sits after the try block, so the waiter is
					// released on success and on IOException alike.
					Bitmap drawnBitmap = customizeProductView.getDrawingCache();
					String productBitmap = PreviewImageSaver.save(ActivityCustomizeProduct.this, drawnBitmap, product.getId());
					customizeProductView.setProductPreviewBitmapUrl(productBitmap);
				} catch (IOException e) {
					e.printStackTrace();
					Dialogs.showMessage(ActivityCustomizeProduct.this, getString(R.string.complete_design));
				}

				previewLatch.countDown();
			}
		});
	}

	private void resetTabStyles() {
		// Returns all four tabs to their unselected icon, colour and background. Each tab handler
		// calls this, then highlights its own view.
		TextView textView = (TextView) findViewById(R.id.tab_bar)
				.findViewById(R.id.textview_text);
		TextView effectsView = (TextView) findViewById(R.id.tab_bar)
				.findViewById(R.id.textview_effects);
		TextView layoutView = (TextView) findViewById(R.id.tab_bar)
				.findViewById(R.id.textview_layout);
		TextView optionsView = (TextView) findViewById(R.id.tab_bar)
				.findViewById(R.id.textview_options);

		textView.setSelected(false);
		effectsView.setSelected(false);
		layoutView.setSelected(false);
		optionsView.setSelected(false);

		textView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_abc_blue, 0, 0);
		textView.setTextColor(getResources().getColor(R.color.blue_light));
		textView.setBackgroundResource(R.drawable.bg_selector_transparent);

		effectsView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_effects_green2, 0, 0);
		effectsView.setTextColor(getResources().getColor(R.color.green));
		effectsView.setBackgroundResource(R.drawable.bg_selector_transparent);

		optionsView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_options_purple2, 0, 0);
		optionsView.setTextColor(getResources().getColor(R.color.purple));
		optionsView.setBackgroundResource(R.drawable.bg_selector_transparent);

		layoutView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_layout_red2, 0, 0);
		layoutView.setTextColor(getResources().getColor(R.color.orange));
		layoutView.setBackgroundResource(R.drawable.bg_selector_transparent);
	}

	private void maybeAutoArrange() {
		// Same rules as autoArrangeIfNeeded, but it runs on the caller's thread and ignores the
		// blockAutoArrange, edit and first-start flags. Page changes and layout changes use it.
		if (photoItems.size() != 0) {
			if (currentSpace.getImageLayersCount() == 1) {
				fillLayersWithPhotos();
			} else {
				if (PIO.getConfig().isAutoArrange()) {
					fillLayersWithPhotos();
				} else {
					findViewById(R.id.layout_auto_arrange).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Logs the tap and opens the help dialog, whose play option starts the help video.
	 */
	@Override
	public void onClickHelp(View view) {
		AnalyticsTracker.getInstance(this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Help",
						"Customize Screen - Help", 0L));

		Dialogs.showHelp(this, getString(R.string.help_text_canvas_customize), null, true, new HelpDialog.Listener() {
			@Override
			public void onPlayVideo() {
				showHelpVideo();
			}

			@Override
			public void onDismiss(boolean positive) {

			}
		});
	}

	private void showHelpVideo() {
		// The video is addressed as an android.resource URI built from the package name and raw
		// resource id. The request code matches the check in onActivityResult.
		Intent intent = new Intent(this, ActivityAnimatedHelp.class);
		intent.putExtra("VIDEO_URL", ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ getPackageName() + "/" + R.raw.customize_help_video);
		startActivityForResult(intent, 56797);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Populate layout panel with all different product options for different
	 * layouts.
	 *
	 * @param resultView
	 *            result view which will indicate which option was chosen by
	 *            using setSelected().
	 */
	private void showProductOptions(final View resultView) {
		// The adapter is rebuilt on every open, but the item click listener is attached only the
		// first time.
		final GridView gridView = (GridView) findViewById(R.id.gridview_product_options);
		gridView.setAdapter(new BuildOptionAdapter(this, buildOptions));
		layoutPanel.setVisibility(View.VISIBLE);

		if (gridView.getOnItemClickListener() == null) {
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Replaces the current page with a new Space built from the first
					// SpaceResponse of the chosen build option.
					ProductBuildOption option = (ProductBuildOption) parent.getItemAtPosition(position);
					List<SpaceResponse> newSpaceResponses = option.getSpaceResponses();
					customizeProduct.getSpaces().set(currentPage, new Space(newSpaceResponses.get(0)));

					layoutPanel.setVisibility(View.GONE);

					resetTabStyles();
					resultView.setSelected(false);

					// Cache used build option names so that they can be well passed to further pages.
					if (editedCartItem == null) {
						// For a new item, the chosen option name is written into the intent's name
						// list at this page index, but only if the list is long enough.
						// createCustomizeProduct then rebuilds the same layout on the next reload.
						ArrayList<String> optionNames = getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES");
						if (optionNames != null && currentPage < optionNames.size()) {
							optionNames.set(currentPage, buildOptions.get(position).getName());
						}
						getIntent().putExtra("PRODUCT_BUILD_OPTION_NAMES", optionNames);
					}
					// Reuses the same design object so that the edited cart item and the redraw
					// both see the new space.
					updateCustomizeProduct(customizeProduct);
				}
			});
		}

	}

	/** Update product after the layout change. */
	private void updateCustomizeProduct(CustomizeProduct customizeProduct) {
		// An edited cart item gets the changed design, because initFromIntent rereads it from
		// editedCartItem on the next resume.
		this.customizeProduct = customizeProduct;
		if (editedCartItem != null) {
			editedCartItem.setCustomizeProduct(this.customizeProduct);
		}
		updateSpaceView();
		maybeAutoArrange();
	}

	/**
	 * Help-video OK clears PLAY_HELP_VIDEO. An OK from the colour/style screen writes flags and
	 * the chosen values for the following onResume, which Android runs after this callback, so
	 * initFromIntent applies them from savedState.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 56797) {
			if (resultCode == RESULT_OK) {
				getPrefs().edit()
						.putBoolean("PLAY_HELP_VIDEO", false).commit();
			}
		} else if (requestCode == 49159) {
			if (resultCode == RESULT_OK) {

				getIntent().putExtra("BLOCK_AUTO_ARRANGE", true);
				getIntent().putExtra("CREATED_FROM_PREVIEW", true);
				getIntent().putExtra("PREVIEW", false);

				savedState.selectedColor = data.getIntExtra("PRODUCT_COLOR", Constants.COLOR_NOT_SELECTED);
				// Converts the returned material name back to a CaseStyle through findByName.
				savedState.selectedMaterial = CaseStyle.findByName(data.getStringExtra("PRODUCT_MATERIAL_TYPE"));

				// A returned SKU selects a variant from the already loaded productVariants. It is
				// also written to the intent, so a later fetchProductFromIntent requests that
				// variant.
				if (TextHelper.isNotEmpty(data.getStringExtra("PRODUCT_VARIANT_SKU"))) {
					savedState.productVariant = ProductVariant.findBySku(productVariants,
							data.getStringExtra("PRODUCT_VARIANT_SKU"));

					getIntent().putExtra("PRODUCT_VARIANT_SKU",
							data.getStringExtra("PRODUCT_VARIANT_SKU"));
				}
			}
		}
	}

	/**
	 * On pages after the first, back steps to the previous page instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (currentPage != 0) {
			previousPage();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/**
	 * Back button pressed.
	 */
	public void onClickBack(View view) {
        // In preview, the shown product bitmap is recycled before leaving.
        if (isPreview) {
            if (customizeProductView.getProductBitmap() != null) {
                customizeProductView.getProductBitmap().recycle();
            }
        }
		onBackPressed();
	}

	public void onClickChangeBackground(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Change Background",
						"Customize Screen - Change Background", 0L));

		resetTabStyles();
		optionsPanel.setVisibility(View.GONE);
		layoutPanel.setVisibility(View.GONE);
		// Only these six products open ActivityCaseColorStyle with the current variant, colour and
		// material; the rest show a "not available" toast. The reply arrives through
		// onActivityResult with the same request code.
		if (product.getId() == PublicConstants.ProductIds.PHONE_CASES ||
				product.getId() == PublicConstants.ProductIds.TABLET_CASES ||
				product.getId() == PublicConstants.ProductIds.WOVEN_BLANKETS ||
				product.getId() == PublicConstants.ProductIds.FLEECE_BLANKETS ||
				product.getId() == PublicConstants.ProductIds.SHOWER_CURTAINS ||
				product.getId() == PublicConstants.ProductIds.THROW_PILLOWS) {
			Intent intent = new Intent(ActivityCustomizeProduct.this,
					ActivityCaseColorStyle.class);
			intent.putExtra("PRODUCT_ID", product.getId());
			intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
			intent.putExtra("PRODUCT_COLOR", selectedColor);
			intent.putExtra("PRODUCT_MATERIAL_TYPE",
					(selectedMaterial != null) ? selectedMaterial.getName()
							: null);

			startActivityForResult(intent, 49159);
		} else {
			Toast.makeText(getApplicationContext(), R.string.feature_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Edit Tools button pressed.
	 *
	 * @param view
	 */
	public void onClickEditTools(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Effects",
						"Customize Screen - Effects", 0L));

		resetTabStyles();
		// Only highlights the effects tab and shows a "coming soon" toast.
		view.setSelected(true);
		((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_effects_white2, 0, 0);
		((TextView) view).setTextColor(Color.WHITE);
		((TextView) view).setBackgroundColor(getResources().getColor(
				R.color.green));

		Toast.makeText(getApplicationContext(), R.string.coming_soon,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Edit text button pressed
	 *
	 * @param view
	 *            View of clicked button which can be in "selected" state.
	 */
	public void onClickText(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Text",
						"Customize Screen - Text", 0L));

		resetTabStyles();
		optionsPanel.setVisibility(View.GONE);
		layoutPanel.setVisibility(View.GONE);

		// Only highlights the text tab after closing both panels, and shows a "coming soon" toast.
		view.setSelected(true);
		((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_abc_white2, 0, 0);
		((TextView) view).setTextColor(Color.WHITE);
		((TextView) view).setBackgroundColor(getResources().getColor(
				R.color.blue_light));

		Toast.makeText(getApplicationContext(), R.string.coming_soon,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called when "yes" button was clicked
	 *
	 * @param view
	 */
	public void onClickYes(View view) {
		// The callback runs whatever the share outcome. It hides the prompt and calls onClickOrder
		// with a null view, which skips the share prompt and saves the item.
		FacebookSharer.share(this, baseLog, Session.getActiveSession(), new ShareCallback() {
			@Override
			public void onShareFinished(boolean success, String shareUrl) {
				findViewById(R.id.dialog_want_to_share).setVisibility(View.GONE);
				onClickOrder(null);
			}
		});
	}

	/**
	 * Called when "no" button was clicked
	 *
	 * @param view
	 */
	public void onClickNo(View view) {
		// shareAsked is already true at this point, so the next order tap saves directly.
		findViewById(R.id.dialog_want_to_share).setVisibility(View.GONE);
	}

	/**
	 * Manual drag and drop button pressed
	 *
	 * @param view
	 */
	public void onClickManualDragDrop(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Manual Drag and Drop",
						"Customize Screen - Manual Drag and Drop", 0L));

		// The user arranges photos by hand, so only the prompt is removed.
		hideAutoArrangeAndMaybeHelp();
	}

	/**
	 * Generate random layout for photos
	 *
	 * @param view
	 */
	public void onClickRandomize(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Shuffle",
						"Customize Screen - Shuffle", 0L));

		resetTabStyles();
		optionsPanel.setVisibility(View.GONE);
		layoutPanel.setVisibility(View.GONE);
		// Closes both panels, then reuses the auto-arrange handler.
		onClickRandomAutoArrange(null);
	}

	public void onClickRandomAutoArrange(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Auto Random Arrange",
						"Customize Screen - Auto Random Arrange", 0L));

		// Skips filling when there are no photos.
		if (getPhotoCount() != 0) {
			fillLayersWithPhotos();
		}
	}

	public void onClickInfo(View view) {
		showHelpVideo();
	}

	/**
	 * Layout button pressed.
	 *
	 * @param view
	 *            View of clicked button which can be in "selected" state.
	 */
	public void onClickLayout(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this).trackEvent(
				new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Layout",
						"Customize Screen - Layout", 0L));

		resetTabStyles();
		optionsPanel.setVisibility(View.GONE);
		// Tapping the layout tab while its panel is shown closes it; otherwise the tab opens it.
		// The options panel is closed either way.
		if (layoutPanel.isShown()) {
			view.setSelected(false);
			layoutPanel.setVisibility(View.GONE);
		} else {
			view.setSelected(true);
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_layout, 0, 0);
			((TextView) view).setTextColor(Color.WHITE);
			((TextView) view).setBackgroundColor(getResources().getColor(
					R.color.orange));
			showProductOptions(view);
		}
	}

	/**
	 * Options button pressed.
	 *
	 * @param view
	 *            View of clicked button which can be in "selected" state.
	 */
	public void onClickOptions(View view) {
		AnalyticsTracker.getInstance(ActivityCustomizeProduct.this)
				.trackEvent(new TrackedEvent("Customization Screen Buttons",
						"Customize Screen - Options",
						"Customize Screen - Options", 0L));

		resetTabStyles();
		layoutPanel.setVisibility(View.GONE);
		// Tapping the options tab while its panel is shown closes it; otherwise the tab opens it.
		// The layout panel is closed either way.
		if (optionsPanel.isShown()) {
			view.setSelected(false);
			optionsPanel.setVisibility(View.GONE);
		} else {
			view.setSelected(true);
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_options_white2, 0, 0);
			((TextView) view).setTextColor(Color.WHITE);
			((TextView) view).setBackgroundColor(getResources().getColor(
					R.color.purple));
			optionsPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Order button pressed
	 *
	 * @param view
	 */
	@SuppressLint("NewApi")
	public void onClickOrder(View view) {
		//at the preview state, button title is 'Edit'
		if (isPreview) {
			// In preview, the button means Edit. The extras switch the next initFromIntent to edit
			// mode without auto-arrange, and recreate() runs onCreate and onResume again to
			// redraw.
			getIntent().putExtra("PREVIEW", false);
			getIntent().putExtra("EDIT", true);
			getIntent().putExtra("BLOCK_AUTO_ARRANGE", true);
			getIntent().putExtra("CREATED_FROM_PREVIEW", true);
            //recycle bitmapcache
            if (customizeProductView.getProductBitmap() != null) {
                customizeProductView.getProductBitmap().recycle();
            }
			recreate();
		} else {
			//check if there are no layers that have empty photos
			if (customizeProductView.getSpace().isFull()) {
				// The preview is captured only when leaving page 0, so the cart thumbnail always
				// shows the first page.
				if (currentPage < pageCount - 1) {
					//pageCount - 1 is the last page
					if (currentPage == 0) {
						capturePreview();
					}
					nextPage();
				} else {
					//last page: a tap first asks to share; Yes (no view) and a second tap order
					if (view != null && !shareAsked) {
						// Only a real tap, where view is not null, opens the share prompt, and
						// only the first time.
						shareAsked = true;
						findViewById(R.id.dialog_want_to_share).setVisibility(View.VISIBLE);
						return;
					}
					// A single-page product never left page 0, so its preview is captured here.
					// For example, with pageCount 1, this call creates the latch waited on below.
					if (currentPage == 0) {
						capturePreview();
					}

					// Progress is shown only while the preview save is still running.
					if (previewLatch.getCount() != 0) {
						showProgress(true);
					}

					Utils.runInBackground(new Runnable() {
						@Override
						public void run() {
							try {
								// The wait runs on a background thread, so the UI thread stays
								// responsive while the preview file is saved.
								previewLatch.await();

								// savedState is cleared so that the next opening of this screen
								// starts fresh rather than restoring this design.
								savedState.reset();
								// The view's edited space replaces the list entry for the current
								// page before the design goes into the cart.
								customizeProductView.finishEditing();
								currentSpace = customizeProductView.getSpace();
								customizeProduct.getSpaces().set(
										currentPage, currentSpace);

								// Coasters of type 1 set the space quantity to 4.
								if (product.getId() == PublicConstants.ProductIds.COASTERS && getIntent().getIntExtra("PRODUCT_COASTERS_TYPE",
										Constants.DEFAULT_COASTERS_TYPE) == 1) {
									currentSpace.setQuantity(4);
								}

								// New items start with quantity 1 and the variant's price, and
								// keep the product, variant, colour and material for later
								// editing.
								CartItem newCartItem = new CartItem(product.getId(),
										product.getName(),
										customizeProductView
												.getProductPreviewBitmapUrl(),
										1,
										productVariant
												.getPriceInfo().getPrice(),
										customizeProduct, product,
										productVariant,
										selectedColor,
										selectedMaterial,1);

								// Each entry of the PHOTOS bundle adds its key and its
								// GenericPhoto as JSON. Both lists are stored only when there is
								// at least one photo.
								Bundle photos = getIntent().getBundleExtra(
										"PHOTOS");

								ArrayList<String> selectedPhotosNames = new ArrayList<String>();
								ArrayList<String> selectedPhotosJson = new ArrayList<String>();
								if (photos != null) {
									for (String key : photos.keySet()) {
										selectedPhotosNames.add(key);
										selectedPhotosJson.add(((GenericPhoto) photos.getParcelable(key)).toJson().toString());
									}
								}

								if (selectedPhotosNames.size() != 0) {
									newCartItem.setSelectedPhotosNames(selectedPhotosNames);
									newCartItem.setSelectedPhotosJson(selectedPhotosJson);
								}

								// When an existing item is edited, the old item is removed and its
								// quantity carried over, and the new item goes back at the same
								// position. For example, an old quantity of 3 stays 3. Resetting
								// the position to -1 stops a second save from removing another
								// item.
								if (cartItemPosition != -1) {
									//keep the quantity of old product
									newCartItem
											.setQuantity(getCart()
													.removeItem(cartItemPosition)
													.getQuantity());
									getCart().addItem(newCartItem,
											cartItemPosition);
									cartItemPosition = -1;
								} else {
									getCart().addItem(newCartItem);
								}
								// The cart is saved before RESULT_OK and finish, so the caller
								// sees the updated cart.
								saveCart();
								showProgress(false);

								setResult(RESULT_OK);
								finish();
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							} catch (InterruptedException e) {
								// If the wait is interrupted, progress is hidden and the screen
								// stays open without saving.
								showProgress(false);
								e.printStackTrace();
							}
						}

					});
				}
			} else {
				Dialogs.showMessage(ActivityCustomizeProduct.this,
						getString(R.string.complete_design));
			}
		}
	}

	public void onClickPreviewWall(View view) {
		startActivity(new Intent(this, ActivityPreviewOnWall.class));
	}

	/**
	 * Only binds views and listeners. Product data is loaded in onResume, which runs after this.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_product);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		photosContainer = (LinearLayout) findViewById(R.id.layout_photos_container);
		photosLayout = (LinearLayout) findViewById(R.id.linearlayout_photos);
		previewDetailsLayout = (LinearLayout) findViewById(R.id.layout_preview_details);
		pageNumberText = (TextView) findViewById(R.id.textview_current_page);
		optionsPanel = findViewById(R.id.edit_tools);
		layoutPanel = findViewById(R.id.layout_product_options);

		saveToCartText = (TextView) findViewById(R.id.textview_save_to_cart);
		nextEditText = (TextView) findViewById(R.id.textview_next_edit);
		cartImage = (ImageView) findViewById(R.id.imageview_cart);
		overlayNumItemsText = (TextView) findViewById(R.id.textview_overlay_num_items);

		tooltipLayout = findViewById(R.id.layout_tooltip);

		boolean showOptionsInCustomize = PIO.getConfig().isShowOptionsInCustomize();
		// When options are hidden by config, the tab bar is collapsed to 1 pixel high rather than
		// removed.
		if (!showOptionsInCustomize) {
			View view = findViewById(R.id.tab_bar);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			layoutParams.height = 1;
			view.setLayoutParams(layoutParams);
		}

		customizeProductView = (CustomizeProductView) findViewById(R.id.customize_product_view);
		// Photo sources are turned off only when they are disabled globally and not re-enabled for
		// this screen; every other combination leaves them on.
		customizeProductView.setPhotoSourcesEnabled(!(PIO.getConfig().isPhotosourcesDisabled()
				&& !PIO.getConfig().isPhotoSourcesEnabledInCustomizeProduct()));
		customizeProductView.attach(this, rootLayout);
		customizeProductView.setCustomizeProductViewListener(
				new CustomizeProductView.CustomizeProductViewListener() {

					@Override
					public void onProductDetailsError() {
						// on error while downloading product details
						runOnUiThread(new Runnable() {
							private AppDialog errorDialog;

							@Override
							public void run() {
								if (errorDialog == null) {
									errorDialog = Dialogs.showError(ActivityCustomizeProduct.this,
											getString(
													R.string.problem_downloading_product_details),
											new ErrorDialog.Listener() {
												@Override
												public void onDismiss(
														boolean success) {
													errorDialog = null;
												}
											});
								}
							}
						});
					}

					@Override
					public void onAddMorePhotos() {
						AnalyticsTracker.getInstance(ActivityCustomizeProduct.this)
								.trackEvent(new TrackedEvent(
										"Customization Screen Buttons",
										"Customize Screen - Add More Photos",
										"Customize Screen - Add More Photos",
										0L));

						addMorePhotos();
					}

					@Override
					public void onProductChanged() {
						onProductViewChanged();
					}
				});

		// The first open starts on page 0. Later resumes keep whatever page was reached.
		currentPage = 0;
	}

	/**
	 * Cancels any running fetch and copies the current design, variant, colour and material into
	 * savedState. initFromIntent reads them back on later starts.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (dataLoader != null) {
			dataLoader.cancel();
		}

		savedState.selectedColor = selectedColor;
		savedState.selectedMaterial = selectedMaterial;
		savedState.customizeProduct = customizeProduct;
		savedState.productVariant = productVariant;
	}

	/**
	 * The tooltip stays hidden once it has been shown. Every resume reloads product data, which
	 * calls initFromIntent and redraws the current page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tooltipShown) {
			tooltipLayout.setVisibility(View.GONE);
		}
		loadProduct();
	}
}
