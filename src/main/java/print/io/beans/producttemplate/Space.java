/*
 * Holds one space being customized: its size, its copy count, and its layers with their photo
 * containers. Every way in (a SpaceResponse template, JSON, a parcel or clone()) passes each layer
 * through addLayer. addLayer links layer and container both ways and gives an image layer an empty
 * container when none came with it, so isEmpty and isFull can read each image layer's container.
 * toJson and writeToParcel emit each container beside its layer so the reverse paths can relink
 * them.
 */
package print.io.beans.producttemplate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProductSubimage;

/**
 * One space being customized: its layers, each image layer holding a container for its photo.
 * The JSON, the parcel and clone() carry the containers and link each to its layer.
 */
public class Space implements Parcelable, Cloneable {

    public static final Creator<Space> CREATOR = new Creator<Space>() {
        @Override
        public Space createFromParcel(Parcel in) {
            return new Space(in);
        }

        @Override
        public Space[] newArray(int size) {
            return new Space[size];
        }
    };

    private int width;

    private int height;

    /**
     * One copy unless set; the JSON constructor also falls back to 1 when quantity is missing.
     */
    private int quantity = 1;

    private List<Layer> layers = new ArrayList<Layer>();

    /**
     * Copies the response's layers, each image layer with an empty container.
     */
    public Space(SpaceResponse spaceResponse) {
        // Layers are cloned, so this space attaches its containers to fresh layers and not to the
        // template's own.
        width = spaceResponse.getWidth();
        height = spaceResponse.getHeight();
        for (Layer layer : spaceResponse.getLayers()) {
            addLayer((Layer) layer.clone(), null);
        }
    }

    public Space(JSONObject jsonObject) {
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        quantity = jsonObject.optInt("quantity", 1);
        JSONArray layerArray = jsonObject.optJSONArray("layers");
        for (int i = 0; layerArray != null && i < layerArray.length(); i++) {
            JSONObject layerObject = layerArray.optJSONObject(i);
            // A container comes back only where toJson wrote one; a layer without one reaches
            // addLayer with null.
            JSONObject containerObject = layerObject.optJSONObject("container");
            addLayer(new Layer(layerObject), containerObject == null ? null : new CustomizeProductSubimage(containerObject));
        }
    }

    private Space(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        quantity = in.readInt();
        // The first int is the layer count; each step then reads a layer and its container, which
        // is null where none was written.
        for (int i = in.readInt(); i > 0; i--) {
            addLayer(in.readParcelable(Layer.class.getClassLoader()),
                    in.readParcelable(CustomizeProductSubimage.class.getClassLoader()));
        }
    }

    /**
     * Deep copy: new layers, and copies of their containers (bitmaps shared).
     */
    private Space(Space source) {
        width = source.width;
        height = source.height;
        quantity = source.quantity;
        for (Layer layer : source.layers) {
            // clone() drops the container, so the copied container is passed in separately and
            // relinked by addLayer.
            addLayer((Layer) layer.clone(), layer.getContainer() == null ? null : new CustomizeProductSubimage(layer.getContainer()));
        }
    }

    /**
     * Links the layer and its container both ways; an image layer without one gets an empty container.
     */
    private void addLayer(Layer layer, CustomizeProductSubimage container) {
        // Only image layers get an empty container; a text layer that arrives without one keeps a
        // null container.
        if (container == null && layer.getType() == Layer.LayerType.IMAGE) {
            container = new CustomizeProductSubimage(layer);
        }
        if (container != null) {
            // Both links are set so code holding either the layer or its container can reach the
            // other.
            container.setLayer(layer);
            layer.setContainer(container);
        }
        layers.add(layer);
    }

    @Override
    public Object clone() {
        return new Space(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeight() {
        return height;
    }

    public int getImageLayersCount() {
        return getLayers(Layer.LayerType.IMAGE).size();
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public List<Layer> getLayers(Layer.LayerType type) {
        List<Layer> typeLayers = new ArrayList<Layer>();
        for (Layer layer : layers) {
            if (layer.getType() == type) {
                typeLayers.add(layer);
            }
        }
        return typeLayers;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getWidth() {
        return width;
    }

    /**
     * True when no image layer holds a photo.
     */
    public boolean isEmpty() {
        // With no image layers the loop never runs, so isEmpty and isFull both return true. With
        // three image layers and one holding a photo, both return false.
        for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
            // getContainer() is called without a null check, relying on addLayer having given each
            // image layer a container.
            if (layer.getContainer().isPopulated) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every image layer holds a photo.
     */
    public boolean isFull() {
        for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
            if (!layer.getContainer().isPopulated) {
                return false;
            }
        }
        return true;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("quantity", quantity);
            JSONArray layerArray = new JSONArray();
            for (Layer layer : layers) {
                JSONObject layerObject = layer.toJson();
                // A layer with no container is written without the key, and the JSON constructor
                // then treats it like a layer that arrived without one.
                if (layer.getContainer() != null) {
                    layerObject.put("container", layer.getContainer().toJson());
                }
                layerArray.put(layerObject);
            }
            jsonObject.put("layers", layerArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: each layer is followed by its container.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(quantity);
        dest.writeInt(layers.size());
        for (Layer layer : layers) {
            // writeParcelable accepts null, so a missing container is written as a null marker and
            // read back as null.
            dest.writeParcelable(layer, 0);
            dest.writeParcelable(layer.getContainer(), 0);
        }
    }
}
