/*
 * Holds a product's customisable spaces, either as a list of Space objects or as one shared
 * spaceTemplate, and moves them through Parcels and org.json. Constructors build it from
 * SpaceResponse lists, a JSON object or a Parcel. toJson and writeToParcel write it back with the
 * keys and field order that the matching constructors read. Image-layer and quantity totals are
 * summed over the spaces list only, so a template-only product reports zero for both.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.PublicConstants;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;

import unnamed.BeanHelper;

public class CustomizeProduct implements Parcelable, Cloneable {

    /**
     * Android uses this to rebuild instances and arrays from a Parcel through the private Parcel
     * constructor.
     */
    public static final Creator<CustomizeProduct> CREATOR = new Creator<CustomizeProduct>() {
        @Override
        public CustomizeProduct createFromParcel(Parcel in) {
            return new CustomizeProduct(in);
        }

        @Override
        public CustomizeProduct[] newArray(int size) {
            return new CustomizeProduct[size];
        }
    };

    private List<Space> spaces;

    private Space spaceTemplate;

    /**
     * Reads spaces and then spaceTemplate, the order in which writeToParcel writes them; Parcel
     * reads are positional, so both sides must change together.
     */
    private CustomizeProduct(Parcel in) {
        spaces = in.createTypedArrayList(Space.CREATOR);
        spaceTemplate = in.readParcelable(Space.class.getClassLoader());
    }

    /**
     * Makes one Space per response, in list order; spaceTemplate stays null.
     */
    public CustomizeProduct(List<SpaceResponse> spaceResponses) {
        spaces = new ArrayList<Space>();
        for (SpaceResponse spaceResponse : spaceResponses) {
            spaces.add(new Space(spaceResponse));
        }
    }

    /**
     * In the two shared-template branches, only the first response becomes spaceTemplate and
     * spaces stays empty; in the other case every response becomes a Space. Those shared branches
     * call get(0), so an empty response list throws IndexOutOfBoundsException there.
     */
    public CustomizeProduct(List<SpaceResponse> spaceResponses, int selectedProductId, int productTypeId) {
        spaces = new ArrayList<Space>();
        if (BeanHelper.sharesOneTemplate(selectedProductId)) {
            spaceTemplate = new Space(spaceResponses.get(0));
        } else if (selectedProductId == PublicConstants.ProductIds.COASTERS
                && productTypeId == 4) {
            // Coasters of product type 4 share a single space template
            spaceTemplate = new Space(spaceResponses.get(0));
        } else {
            for (SpaceResponse spaceResponse : spaceResponses) {
                spaces.add(new Space(spaceResponse));
            }
        }
    }

    /**
     * A missing "spaces" array leaves an empty list, and entries that are not objects are skipped;
     * a missing "spaceTemplate" leaves the template null.
     */
    public CustomizeProduct(JSONObject jsonObject) {
        spaces = new ArrayList<Space>();

        JSONArray spaceArray = jsonObject.optJSONArray("spaces");
        if (spaceArray != null) {
            int spaceCount = spaceArray.length();
            JSONObject spaceObject;
            for (int i = 0; i < spaceCount; i++) {
                spaceObject = spaceArray.optJSONObject(i);
                if (spaceObject != null) {
                    spaces.add(new Space(spaceObject));
                }

            }
        }

        JSONObject spaceTemplateObject = jsonObject.optJSONObject("spaceTemplate");
        if (spaceTemplateObject != null) {
            this.spaceTemplate = new Space(spaceTemplateObject);
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return BeanHelper.deepCopy(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Space getSpaceTemplate() {
        return spaceTemplate;
    }

    public List<Space> getSpaces() {
        return spaces;
    }

    public int getTotalImageLayersCount() {
        int imageLayersCount = 0;

        // Example: spaces with 2 and 3 image layers give 5; the shared spaceTemplate is never
        // counted.
        for (Space space : spaces) {
            imageLayersCount += space.getImageLayersCount();
        }

        return imageLayersCount;
    }

    public int getTotalQuantity() {
        int quantity = 0;

        for (Space space : spaces) {
            quantity += space.getQuantity();
        }

        return quantity;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys mirror the JSON constructor, so this output can be fed back into it. On
            // JSONException the trace is printed and the partly filled object is still returned.
            if (spaces != null) {
                JSONArray spaceArray = new JSONArray();
                for (Space space : spaces) {
                    spaceArray.put(space.toJson());
                }
                jsonObject.put("spaces", spaceArray);
            }

            if (spaceTemplate != null) {
                jsonObject.put("spaceTemplate", spaceTemplate.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(spaces);
        // A null template is written as null and reads back as null.
        dest.writeParcelable(spaceTemplate, 0);
    }
}
