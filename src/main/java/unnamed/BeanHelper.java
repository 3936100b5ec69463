package unnamed;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

import print.io.PublicConstants;

public class BeanHelper {

	/** Deep copy of a Parcelable: written to a Parcel and read back. */
	public static Object deepCopy(Object parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable((Parcelable) parcelable, 0);
			parcel.setDataPosition(0);
			return parcel.readParcelable(parcelable.getClass().getClassLoader());
		} finally {
			parcel.recycle();
		}
	}

	/** Logs the matrix' nine values under the tag. */
	public static void logMatrix(Matrix matrix, String tag) {
		float[] values = new float[9];
		matrix.getValues(values);
		Log.d(tag, Arrays.toString(values));
	}

	/**
	 * True for the products made of many like pieces (prints, magnets), whose pages all share one
	 * template.
	 */
	public static boolean sharesOneTemplate(int productId) {
		return productId == PublicConstants.ProductIds.PRINTS
				|| productId == PublicConstants.ProductIds.THICK_PRINTS
				|| productId == PublicConstants.ProductIds.METAL_MAGNETS
				|| productId == PublicConstants.ProductIds.MAGNETGRAM;
	}
}
