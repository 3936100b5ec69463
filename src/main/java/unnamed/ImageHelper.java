package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.InputStream;
import java.net.URL;

public class ImageHelper {
	private static final Logger log = new Logger(ImageHelper.class);

	/**
	 * Shows the placeholder at once, then fetches the image from its http(s) URL off the UI thread,
	 * scales it down to width and sets it with scaleType on the UI thread. The placeholder stays
	 * when loading fails.
	 */
	public static void loadImage(Context context, final String url, final ImageView imageView,
			final ScaleType scaleType, int placeholderRes, ScaleType placeholderScaleType,
			final int width) {
		imageView.setScaleType(placeholderScaleType);
		imageView.setImageResource(placeholderRes);
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(url, width);
				Utils.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setScaleType(scaleType);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	static Bitmap decode(String url, int width) {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
			}
			return bitmap;
		} catch (Exception e) {
			log.warn("Image not loaded: " + url + " (" + e + ")");
			return null;
		}
	}
}
