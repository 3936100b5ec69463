/*
 * Carries a picked photo's name and location between screens as a Parcelable and into storage as
 * JSON. Both forms hold just these two strings.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo the user picked: its name and where it is (a file path or a content/file URI).
 */
public class GenericPhoto implements Parcelable {

    public static final Creator<GenericPhoto> CREATOR = new Creator<GenericPhoto>() {
        @Override
        public GenericPhoto createFromParcel(Parcel in) {
            // Reads name, then path, the order writeToParcel writes them; swapping either side
            // swaps the two fields.
            return new GenericPhoto(in.readString(), in.readString());
        }

        @Override
        public GenericPhoto[] newArray(int size) {
            return new GenericPhoto[size];
        }
    };

    private String name;

    private String path;

    public GenericPhoto(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public GenericPhoto(JSONObject jsonObject) {
        // optString gives an empty string, not null, for a missing key.
        this(jsonObject.optString("name"), jsonObject.optString("path"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null name or path is left out
            // of the JSON.
            jsonObject.put("name", name);
            jsonObject.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }
}
