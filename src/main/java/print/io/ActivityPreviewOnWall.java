/*
 * Scans the saved-images folder under the app's files dir once, on create, keeps the .png with the
 * latest modification time and decodes it into the preview view. With no folder or no PNG, the
 * view keeps what the layout gives it.
 */
package print.io;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the last saved product preview (the newest PNG under Constants.PREF_SAVED_IMAGES_PATH)
 * on a wall.
 */
public class ActivityPreviewOnWall extends ActivitySideMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_on_wall);

		File newest = null;
		// listFiles returns null when the folder is missing or cannot be read, hence the check
		// below.
		File[] files = new File(getFilesDir(), Constants.PREF_SAVED_IMAGES_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".png")
						&& (newest == null || file.lastModified() > newest.lastModified())) {
					newest = file;
				}
			}
		}
		if (newest != null) {
			((ImageView) findViewById(R.id.imageview_preview))
					.setImageBitmap(BitmapFactory.decodeFile(newest.getPath()));
		}
	}
}
