package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiClient;
import unnamed.BatchRequest;
import unnamed.Logger;
import unnamed.ResponseCallback;

/**
 * Lets the user pick a background colour and, for phone and tablet cases, a case style. Returns
 * RESULT_OK with PRODUCT_COLOR and PRODUCT_MATERIAL_TYPE (the CaseStyle's name), and for cases the
 * PRODUCT_VARIANT_SKU of the variant with that style and the current variant's other options. A
 * colour tap returns at once, except for cases, where the style tap that follows returns.
 */
public class ActivityCaseColorStyle extends ActivitySideMenu {
	private static final Logger log = new Logger(ActivityCaseColorStyle.class);

	private boolean isCase;
	private int selectedColor;
	private String selectedMaterial;
	/** The product's variants, for cases. */
	private List<ProductVariant> productVariants;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_color_style);

		int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
		isCase = productId == PublicConstants.ProductIds.PHONE_CASES
				|| productId == PublicConstants.ProductIds.TABLET_CASES;
		selectedColor = getIntent().getIntExtra("PRODUCT_COLOR", Constants.COLOR_NOT_SELECTED);
		selectedMaterial = getIntent().getStringExtra("PRODUCT_MATERIAL_TYPE");

		findViewById(R.id.layout_case_styles).setVisibility(isCase ? View.VISIBLE : View.GONE);

		if (isCase) {
			BatchRequest batch = new BatchRequest(this) {
				@Override
				public void onSuccess() {
					log.info("Variants fetched successfully.");
				}

				@Override
				public void onFailure() {
					log.error("Variants not fetched: a style keeps the current variant.");
				}
			};
			ApiClient.getProductVariants(productId, batch, this, new ResponseCallback<ProductVariantsResponse>() {
				@Override
				public void onResponse(ProductVariantsResponse response) {
					productVariants = response.getProductVariants();
				}
			});
			showProgress(true);
			batch.execute();
		}
	}

	/** A colour swatch; its tag is the colour, e.g. "#FFFFFF". */
	public void onClickColor(View v) {
		selectedColor = Color.parseColor((String) v.getTag());
		if (!isCase) {
			returnSelection();
		}
	}

	/** A case style; its tag is the CaseStyle's name. */
	public void onClickStyle(View v) {
		selectedMaterial = (String) v.getTag();
		returnSelection();
	}

	private void returnSelection() {
		Intent data = new Intent();
		data.putExtra("PRODUCT_COLOR", selectedColor);
		data.putExtra("PRODUCT_MATERIAL_TYPE", selectedMaterial);
		ProductVariant variant = findStyleVariant();
		if (variant != null) {
			data.putExtra("PRODUCT_VARIANT_SKU", variant.getSku());
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/** The variant with the chosen case style and the current variant's other option values, or null. */
	private ProductVariant findStyleVariant() {
		ProductVariant current = productVariants == null ? null
				: ProductVariant.findBySku(productVariants, getIntent().getStringExtra("PRODUCT_VARIANT_SKU"));
		if (current == null) {
			return null;
		}
		for (ProductVariant variant : productVariants) {
			boolean same = true;
			for (Option option : current.getOptions()) {
				Option other = Option.findByName(variant.getOptions(), option.getName());
				same = same && other != null && (option.getName().equalsIgnoreCase("Case Style")
						? other.getValue().equalsIgnoreCase(selectedMaterial) : other.equals(option));
			}
			if (same) {
				return variant;
			}
		}
		return null;
	}
}
