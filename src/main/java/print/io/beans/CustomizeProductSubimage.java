package print.io.beans;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.producttemplate.Layer;

import unnamed.BeanHelper;

/**
 * Contains one image's data for a selected Product Template part.
 */
public class CustomizeProductSubimage implements Parcelable, Cloneable {

    public static final Creator<CustomizeProductSubimage> CREATOR = new Creator<CustomizeProductSubimage>() {
        @Override
        public CustomizeProductSubimage createFromParcel(Parcel in) {
            return new CustomizeProductSubimage(in);
        }

        @Override
        public CustomizeProductSubimage[] newArray(int size) {
            return new CustomizeProductSubimage[size];
        }
    };
    /**
     * Scale of the {@link GenericPhoto}.
     */
    public double scale;
    /**
     * Contains the full rotation/translation/scale data for the {@link #bitmap}. When first created, a matrix is void
     * of transformations; {@link #isMatrixInitialized} tells whether the scaling has been applied.
     */
    public Matrix matrix;

    public boolean isMatrixInitialized;

    /**
     * The template layer that the current customization data is applied to
     */
    private Layer layer;

    /**
     * Determines if the {@link GenericPhoto} that produced the {@link #bitmap} has been added to a
     * {@link CustomizeProduct}.
     */
    public boolean isPopulated;

    /**
     * Bitmap object, pointing to the original (unmodified) photo
     */
    public Bitmap fullBitmap;

    /**
     * {@link GenericPhoto} that was used to build the {@link #bitmap} for the current customization data
     */
    public GenericPhoto photoData;

    /**
     * Current quantity
     */
    public int quantity;

    /** The scale currently used by BitmapManager to display this bitmap' layer preview */
    public int bitmapManagerScale;

    /**
     * Android bitmap preview to display, corresponding to the transformations defined by {@link #matrix}.<br>
     * NOTE: this bitmap should not be Recycled when CustomizeProductSubimage is cloned
     */
    public Bitmap bitmap;


    // CONSTRUCTOR:

    /**
     * Copy constructor.
     */
    public CustomizeProductSubimage(CustomizeProductSubimage customizeSubimage) {
        if (customizeSubimage != null) {
            // The layer is cloned and the matrix copied, but both bitmaps and photoData are shared
            // with the source. The source's layer must be non-null here.
            layer = (Layer) customizeSubimage.layer.clone();

            isPopulated = customizeSubimage.isPopulated;
            fullBitmap = customizeSubimage.fullBitmap;
            scale = customizeSubimage.scale;
            bitmap = customizeSubimage.bitmap;

            if (customizeSubimage.matrix != null) {
                matrix = new Matrix(customizeSubimage.matrix);
            }
            isMatrixInitialized = customizeSubimage.isMatrixInitialized;
            photoData = customizeSubimage.photoData;
            quantity = customizeSubimage.quantity;
            bitmapManagerScale = customizeSubimage.bitmapManagerScale;
        }
    }

    /**
     * A missing "scale" reads as 1, as the Layer constructor sets it, but a missing "quantity" or
     * "bitmapManagerScale" as 0, not the 1 set there.
     */
    public CustomizeProductSubimage(JSONObject jsonObject) {

        JSONObject layerObject = jsonObject.optJSONObject("layer");
        if (layerObject != null) {
            this.layer = new Layer(layerObject);
        }
        this.isPopulated = jsonObject.optBoolean("isPopulated");
        this.scale = jsonObject.optDouble("scale", 1.0);
        this.bitmapManagerScale = jsonObject.optInt("bitmapManagerScale");
        this.quantity = jsonObject.optInt("quantity");
        this.isMatrixInitialized = jsonObject.optBoolean("isMatrixInitialized");

        // The matrix is restored only for populated data, otherwise it stays null. Entries missing
        // from a "matrix" array shorter than nine keep the identity's values.
        if (isPopulated) {
            matrix = new Matrix();
            JSONArray matrixArray = jsonObject.optJSONArray("matrix");
            if (matrixArray != null) {
                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                for (int i = 0; i < 9; i++) {
                    matrixValues[i] = (float) matrixArray.optDouble(i, matrixValues[i]);
                }
                matrix.setValues(matrixValues);
            }
        }

        JSONObject photoDataObject = jsonObject.optJSONObject("photoData");
        if (photoDataObject != null) {
            this.photoData = new GenericPhoto(photoDataObject);
        }
    }

