/*
 * Parses one build option from catalog JSON: a name, an image URL and one SpaceResponse for each
 * entry of the spaces array, in array order.
 */
package print.io.beans.producttemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo layout a variant can be built with: one space per page or side.
 */
public class ProductBuildOption {

    private String name;

    private String imageUrl;

    private List<SpaceResponse> spaceResponses = new ArrayList<SpaceResponse>();

    public ProductBuildOption(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        imageUrl = jsonObject.optString("imageUrl");
        JSONArray spaceArray = jsonObject.optJSONArray("spaces");
        // A missing spaces array gives an empty list.
        for (int i = 0; spaceArray != null && i < spaceArray.length(); i++) {
            spaceResponses.add(new SpaceResponse(spaceArray.optJSONObject(i)));
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public List<SpaceResponse> getSpaceResponses() {
        // Returns the live list; Space's constructor clones layers out of these responses instead
        // of changing them.
        return spaceResponses;
    }
}
