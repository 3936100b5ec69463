package print.io.superactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import print.io.ActivitySideMenu;
import print.io.Constants;
import print.io.R;
import print.io.beans.CaseStyle;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.Cart;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.view.CustomizeProductView;

import unnamed.Logger;
import unnamed.Utils;

/**
 * State and helpers of the customize screen: the product being customized, the photos of the
 * intent's PHOTOS bundle (name to GenericPhoto) and their strip, and the cart kept in the
 * preferences.
 */
public abstract class SuperActivityCustomizeProduct extends ActivitySideMenu {
	protected static final Logger baseLog = new Logger(SuperActivityCustomizeProduct.class);

	private static final int REQUEST_ADD_PHOTO = 49160;

	/** Values kept over a pause (and written by onActivityResult), restored after the reload. */
	public static class SavedState {
		public int selectedColor = Constants.COLOR_NOT_SELECTED;
		public CaseStyle selectedMaterial;
		public CustomizeProduct customizeProduct;
		public ProductVariant productVariant;

		public void reset() {
			selectedColor = Constants.COLOR_NOT_SELECTED;
			selectedMaterial = null;
			customizeProduct = null;
			productVariant = null;
		}
	}

	public interface PhotoLoadListener {
		void onPhotoLoaded(boolean success);
	}

	/** A photo of the strip; bitmap stays null until it loads (or when it can't be decoded). */
	public class PhotoItem {
		public final GenericPhoto photo;
		public Bitmap bitmap;
		final ImageView view = new ImageView(SuperActivityCustomizeProduct.this);

		PhotoItem(GenericPhoto photo) {
			this.photo = photo;
			int size = Utils.dpToPx(SuperActivityCustomizeProduct.this, 64);
			view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setPadding(size / 16, size / 16, size / 16, size / 16);
		}
	}

	/** The cart item at the intent's CART_ITEM_POSITION, or null for a new item. */
	protected CartItem editedCartItem;
	protected Product product;
	protected ProductVariant productVariant;
	protected List<ProductBuildOption> buildOptions;
	protected boolean isEdit, isPreview, blockAutoArrange;
	/** True until the first pause. */
	protected boolean isFirstStart = true;
	protected final SavedState savedState = new SavedState();

	protected CustomizeProductView customizeProductView;
	protected RelativeLayout rootLayout;
	protected LinearLayout photosContainer, photosLayout, previewDetailsLayout;
	protected TextView upLeftValue, upLeftTitle, upRightValue, upRightTitle, downLeftValue,
			downLeftTitle, downRightValue, downRightTitle;

	protected final List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
	private PhotoLoadListener photoLoadListener;
	private Cart cart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int position = getIntent().getIntExtra("CART_ITEM_POSITION", -1);
		if (position >= 0 && position < getCart().getItems().size()) {
			editedCartItem = getCart().getItems().get(position);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFirstStart = false;
	}

	/** A picked image joins the PHOTOS bundle; the reload on resume brings it into the strip. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_PHOTO && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Bundle photos = getIntent().getBundleExtra("PHOTOS");
			if (photos == null) {
				photos = new Bundle();
			}
			photos.putParcelable(uri.getLastPathSegment(), new GenericPhoto(uri.getLastPathSegment(), uri.toString()));
			getIntent().putExtra("PHOTOS", photos);
		}
	}

	public void setPhotoLoadListener(PhotoLoadListener listener) {
		photoLoadListener = listener;
	}

	/** Makes one strip item per photo of the PHOTOS bundle, replacing the previous ones. */
	protected void preparePhotos() {
		photoItems.clear();
		Bundle photos = getIntent().getBundleExtra("PHOTOS");
		if (photos != null) {
			for (String name : photos.keySet()) {
				photoItems.add(new PhotoItem(photos.getParcelable(name)));
			}
		}
		updatePhotoStrip();
	}

	/**
	 * Decodes the photos in the background, reporting each to the current PhotoLoadListener on
	 * the UI thread. A loaded photo is placed in the first empty image layer when tapped.
	 */
	protected void startPhotoLoading() {
		if (photoItems.isEmpty()) {
			// no load will report, so nothing would hide the progress
			showProgress(false);
			return;
		}
		final PhotoLoadListener listener = photoLoadListener;
		final List<PhotoItem> items = new ArrayList<PhotoItem>(photoItems);
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				for (final PhotoItem item : items) {
					final Bitmap bitmap = decodePhoto(SuperActivityCustomizeProduct.this, item.photo.getPath());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null) {
								item.bitmap = bitmap;
								item.view.setImageBitmap(bitmap);
								item.view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										placeInFirstEmptyLayer(item);
									}
								});
							}
							listener.onPhotoLoaded(bitmap != null);
						}
					});
				}
			}
		});
	}

	private void placeInFirstEmptyLayer(PhotoItem item) {
		for (Layer layer : customizeProductView.getSpace().getLayers(Layer.LayerType.IMAGE)) {
			if (!layer.getContainer().isPopulated) {
				customizeProductView.placePhoto(item.photo, item, layer);
				customizeProductView.refresh();
				return;
			}
		}
	}

	/** Decodes the image at a file path or a content/file URI; null when it can't be read. */
	public static Bitmap decodePhoto(Context context, String path) {
		try {
			InputStream in = context.getContentResolver().openInputStream(
					path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// a missing file, or a content URI no longer granted to the app
			baseLog.warn("Can't read photo " + path + ": " + e);
			return null;
		}
	}

	public int getPhotoCount() {
		return photoItems.size();
	}

	/** Shows the photos in the strip. */
	protected void updatePhotoStrip() {
		photosLayout.removeAllViews();
		for (PhotoItem item : photoItems) {
			photosLayout.addView(item.view);
		}
	}

	protected void onProductViewChanged() {
		updatePhotoStrip();
	}

	/** Opens the system picker for one more image (see onActivityResult). */
	protected void addMorePhotos() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ADD_PHOTO);
	}

	/** The cart kept in the preferences under "CART". */
	public Cart getCart() {
		if (cart == null) {
			String json = getPrefs().getString("CART", null);
			try {
				cart = (json == null) ? new Cart() : new Cart(new JSONObject(json));
			} catch (JSONException e) {
				baseLog.error("Stored cart unreadable, starting an empty one: " + e);
				cart = new Cart();
			}
		}
		return cart;
	}

	public void saveCart() {
		getPrefs().edit().putString("CART", getCart().toJson()).commit();
	}

	public void updateCartCount() {
		((TextView) findViewById(R.id.textview_overlay_num_items)).setText(String.valueOf(getCart().getCount()));
	}

	public void setCartVisible(boolean visible) {
		Utils.setVisible(visible, findViewById(R.id.layout_cart));
	}
}
