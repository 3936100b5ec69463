package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import print.io.Constants;

public class PreviewImageSaver {

	/**
	 * Writes the preview as PNG to filesDir/Constants.PREF_SAVED_IMAGES_PATH, named from the
	 * product id and the time, and returns its absolute path. No bitmap, or one that cannot be
	 * written, is an IOException.
	 */
	public static String save(Context context, Bitmap bitmap, int productId) throws IOException {
		File dir = new File(context.getFilesDir(), Constants.PREF_SAVED_IMAGES_PATH);
		dir.mkdirs();
		File file = new File(dir, productId + "_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("Preview not saved: " + file);
			}
		}
		return file.getAbsolutePath();
	}
}