    /**
     * Field order mirrors writeToParcel exactly; reordering either side corrupts every parcel. The
     * matrix is always rebuilt from nine floats, even when the writer had none.
     */
    private CustomizeProductSubimage(Parcel in) {
        layer = in.readParcelable(Layer.class.getClassLoader());
        isPopulated = in.readByte() == 1;
        fullBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        scale = in.readDouble();
        bitmapManagerScale = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());

        float[] matrixValues = new float[9];
        in.readFloatArray(matrixValues);
        matrix = new Matrix();
        matrix.setValues(matrixValues);

        isMatrixInitialized = in.readByte() == 1;

        photoData = in.readParcelable(GenericPhoto.class.getClassLoader());

        quantity = in.readInt();
    }

    /**
     * Creates empty customization data for the given layer
     */
    public CustomizeProductSubimage(Layer layer) {
        this.layer = layer;
        scale = 1.0;
        quantity = 1;
        bitmapManagerScale = 1;
    }

    /**
     * Reads MSCALE_X (index 0) and MSKEW_Y (index 3). For a rotation by θ with uniform scale s
     * these are s·cosθ and s·sinθ, so atan2 yields θ whatever s is. Example: a 90° rotation gives
     * values[0]=0 and values[3]=1, atan2 = π/2, returned as 90. The result lies in (-180, 180].
     */
    public static double getRotationAngle(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float a = values[0];
        float b = values[3];
        double angle = Math.atan2(b, a);
        // NB: this angle is in radians. Convert it to degrees:
        return angle * (180 / Math.PI);
    }

    /**
     * Resets to the same defaults as the Layer constructor, but keeps the layer and leaves an
     * identity matrix instead of null.
     */
    public void clear() {
        isPopulated = false;
        fullBitmap = null;
        scale = 1.0;
        bitmap = null;
        matrix = new Matrix();
        isMatrixInitialized = false;
        photoData = null;
        quantity = 1;
        bitmapManagerScale = 1;
    }

    @Override
    public Object clone() {
        return new CustomizeProductSubimage(this);
    }

    /**
     * Unlike the copy constructor, this keeps this instance's layer, and it keeps its own matrix
     * when the source has none.
     */
    public void copyFrom(CustomizeProductSubimage source) {
        if (source != null) {
            isPopulated = source.isPopulated;
            bitmap = source.bitmap;
            fullBitmap = source.fullBitmap;
            scale = source.scale;
            if (source.matrix != null) {
                matrix = new Matrix(source.matrix);
            }
            isMatrixInitialized = source.isMatrixInitialized;
            photoData = source.photoData;
            quantity = source.quantity;
            bitmapManagerScale = source.bitmapManagerScale;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Re-scale the current {@link #fullBitmap} to accomodate the new layer's size.
     */
    public void rescalePreviewBitmap(CustomizeProductSubimage layerOldData, float previewScale) {
        // Sizes are rounded up to whole preview pixels, so a layer change smaller than one pixel
        // at previewScale leaves the preview untouched. When the sizes differ, fullBitmap must be
        // non-null and layerOldData must have a layer.
        double oldLayerWidth = Math.ceil(layerOldData.layer.getWidth() * previewScale);
        double oldLayerHeight = Math.ceil(layerOldData.layer.getHeight() * previewScale);
        double currentLayerWidth = Math.ceil(layer.getWidth() * previewScale);
        double currentLayerHeight = Math.ceil(layer.getHeight() * previewScale);

        if (oldLayerWidth != currentLayerWidth || oldLayerHeight != currentLayerHeight) {
            // Rescale matrix and bitmap:
            // Scale the bitmap so that it can fit in the frame:
            int bitmapWidth = fullBitmap.getWidth();
            int bitmapHeight = fullBitmap.getHeight();
            // scale goes back to 1.0 because the zoom is carried by the new matrix.
            scale = 1.0;

            // Zoom needed for the bitmap to cover the whole slot
            float zoom = (float) Math.max(currentLayerWidth / bitmapWidth, currentLayerHeight / bitmapHeight);

            // Find the scaled width and height
            double scaledWidth;
            double scaledHeight;
            int offsetX;
            int offsetY;
            Bitmap scaledBitmap;
            // The larger ratio wins, so the scaled bitmap covers the slot in both directions and
            // the excess is cropped evenly from the centre. Example: slot 100x50 and bitmap
            // 400x400 give ratios 0.25 and 0.125, so zoom is 0.25, the scaled bitmap is 100x100,
            // offsetY is 25 and rows 25 to 74 are kept.
            if (currentLayerWidth / bitmapWidth >= currentLayerHeight / bitmapHeight) {
                scaledWidth = currentLayerWidth * bitmapWidth / bitmapWidth;
                scaledHeight = currentLayerWidth * bitmapHeight / bitmapWidth;
                scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, (int) scaledWidth, (int) scaledHeight, true);
                offsetX = (int) ((scaledWidth - currentLayerWidth) / 2.0);
                offsetY = (int) ((scaledHeight - currentLayerHeight) / 2.0);
            } else {
                scaledWidth = currentLayerHeight * bitmapWidth / bitmapHeight;
                scaledHeight = currentLayerHeight * bitmapHeight / bitmapHeight;
                scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, (int) scaledWidth, (int) scaledHeight, true);
                offsetX = (int) ((scaledWidth - currentLayerWidth) / 2.0);
                offsetY = (int) ((scaledHeight - currentLayerHeight) / 2.0);
            }

            Log.i("RescalePreviewBitmap", "Scaled bitmap : " + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight());
            Log.i("RescalePreviewBitmap", "Offset: x=" + offsetX + " y=" + offsetY);

            Log.i("RescalePreviewBitmap", "Slot size: " + (int) currentLayerWidth + " x " + (int) currentLayerHeight);
            // The matrix built next maps fullBitmap pixels to slot pixels. Offsets are divided by
            // zoom to express them in fullBitmap pixels before scaling. In the example,
            // translating by -100 and then scaling by 0.25 moves fullBitmap row 100 to slot row 0.
            bitmap = Bitmap.createBitmap(scaledBitmap, offsetX, offsetY, (int) currentLayerWidth, (int) currentLayerHeight);

            // set the scaling:
            matrix = new Matrix();
            // translate image to fit in frame
            matrix.setTranslate(-offsetX / zoom, -offsetY / zoom);
            // scale image
            matrix.postScale(zoom, zoom);
            BeanHelper.logMatrix(matrix, "afterRescaling");

            // Flag the matrix as initialized:
            isMatrixInitialized = true;
        }
    }

    /**
     * Reset all movement priorly created with images scaled down / moved / resized
     */
    public void resetPosition() {
        // Creates a new matrix
        matrix = new Matrix();
        // Clearing the flag marks the identity matrix as not yet scaled, matching the meaning
        // documented on matrix.
        isMatrixInitialized = false;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {

            // A null layer or photoData is left out. The matrix is written whenever one exists,
            // but the JSON constructor reads it back only when isPopulated is true.
            if (layer != null) {
                jsonObject.putOpt("layer", layer.toJson());
            }
            jsonObject.putOpt("isPopulated", isPopulated);
            jsonObject.putOpt("scale", scale);
            jsonObject.putOpt("bitmapManagerScale", bitmapManagerScale);
            jsonObject.putOpt("quantity", quantity);
            jsonObject.putOpt("isMatrixInitialized", isMatrixInitialized);

            if (matrix != null) {
                JSONArray matrixArray = new JSONArray();
                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                for (float value : matrixValues) {
                    matrixArray.put(value);
                }
                jsonObject.putOpt("matrix", matrixArray);
            }

            if (photoData != null) {
                jsonObject.putOpt("photoData", photoData.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(layer, 0);
        // Booleans travel as one byte and are read back with "== 1".
        dest.writeByte((byte) (isPopulated ? 1 : 0));
        dest.writeParcelable(fullBitmap, 0);
        dest.writeDouble(scale);
        dest.writeInt(bitmapManagerScale);
        dest.writeParcelable(bitmap, 0);

        // A null matrix is written as nine zeros, so the fixed-length read in the Parcel
        // constructor stays aligned.
        float[] matrixValues = new float[9];
        if (matrix != null) {
            matrix.getValues(matrixValues);
        }

        dest.writeFloatArray(matrixValues);

        dest.writeByte((byte) (isMatrixInitialized ? 1 : 0));

        dest.writeParcelable(photoData, 0);
        dest.writeInt(quantity);
    }
}
