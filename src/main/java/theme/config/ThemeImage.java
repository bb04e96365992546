/*
 * Gson model of one theme image: its image string, its type and its order.
 */
package theme.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeImage {

    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("order")
    public Integer order;

    public String getImage() {
        return image;
    }

    public int getOrder() {
        // Unboxes order, so an image without an order key throws NullPointerException here.
        return order;
    }

    // 1 for foreground images, 0 for any other type
    public int typeCode() {
        // Checked first because switching on a null String throws.
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "background":
                return 0;
            case "foreground":
                return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "";
    }
}
