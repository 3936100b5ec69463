package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import print.io.Constants;
import print.io.PublicConstants;
import print.io.beans.CustomizeProduct;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.beans.productvariants.ProductVariant;

public class Utils {
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** Runs the task on a new thread. */
	public static void runInBackground(Runnable task) {
		new Thread(task).start();
	}

	/** Runs the task later on the UI thread. */
	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void setBackground(View view, int drawableRes) {
		view.setBackgroundResource(drawableRes);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static ArrayList<String> toNameList(String[] names) {
		return new ArrayList<String>(Arrays.asList(names));
	}

	/** Fades the view out and removes it from the layout. */
	public static void hideView(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		view.setVisibility(View.GONE);
	}

	public static void setVisible(boolean visible, View view) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** White for the products that take a background colour, else Constants.COLOR_NOT_SELECTED. */
	public static int getDefaultColor(int productId, ProductVariant productVariant) {
		if (productId == PublicConstants.ProductIds.PHONE_CASES
				|| productId == PublicConstants.ProductIds.TABLET_CASES
				|| productId == PublicConstants.ProductIds.WOVEN_BLANKETS
				|| productId == PublicConstants.ProductIds.FLEECE_BLANKETS
				|| productId == PublicConstants.ProductIds.SHOWER_CURTAINS
				|| productId == PublicConstants.ProductIds.THROW_PILLOWS) {
			return Color.WHITE;
		}
		return Constants.COLOR_NOT_SELECTED;
	}

	/**
	 * Takes every space of each build option named in names, in that order, so a one-name list of
	 * a two-space option (front and back) gives two pages. With no names the first option is used.
	 */
	public static CustomizeProduct createCustomizeProduct(int productId, ProductVariant productVariant,
			List<ProductBuildOption> buildOptions, ArrayList<String> names, int coastersType) {
		List<SpaceResponse> spaceResponses = new ArrayList<SpaceResponse>();
		if (isEmpty(names)) {
			spaceResponses.addAll(buildOptions.get(0).getSpaceResponses());
		} else {
			for (String name : names) {
				for (ProductBuildOption option : buildOptions) {
					if (option.getName().equals(name)) {
						spaceResponses.addAll(option.getSpaceResponses());
						break;
					}
				}
			}
		}
		return new CustomizeProduct(spaceResponses, productId, coastersType);
	}
}
