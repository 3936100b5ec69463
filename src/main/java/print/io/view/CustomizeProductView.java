package print.io.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import print.io.Constants;
import print.io.beans.CustomizeProductSubimage;
import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.superactivities.SuperActivityCustomizeProduct;
import print.io.superactivities.SuperActivityCustomizeProduct.PhotoItem;

import unnamed.Utils;

/**
 * Draws one space of the product, scaled to fit the view: the background colour, each image
 * layer's photo (its container's matrix maps the full bitmap's pixels to the layer's) or a grey
 * placeholder. Outside edit mode the saved preview image is drawn instead, when there is one.
 */
public class CustomizeProductView extends View {

	public interface CustomizeProductViewListener {
		void onProductDetailsError();

		void onAddMorePhotos();

		void onProductChanged();
	}

	private final Paint paint = new Paint();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private CustomizeProductViewListener listener;
	private Space space;
	private boolean editMode;
	private int color;
	private boolean photoSourcesEnabled;
	private String productPreviewBitmapUrl;
	private Bitmap productBitmap;

	public CustomizeProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing to set up: the view reports to the screen through its listener. */
	public void attach(Activity activity, RelativeLayout rootLayout) {
	}

	public void setCustomizeProductViewListener(CustomizeProductViewListener listener) {
		this.listener = listener;
	}

	public void setPhotoSourcesEnabled(boolean enabled) {
		photoSourcesEnabled = enabled;
	}

	public void showSpace(Space space, boolean editMode, int color) {
		this.space = space;
		this.editMode = editMode;
		this.color = color;
		invalidate();
	}

	public Space getSpace() {
		return space;
	}

	/**
	 * Loads in the background the photos of layers restored without their bitmap (a cart item's
	 * space comes from JSON); any that can't be read are reported once as a product details error.
	 */
	public void initEditMode() {
		final Space shown = space;
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				boolean failed = false;
				for (Layer layer : shown.getLayers(Layer.LayerType.IMAGE)) {
					CustomizeProductSubimage container = layer.getContainer();
					if (container.isPopulated && container.fullBitmap == null) {
						container.fullBitmap = SuperActivityCustomizeProduct.decodePhoto(getContext(),
								container.photoData.getPath());
						failed = failed || container.fullBitmap == null;
					}
				}
				if (failed) {
					listener.onProductDetailsError();
				}
				postInvalidate();
			}
		});
	}

	/** Starts an empty page from blank image layers. */
	public void addDefaultLayers() {
		for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
			layer.getContainer().clear();
		}
		invalidate();
	}

	/**
	 * Fills the layer with the photo, zoomed to cover it and centred. A photo that failed to load
	 * (no bitmap) is not placed.
	 */
	public void placePhoto(GenericPhoto photo, PhotoItem photoItem, Layer layer) {
		Bitmap bitmap = photoItem.bitmap;
		if (bitmap == null) {
			return;
		}
		float zoom = Math.max((float) layer.getWidth() / bitmap.getWidth(),
				(float) layer.getHeight() / bitmap.getHeight());
		CustomizeProductSubimage container = layer.getContainer();
		container.clear();
		container.photoData = photo;
		container.fullBitmap = bitmap;
		container.isPopulated = true;
		container.matrix.setScale(zoom, zoom);
		container.matrix.postTranslate((layer.getWidth() - bitmap.getWidth() * zoom) / 2,
				(layer.getHeight() - bitmap.getHeight() * zoom) / 2);
		container.isMatrixInitialized = true;
		listener.onProductChanged();
	}

	public void refresh() {
		invalidate();
	}

	/** Leaves edit mode; may be called from any thread. */
	public void finishEditing() {
		editMode = false;
	}

	public void setProductPreviewBitmapUrl(String url) {
		productPreviewBitmapUrl = url;
		productBitmap = null;
	}

	public String getProductPreviewBitmapUrl() {
		return productPreviewBitmapUrl;
	}

	/** The saved preview image, decoded once from its path; null when there is none. */
	public Bitmap getProductBitmap() {
		if (productBitmap == null && productPreviewBitmapUrl != null) {
			productBitmap = BitmapFactory.decodeFile(productPreviewBitmapUrl);
		}
		return productBitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && editMode && photoSourcesEnabled) {
			RectF bounds = fit(space.getWidth(), space.getHeight());
			for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
				if (!layer.getContainer().isPopulated
						&& layerRect(layer, bounds).contains(event.getX(), event.getY())) {
					listener.onAddMorePhotos();
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap preview = editMode ? null : getProductBitmap();
		// the screen recycles the preview when it leaves
		if (preview != null && !preview.isRecycled()) {
			canvas.drawBitmap(preview, null, fit(preview.getWidth(), preview.getHeight()), bitmapPaint);
		} else if (space != null) {
			RectF bounds = fit(space.getWidth(), space.getHeight());
			if (color != Constants.COLOR_NOT_SELECTED) {
				paint.setColor(color);
				canvas.drawRect(bounds, paint);
			}
			for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
				RectF rect = layerRect(layer, bounds);
				CustomizeProductSubimage container = layer.getContainer();
				if (container.isPopulated && container.fullBitmap != null) {
					canvas.save();
					canvas.clipRect(rect);
					canvas.translate(rect.left, rect.top);
					canvas.scale(rect.width() / layer.getWidth(), rect.height() / layer.getHeight());
					canvas.drawBitmap(container.fullBitmap, container.matrix, bitmapPaint);
					canvas.restore();
				} else {
					paint.setColor(Color.LTGRAY);
					canvas.drawRect(rect, paint);
				}
			}
		}
	}

	/** A width x height area scaled to fit the view, centred. */
	private RectF fit(float width, float height) {
		float scale = Math.min(getWidth() / width, getHeight() / height);
		float left = (getWidth() - width * scale) / 2;
		float top = (getHeight() - height * scale) / 2;
		return new RectF(left, top, left + width * scale, top + height * scale);
	}

	/** The layer's rectangle in the view, given the space's bounds there. */
	private RectF layerRect(Layer layer, RectF bounds) {
		float scale = bounds.width() / space.getWidth();
		return new RectF(bounds.left + layer.getX() * scale, bounds.top + layer.getY() * scale,
				bounds.left + (layer.getX() + layer.getWidth()) * scale,
				bounds.top + (layer.getY() + layer.getHeight()) * scale);
	}
}
