/*
 * Feeds a list or grid with one tile per product build option. Each tile is inflated from
 * item_build_option and gets the option's name as its text. Its image goes through
 * ImageHelper.loadImage, which shows the placeholder at once and swaps in the downloaded bitmap
 * later. Positions index straight into the list given to the constructor.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;

/**
 * The build options (photo layouts) as tiles: the option's image over its name.
 */
public class BuildOptionAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ProductBuildOption> buildOptions;
	private final int imageWidth;

	public BuildOptionAdapter(Activity activity, List<ProductBuildOption> buildOptions) {
		this.activity = activity;
		this.buildOptions = buildOptions;
		// Computed once, so tiles decode at most a quarter of the screen width; for example, a
		// 1080 px screen gives 270 px.
		imageWidth = Utils.getScreenWidth(activity) / 4;
	}

	@Override
	public int getCount() {
		return buildOptions.size();
	}

	@Override
	public ProductBuildOption getItem(int position) {
		return buildOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the list's order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled tile when one is offered. Inflating with attachToRoot false lets the
		// parent supply only layout params while the adapter view adds the tile itself.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_build_option, parent, false);
		ProductBuildOption option = getItem(position);
		((TextView) view.findViewById(R.id.textview_build_option)).setText(option.getName());
		ImageHelper.loadImage(activity, option.getImageUrl(), (ImageView) view.findViewById(R.id.imageview_build_option),
				ScaleType.FIT_CENTER, R.drawable.placeholder_flag_new, ScaleType.CENTER_INSIDE, imageWidth);
		return view;
	}
}
