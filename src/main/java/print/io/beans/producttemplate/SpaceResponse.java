package print.io.beans.producttemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One space (page, side) of a build option as the catalog sends it: its size and layers.
 */
public class SpaceResponse {

    private int width;

    private int height;

    private List<Layer> layers = new ArrayList<Layer>();

    public SpaceResponse(JSONObject jsonObject) {
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        JSONArray layerArray = jsonObject.optJSONArray("layers");
        for (int i = 0; layerArray != null && i < layerArray.length(); i++) {
            layers.add(new Layer(layerArray.optJSONObject(i)));
        }
    }

    public int getHeight() {
        return height;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public int getWidth() {
        return width;
    }
}
