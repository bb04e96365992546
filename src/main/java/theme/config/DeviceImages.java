/*
 * Gson model holding ThemeImage lists under the mobile and tablet keys; both start empty, so a
 * missing key yields an empty list rather than null.
 */
package theme.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceImages {
    @Expose
    @SerializedName("mobile")
    public List<ThemeImage> mobile = new ArrayList<>();

    @Expose
    @SerializedName("tablet")
    public List<ThemeImage> tablet = new ArrayList<>();

    public List<ThemeImage> getMobile() {
        return mobile;
    }

    public List<ThemeImage> getTablet() {
        return tablet;
    }

    @Override
    public String toString() {
        return "";
    }
}
