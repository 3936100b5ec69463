/*
 * Shows the first throw-pillow step. On resume it fetches the product and its variants in one
 * batch. It then groups the variants by their Pillow Type option and lays them out as two-column
 * grids, each under a label for its type. The fetch fills product, variants and options, and
 * onSuccess builds the view only when all three are present; dataLoaded then keeps later resumes
 * from fetching again until onNewIntent resets it. Tapping a grid item stores its variant in
 * selectedVariant and opens the layout-choice step, whose RESULT_OK closes this screen with the
 * same result.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;
import print.io.view.TextViewFontLight;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.BatchRequest;
import unnamed.Dialogs;
import unnamed.ImageHelper;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.TextHelper;
import unnamed.Utils;

public class ActivityThrowPillowGrid extends ActivitySideMenu {

	static final Logger LOG = new Logger(ActivityThrowPillowGrid.class);

	/**
	 * A quarter of the screen width in pixels, set in onCreate and passed to the image loader for
	 * each pillow picture.
	 */
	private int columnWidth;
	private LinearLayout mainLayout;

	/**
	 * One listener shared by all grid items; it reads the clicked view's tag as a ProductVariant,
	 * so every item it is attached to must carry one.
	 */
	private View.OnClickListener itemClickListener;

	Product product;
	List<ProductVariant> variants;
	List<ProductOption> options;

	// variants to pillow type map
	private HashMap<String, List<ProductVariant>> variantsByPillowType;

	// selected variant
	private ProductVariant selectedVariant;

	/**
	 * Set only after a complete fetch; fetchDataIfNeeded checks it and onNewIntent clears it.
	 */
	boolean dataLoaded;

	/**
	 * The batch most recently started, if any; it is cancelled on pause and before a new fetch
	 * replaces it.
	 */
	BatchRequest fetchTask;

	private LinearLayout createRowLayout() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A weight sum of 2 with each item at weight 1 gives two equal columns, so a row holding a
		// single item leaves its second half empty.
		row.setWeightSum(2);
		return row;
	}

	private void buildStepView() {
		mainLayout.removeAllViews();

		// create step title
		TextViewFontLight title = new TextViewFontLight(this);
		title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, Utils.dpToPx(this, 10), 0, Utils.dpToPx(this, 10));

		// set title text
		Spanned text = Html.fromHtml(getResources().getString(R.string.step_1_throw_pillow));

		title.setTextColor(0xff333333);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));

		title.setText(text);

		mainLayout.addView(title);

		// add pillow types - find pillowType option
		for (ProductOption po : options) {
			if (po.getName().equalsIgnoreCase("Pillow Type")) {
				for (Option option : po.getValues()) {
					mainLayout.addView(createSeparator());
					mainLayout.addView(createLabel(option.getValue()));
					mainLayout.addView(createVariantGrid(variantsByPillowType.get(option.getValue())));
				}
				// Only the first option named Pillow Type, compared ignoring case, is used.
				break;
			}
		}
	}

	private void goToNextStep() {
		Intent intent = new Intent(this, ActivityChooseGridLayout.class);
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());

		// onActivityResult checks for the same request code.
		startActivityForResult(intent, 49153);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private View createLabel(String configText) {
		TextViewFontLight label = new TextViewFontLight(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.bottomMargin = Utils.dpToPx(this, 6);
		label.setLayoutParams(params);
		label.setBackgroundColor(getResources().getColor(R.color.step_header_background));
		label.setGravity(Gravity.CENTER);
		label.setMinWidth(Utils.dpToPx(this, 160));
		label.setPadding(Utils.dpToPx(this, 20), Utils
				.dpToPx(this, 4), Utils.dpToPx(this, 20), Utils.dpToPx(this, 4));
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.text_size_normal));

		label.setText(configText);
		return label;
	}

	private View createVariantGrid(List<ProductVariant> variants) {
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.bottomMargin = Utils.dpToPx(this, 30);
		container.setLayoutParams(params);

		LinearLayout row = null;
		// Two items per row: a new row starts at each even index and is added once it holds its
		// second item or the last item is reached. For three variants, index 0 opens row A, index
		// 1 fills it and adds it, and index 2 opens row B, which is added because it is the last.
		for (int i = 0; i < variants.size(); i++) {
			if (i % 2 == 0) {
				// create a row
				row = createRowLayout();
			}

			View child = layoutInflater.inflate(R.layout.grid_item_throw_pillow, row, false);
			MyImageView imageView = (MyImageView) child.findViewById(R.id.imageview_pillow);

			TextView textViewSize = (TextView) child.findViewById(R.id.textview_pillow_size);
			TextView textViewPrice = (TextView) child.findViewById(R.id.textview_pillow_price);

			imageView.setLoadingView(child.findViewById(R.id.progress));

			// set pillow config image
			Option sizeOption = Option.findByName(variants.get(i).getOptions(), "Pillow Size");

			// A variant without a Pillow Size option keeps the layout's default size text and
			// image. Outside the US the centimetre value is shown when it is not empty; otherwise,
			// and always in the US, the plain value is used.
			if (sizeOption != null) {
				// set cm text in case it isn't USA
				if (!CountryCode.US.equalsCode(getCountry().getCode()) && !TextHelper.isEmpty(sizeOption.getCmValue())) {
					textViewSize.setText(sizeOption.getCmValue());
				} else {
					textViewSize.setText(sizeOption.getValue());
				}

				// set image
				ImageHelper.loadImage(this, sizeOption.getImageUrl(), imageView, ScaleType.CENTER_CROP,
						R.drawable.icon_iphone, ScaleType.CENTER_INSIDE, columnWidth);
			}

			// set text
			textViewPrice.setText(variants.get(i).getPriceInfo().getFormattedPrice());

			// each item takes half of the row
			child.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

			// set data object
			child.setTag(variants.get(i));
			// The variant tag set just above is what the click listener takes as the selection.
			child.setOnClickListener(this.itemClickListener);

			// add child to this row
			row.addView(child);

			if (i % 2 == 1 || i == variants.size() - 1) {
				mainLayout.addView(row);
			}
		}
		return container;
	}

	/**
	 * Clears what the fetch fills, before a new fetch.
	 */
	void clearData() {
		// Nulling these lets onSuccess tell a missing response apart from data left over from an
		// earlier fetch.
		product = null;
		variants = null;
		options = null;
	}

	private void fetchDataIfNeeded() {
		// Resuming after a complete load keeps the built view and does not fetch again.
		if (dataLoaded) {
			return;
		}

		Utils.runInBackground(new Runnable() {

			int productId;

			@Override
			public void run() {
				showProgress(true);

				if (fetchTask != null) {
					fetchTask.cancel();
				}

				clearData();

				// -1 marks an absent extra; without an id there is nothing to fetch, so the
				// activity closes.
				productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				if (productId == -1) {
					LOG.error("Product ID must be defined for this activity.");
					finish();

					return;
				}

				// prepare for fetching data
				fetchTask = new BatchRequest(ActivityThrowPillowGrid.this) {
					@Override
					public void onSuccess() {
						// Each response callback fills only its own fields, so a field left null
						// or empty means its request gave nothing usable; for example, a product
						// list without this id leaves product null.
						if (product == null || Utils.isEmpty(variants)
								|| Utils.isEmpty(options)) {
							Dialogs.showError(ActivityThrowPillowGrid.this);
							LOG.error("Something was not fetched by batch API call.");
						} else {
							LOG.info("Data fetched successfully.");

							dataLoaded = true;

							// we have all data, we can build layout
							groupVariantsByType();
						}
					}

					@Override
					public void onFailure() {
						// A failed batch closes the activity rather than showing an empty step.
						finish();
					}
				};

				// queue the product and variant requests
				ApiClient.getProducts(fetchTask, ActivityThrowPillowGrid.this, new ResponseCallback<ProductsResponse>() {
					@Override
					public void onResponse(ProductsResponse result) {
						product = Product.findById(result.getProducts(), productId);
					}
				});

				ApiClient.getProductVariants(productId, fetchTask, ActivityThrowPillowGrid.this, new ResponseCallback<ProductVariantsResponse>() {
					@Override
					public void onResponse(ProductVariantsResponse result) {
						variants = result.getProductVariants();
						options = result.getProductOptions();
					}
				});

				// execute requests
				fetchTask.execute();

				showProgress(true);
			}
		});
	}

	/**
	 * Creates a visual separator.
	 *
	 * @return a separator view
	 */
	private View createSeparator() {
		View view = new View(this);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(getResources().getColor(R.color.step_separator));
		return view;
	}

	/**
	 * Groups variants by pillow type, keeping their order, and builds the
	 * layout.
	 **/
	protected void groupVariantsByType() {
		// analytics event
		AnalyticsTracker
				.getInstance(this).trackScreen(
						"Steps - Throw Pillow Grid:" + product.getName());

		// group variants by type
		variantsByPillowType = new HashMap<String, List<ProductVariant>>();

		// find pillow type option
		for (ProductOption po : options) {
			if (po.getName().equalsIgnoreCase("Pillow Type")) {
				// Each Pillow Type value gets an empty list up front, so a type with no variants
				// still gets a label and an empty grid.
				for (Option pillowType : po.getValues()) {
					variantsByPillowType.put(pillowType.getValue(), new ArrayList<ProductVariant>());
				}
				break;
			}
		}

		// add variants to corresponding type lists
		for (ProductVariant pv : variants) {
			Option o = Option.findByName(pv.getOptions(), "Pillow Type");
			if (o != null) {
				// Variants with no Pillow Type option, or with a value not listed among that
				// option's values, are left out of every list; with types Square and Lumbar, a
				// variant of type Round is dropped.
				List<ProductVariant> variantsOfType = variantsByPillowType.get(o.getValue());
				if (variantsOfType != null) {
					variantsOfType.add(pv);
				}
			}
		}

		buildStepView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes and non-OK results leave this step open, so another variant can be
		// picked.
		if (requestCode == 49153) {
			if (resultCode == Activity.RESULT_OK) {
				// if the layout step returned RESULT_OK propagate to parent and
				// finish
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide used in goToNextStep.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(View view) {
		onBackPressed();
	}

	@Override
	public void onClickHelp(View view) {
		String title = getString(R.string.canvas_title);
		String text = getString(R.string.help_text_canvas_choose_options_2);

		// The canvas help strings are the default; the throw-pillow help appears only once the
		// product has loaded and its id equals THROW_PILLOWS, whose value depends on setProductIds
		// having run.
		if (product != null && product.getId() == PublicConstants.ProductIds.THROW_PILLOWS) {
			title = getString(R.string.throw_pillow_title);
			text = getString(R.string.help_product_throw_pillow_step_1_2);
		}
		Dialogs.showHelp(this, text, title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_throw_pillow_grid);

		columnWidth = Utils.getScreenWidth(this) / 4;

		mainLayout = (LinearLayout) findViewById(R.id.linearLayoutMainScroll);

		itemClickListener = new View.OnClickListener() {
			private View lastSelectedView;

			@Override
			public void onClick(View view) {
				Utils.setBackground(view, R.drawable.bg_blue_phone_type);

				// Only the previously tapped view is reset, so tapping the same item twice keeps
				// its highlight.
				if (lastSelectedView != null && lastSelectedView != view) {
					lastSelectedView.setBackgroundColor(Color.TRANSPARENT);
				}

				lastSelectedView = view;

				selectedVariant = (ProductVariant) view.getTag();

				// let's go to the next step
				goToNextStep();
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The new intent may name another product, so the next onResume fetches again.
		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the batch while the screen is hidden; onResume starts a new one only if dataLoaded
		// is still false.
		if (fetchTask != null) {
			fetchTask.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fetchDataIfNeeded();
	}
}
