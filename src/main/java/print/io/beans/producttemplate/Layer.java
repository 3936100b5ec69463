/*
 * Describes one layer of a template space: its type and its pixel rectangle. A layer can be built
 * from JSON, a parcel or a copy, and is written to JSON and to a parcel in the same field order.
 * Only setContainer attaches a photo holder, and this class never sets the link back from the
 * container.
 */
package print.io.beans.producttemplate;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProductSubimage;

/**
 * A region of a space, in the space's pixels. The container (the photo placed in an image layer)
 * points back at its layer, so the JSON, the parcel and clone() leave it out: {@link Space} keeps
 * containers and layers linked.
 */
public class Layer implements Parcelable, Cloneable {

    public enum LayerType {
        IMAGE, TEXT
    }

    public static final Creator<Layer> CREATOR = new Creator<Layer>() {
        @Override
        public Layer createFromParcel(Parcel in) {
            return new Layer(in);
        }

        @Override
        public Layer[] newArray(int size) {
            return new Layer[size];
        }
    };

    private LayerType type;

    private int x;

    private int y;

    private int width;

    private int height;

    private CustomizeProductSubimage container;

    public Layer(JSONObject jsonObject) {
        // A missing type defaults to IMAGE; a name other than IMAGE or TEXT makes valueOf throw
        // IllegalArgumentException.
        type = LayerType.valueOf(jsonObject.optString("type", LayerType.IMAGE.name()));
        x = jsonObject.optInt("x");
        y = jsonObject.optInt("y");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
    }

    private Layer(Parcel in) {
        // Reads fields in writeToParcel's order: type name, x, y, width, height.
        type = LayerType.valueOf(in.readString());
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Copies the geometry only; the copy has no container.
     */
    @Override
    public Object clone() {
        // Goes through toJson and the JSON constructor, so only type, x, y, width and height carry
        // over, all as values.
        return new Layer(toJson());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CustomizeProductSubimage getContainer() {
        return container;
    }

    public int getHeight() {
        return height;
    }

    public LayerType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Sets only this side of the link; the container's setLayer must be called too, as
     * Space.addLayer does.
     */
    public void setContainer(CustomizeProductSubimage container) {
        this.container = container;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type.name());
            jsonObject.put("x", x);
            jsonObject.put("y", y);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is never null here: both constructors set it with valueOf, which returns a constant
        // or throws.
        dest.writeString(type.name());
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
