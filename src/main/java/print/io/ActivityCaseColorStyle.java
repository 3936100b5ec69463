package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Lets the user pick a background colour and, for phone and tablet cases, a case style. Returns
 * RESULT_OK with PRODUCT_COLOR and PRODUCT_MATERIAL_TYPE (the CaseStyle's name). A colour tap
 * returns at once, except for cases, where the style tap that follows returns.
 */
public class ActivityCaseColorStyle extends ActivitySideMenu {

	private boolean isCase;
	private int selectedColor;
	private String selectedMaterial;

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
	}

	/** A colour swatch; its tag is the colour, e.g. "#FFFFFF". */
	public void onClickColor(View v) {
		selectedColor = Color.parseColor((String) v.getTag());
		if (isCase) {
			// the styles are shown over the chosen colour
			findViewById(R.id.layout_case_styles).setBackgroundColor(selectedColor);
		} else {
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
		setResult(RESULT_OK, data);
		finish();
	}
}
