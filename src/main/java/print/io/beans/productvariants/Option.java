/*
 * Holds one option value read from a JSON object and passes it between Android components as a
 * Parcelable. toJson writes back the four keys the JSON constructor reads, so a value survives
 * that round trip. The parcel constructor and writeToParcel must handle the four strings in the
 * same order. Lists of these are searched by name with findByName and sorted through compareTo.
 */
package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value of a product option, e.g. name "Canvas Size", value "8x10 in", cmValue "20x25 cm".
 * Equal by name and value; sorted by the numbers in the value, then by its text.
 */
public class Option implements Parcelable, Comparable<Option> {

    /**
     * Lets Android rebuild an Option from a parcel that writeToParcel wrote.
     */
    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    /**
     * Matches an integer with an optional decimal part, so "2.5" is one number and "8x10" gives 8
     * and 10.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private String name;

    private String value;

    private String cmValue;

    private String imageUrl;

    /**
     * optString yields an empty string for a missing key, so no field is null after this
     * constructor.
     */
    public Option(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        value = jsonObject.optString("value");
        cmValue = jsonObject.optString("cmValue");
        imageUrl = jsonObject.optString("imageUrl");
    }

    /**
     * Reads in the order writeToParcel writes: name, value, cmValue, imageUrl.
     */
    private Option(Parcel in) {
        name = in.readString();
        value = in.readString();
        cmValue = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Returns the first option with the name (ignoring case), or null.
     */
    public static Option findByName(List<Option> options, String name) {
        for (Option option : options) {
            if (option.name.equalsIgnoreCase(name)) {
                return option;
            }
        }
        return null;
    }

    private static List<Double> numbers(String text) {
        List<Double> numbers = new ArrayList<Double>();
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            numbers.add(Double.valueOf(matcher.group()));
        }
        return numbers;
    }

    /**
     * "8x10 in" comes before "12x12 in": the numbers are compared in turn, then their count, then
     * the text ignoring case.
     */
    @Override
    public int compareTo(Option another) {
        // Example: "8x10 in" gives [8.0, 10.0] and "12x12 in" gives [12.0, 12.0], so the first
        // pair decides because 8 < 12.
        List<Double> mine = numbers(value);
        List<Double> others = numbers(another.value);
        for (int i = 0; i < mine.size() && i < others.size(); i++) {
            if (!mine.get(i).equals(others.get(i))) {
                return mine.get(i).compareTo(others.get(i));
            }
        }
        // When the leading numbers are equal, the shorter list comes first: "8x10" against
        // "8x10x2" gives 2 - 3 = -1.
        if (mine.size() != others.size()) {
            return mine.size() - others.size();
        }
        // Reached only when every number matches, e.g. "8x10 in" against "8x10 cm".
        return value.compareToIgnoreCase(another.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Option && name.equals(((Option) o).name) && value.equals(((Option) o).value);
    }

    public String getCmValue() {
        return cmValue;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("value", value);
            jsonObject.put("cmValue", cmValue);
            jsonObject.put("imageUrl", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(cmValue);
        dest.writeString(imageUrl);
    }
}
